/*
 * Wraps one Play Billing client: init creates it, startConnection binds the billing service and
 * reports setup through a SetupListener, and onPurchasesUpdated handles the purchase results
 * delivered to it. Each incoming purchase is checked against publicKey. The verified purchase
 * matching pendingSku is then consumed or acknowledged, depending on consumeOnPurchase, before the
 * listener hears of it. When notifyPending is set, the remaining verified purchases are
 * acknowledged and recorded as restores. The pending fields and listener are shared mutable state,
 * so init and the pending values must be in place before purchase updates arrive.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import internal.BillingLog;
import app.playbilling.AcknowledgeListener;
import app.playbilling.AcknowledgeParams;
import app.playbilling.AcknowledgeTask;
import app.playbilling.AcknowledgeTimeout;
import app.playbilling.BillingServiceConnection;
import app.playbilling.BroadcastContext;
import app.playbilling.ConsumeListener;
import app.playbilling.ConsumeParams;
import app.playbilling.ConsumeTask;
import app.playbilling.ConsumeTimeout;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.playbilling.ReceiverRegistrar;
import app.purchase.PurchaseSource;
import app.security.PurchaseVerifier;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class BillingManager implements PurchasesUpdatedListener {

    private static final String BILLING_MANAGER_TAG = "BillingManager";
    /**
     * Key handed to PurchaseVerifier for every purchase in onPurchasesUpdated; being static, it is
     * shared by all instances.
     */
    public static String publicKey;
    /**
     * Product id whose verified purchase is consumed or acknowledged and then reported; reset to
     * an empty string once that finishes, and passed to onPurchaseFinished on error codes.
     */
    public String pendingSku;
    /**
     * Cleared together with pendingSku once the pending purchase has been handled.
     */
    public String pendingPayload;
    /**
     * Chooses consumePurchase (true) or acknowledgePurchase (false) for the pending purchase;
     * reset to false after a consume completes.
     */
    public boolean consumeOnPurchase;
    public a_2 billingClient;
    public PurchaseUpdateListener listener;
    /**
     * One-shot flag: the next update with code 0 clears it and treats all of that update's
     * verified purchases as restores.
     */
    public boolean notifyPending;

    /**
     * Creates the billing client once, for the application context, and reports purchase updates
     * to listener.
     */
    public final void init(Context context, PurchaseUpdateListener listener) {
        // The listener is replaced on every call, while the client is built only on the first, so
        // later calls with another context keep the first client.
        this.listener = listener;
        if (billingClient == null) {
            // The client holds the application context rather than the given one, so it does not
            // keep a shorter-lived context alive.
            billingClient = new a_2(context.getApplicationContext(), this);
        }
    }

    /**
     * False before init; otherwise whatever the client's P() reports.
     */
    public final boolean isReady() {
        return billingClient != null && billingClient.P();
    }

    /**
     * The outcome reaches onSuccess or onFailure through SetupListener. Early exits report at
     * once, a successful bind returns without reporting here (leaving the result to the
     * BillingServiceConnection that holds the listener), and any failed step falls through to the
     * report at the end.
     */
    public final void startConnection(Runnable onSuccess, Runnable onFailure) {
        // Without init nothing runs, not even onFailure.
        if (billingClient == null) return;
        SetupListener setupListener = new SetupListener(onSuccess, onFailure);
        a_2 client = this.billingClient;
        if (client.P()) {
            BillingLog.info("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupListener.onBillingSetupFinished(f_2.j);
            return;
        }
        // For t equal to 1 or 3, a distinct result is reported at once and no new bind is
        // attempted.
        if (client.t == 1) {
            BillingLog.warn("BillingClient", "Client is already in the process of connecting to billing service.");
            setupListener.onBillingSetupFinished(f_2.d);
            return;
        }
        if (client.t == 3) {
            BillingLog.warn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            setupListener.onBillingSetupFinished(f_2.k);
            return;
        }
        // The state is marked before any binding work so that an overlapping call takes the t == 1
        // exit; it is set back to 0 below if binding cannot start.
        client.t = 1;
        BroadcastContext broadcastContext = client.w;
        Objects.requireNonNull(broadcastContext);
        // The receiver is registered for both actions before binding is attempted.
        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
        ((ReceiverRegistrar) broadcastContext.registrar).register((Context) broadcastContext.context, intentFilter);
        BillingLog.info("BillingClient", "Starting in-app billing setup.");
        // The connection object carries the setup listener so the bind callbacks can report the
        // result.
        client.z = new BillingServiceConnection(client, setupListener);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the store package means only that package's services resolve.
        intent.setPackage("com.android.vending");
        List<ResolveInfo> queryIntentServices = client.x.getPackageManager().queryIntentServices(intent, 0);
        if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
            // Only the first resolved service is considered, and it must come from the expected
            // package with a non-null class name.
            ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
            if (serviceInfo != null) {
                String packageName = serviceInfo.packageName;
                String serviceName = serviceInfo.name;
                if ("com.android.vending".equals(packageName) && serviceName != null) {
                    ComponentName componentName = new ComponentName(packageName, serviceName);
                    Intent intent2 = new Intent(intent);
                    intent2.setComponent(componentName);
                    intent2.putExtra("playBillingLibraryVersion", client.u);
                    // Flag 1 is Context.BIND_AUTO_CREATE. On success the method returns, and the
                    // result arrives through the connection.
                    if (client.x.bindService(intent2, client.z, 1)) {
                        BillingLog.info("BillingClient", "Service was bonded successfully.");
                        return;
                    } else {
                        BillingLog.warn("BillingClient", "Connection to Billing service is blocked.");
                    }
                } else {
                    BillingLog.warn("BillingClient", "The device doesn't have valid Play Store.");
                }
            }
        }
        // Reached on every failure path (no resolved service, wrong package, null name or a
        // refused bind), so the state returns to 0 and a later call can retry.
        client.t = 0;
        BillingLog.info("BillingClient", "Billing service unavailable on device.");
        setupListener.onBillingSetupFinished(f_2.c);
    }

    /**
     * Runs block at once if P() is true, otherwise as the success callback of a new connection. A
     * failed setup drops the block because no failure callback is passed, and nothing happens
     * before init.
     */
    public final void runOnConnected(Runnable block) {
        if (this.billingClient == null) return;
        if (this.billingClient.P()) {
            block.run();
        } else {
            this.startConnection(block, null);
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Dispatches on the response code: 0 handles purchases, 1 ends the frontend flow, and any
        // other code reports a finished purchase.
        int responseCode = result.a;
        if (responseCode == 0) {
            // verified purchases keyed by their first product id
            Map<String, Purchase> verifiedPurchases = new HashMap<>();
            // Null or empty purchases leave the map empty, so neither the pending lookup nor the
            // restore path does anything, though a set notifyPending is still cleared.
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    boolean verified;
                    try {
                        // An exception from verification is logged and counted as a failed check,
                        // so one bad purchase does not stop the loop.
                        verified = PurchaseVerifier.verifyPurchase(publicKey, purchase.a, purchase.b);
                    } catch (Exception e) {
                        Log.e(BILLING_MANAGER_TAG, "Got an exception trying to validate a purchase: " + e);
                        verified = false;
                    }
                    if (!verified) {
                        continue;
                    }
                    // Keyed by the first id in a(); if two purchases share that id, the later one
                    // in the list wins.
                    verifiedPurchases.put((String) ((ArrayList<?>) purchase.a()).get(0), purchase);
                }
            }
            if (listener != null) {
                // A pendingSku that matches no verified purchase skips both branches, and the
                // pending fields stay as they are.
                final Purchase pendingPurchase = verifiedPurchases.get(pendingSku);
                if (pendingPurchase != null) {
                    if (this.consumeOnPurchase) {
                        // force is true here, so the purchase is consumed even when d() is false;
                        // the listener hears of it after the attempt whatever the result code.
                        consumePurchase(pendingPurchase, new ConsumeListener() {
                            @Override
                            public final void onConsumed(BillingResult consumeResult, String purchaseToken) {
                                Log.w(BILLING_MANAGER_TAG, "consume result: " + consumeResult.a + ", msg: " + consumeResult.b);
                                PurchaseUpdateListener purchaseUpdateListener = BillingManager.this.listener;
                                PurchaseWrapper wrapper = new PurchaseWrapper(pendingPurchase);
                                purchaseUpdateListener.onPurchaseUpdated(wrapper);
                                BillingManager.this.pendingSku = "";
                                BillingManager.this.pendingPayload = "";
                                BillingManager.this.consumeOnPurchase = false;
                            }
                        }, true);
                    } else {
                        // acknowledgePurchase only calls back when b() is 1 and d() is false;
                        // otherwise neither the listener call nor the pending reset happens for
                        // this purchase.
                        acknowledgePurchase(pendingPurchase, new AcknowledgeListener() {
                            @Override
                            public final void onAcknowledged(BillingResult ackResult) {
                                String status = "ack code: " + ackResult.a +
                                        ", msg: " + ackResult.b;
                                Log.w(BILLING_MANAGER_TAG, status);
                                PurchaseUpdateListener purchaseUpdateListener = BillingManager.this.listener;
                                PurchaseWrapper wrapper = new PurchaseWrapper(pendingPurchase);
                                purchaseUpdateListener.onPurchaseUpdated(wrapper);
                                BillingManager.this.pendingSku = "";
                                BillingManager.this.pendingPayload = "";
                            }
                        });
                    }
                }
                // The flag is cleared before processing, so only one update handles restores.
                if (notifyPending) {
                    notifyPending = false;
                    PurchaseUpdateListener currentListener = listener;
                    Map<String, PurchaseWrapper> restorePurchases;
                    if (verifiedPurchases.isEmpty()) {
                        restorePurchases = Collections.emptyMap();
                    } else {
                        Map<String, PurchaseWrapper> wrappedPurchases = new HashMap<>(verifiedPurchases.size());
                        for (Map.Entry<String, Purchase> entry : verifiedPurchases.entrySet()) {
                            wrappedPurchases.put(entry.getKey(), new PurchaseWrapper(entry.getValue()));
                        }
                        restorePurchases = wrappedPurchases;
                    }
                    PurchaseUpdateListener billingListener = currentListener;
                    Objects.requireNonNull(billingListener);
                    if (restorePurchases != null && !restorePurchases.isEmpty()) {
                        // drop purchases that are not in the purchased state, acknowledge the rest if needed
                        List<String> notPurchased = new ArrayList<>(restorePurchases.size());
                        // Example: given A (b() 1, d() false), B (b() 2) and C (b() 1, d() true),
                        // A is acknowledged, B is removed, and A and C are recorded.
                        for (Map.Entry<String, PurchaseWrapper> entry : restorePurchases.entrySet()) {
                            PurchaseWrapper wrapper = entry.getValue();
                            if (wrapper.purchase.b() != 1) {
                                notPurchased.add(entry.getKey());
                                continue;
                            }
                            if (!wrapper.purchase.d()) {
                                InstanceHolder.INSTANCE.acknowledgePurchase(wrapper.purchase, PurchaseSource.RESTORE);
                            }
                        }
                        // Removal happens after the loop because removing entries while iterating
                        // entrySet would throw ConcurrentModificationException.
                        if (!notPurchased.isEmpty()) {
                            for (String sku : notPurchased) {
                                restorePurchases.remove(sku);
                            }
                        }
                        notPurchased.clear();
                        // Only purchases that passed the filter are recorded, whether or not they
                        // were acknowledged before this update.
                        for (PurchaseWrapper wrapper : restorePurchases.values()) {
                            app.data.BillingManager repository = app.data.BillingManager.Holder.INSTANCE;
                            wrapper.getFirstSku();
                            app.data.BillingManager.markLimitExempt(repository);
                            app.data.BillingManager.recordPurchase(wrapper);
                        }
                    }
                }
            }
        } else if (responseCode == 1) {
            // user canceled the purchase flow
            PurchaseUpdateListener currentListener = listener;
            if (currentListener != null) {
                // Only a pending frontend listener is told, and clearing it makes the notification
                // fire once per flow.
                app.data.BillingManager repository = app.data.BillingManager.Holder.INSTANCE;
                app.data.BillingManager.FrontendListener frontendListener = repository.pendingListener;
                if (frontendListener != null) {
                    frontendListener.onFlowEnded();
                    repository.pendingListener = null;
                }
            }
        } else {
            PurchaseUpdateListener currentListener = listener;
            // Example: code 7 gives onPurchaseFinished(pendingSku, true), while any other code
            // besides 0 and 1 gives false; both are logged as unknown.
            if (currentListener != null) {
                // 7 means the item is already owned
                currentListener.onPurchaseFinished(pendingSku, responseCode == 7);
            }
            Log.w(BILLING_MANAGER_TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }


    /**
     * The query goes to the client's W with skuType, and the results are delivered to the given
     * listener.
     */
    public final void queryPurchases(String skuType, final PurchasesResponseListener listener) {
        if (this.isProductDetailsSupported()) {
            a_2 billingClient = this.billingClient;
            Objects.requireNonNull(billingClient);
            billingClient.W(skuType, listener);
        } else {
            this.billingClient.W(skuType, listener);
        }

    }

    /**
     * Acts only when b() is 1 and d() is false; otherwise it returns without calling listener.
     * Then one path is chosen: f_2.k when P() is false, f_2.h for an empty token, f_2.b when F is
     * false, S() when U returns null, or else the scheduled task handles the callback.
     */
    public final void acknowledgePurchase(Purchase purchase, final AcknowledgeListener listener) {
        if (purchase.b() == 1 && !purchase.d()) {
            String purchaseToken = purchase.c();
            // A null token throws, while an empty one reaches the warning branch below.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            AcknowledgeParams params = new AcknowledgeParams();
            params.purchaseToken = purchaseToken;
            a_2 client = this.billingClient;
            if (!client.P()) {
                listener.onAcknowledged(f_2.k);
            } else if (TextUtils.isEmpty(params.purchaseToken)) {
                BillingLog.warn("BillingClient", "Please provide a valid purchase token.");
                listener.onAcknowledged(f_2.h);
            } else if (!client.F) {
                listener.onAcknowledged(f_2.b);
            } else if (client.U(new AcknowledgeTask(client, params, listener), 30000L,
                    new AcknowledgeTimeout(listener, 0), client.Q()) == null) {
                listener.onAcknowledged(client.S());
            }
        }
    }

    /**
     * Unlike acknowledgePurchase, this has no empty-token or F check. Example: with force false
     * and d() false nothing happens and no callback runs; with a client whose P() is false, the
     * listener gets f_2.k together with the token.
     */
    public final void consumePurchase(Purchase purchase, final ConsumeListener listener, boolean force) {
        // without force only already acknowledged purchases are consumed
        boolean canConsume = force || purchase.d();
        if (purchase.b() == 1 && canConsume) {
            String purchaseToken = purchase.c();
            if (purchaseToken == null) throw new IllegalArgumentException("Purchase token must be set");
            ConsumeParams params = new ConsumeParams();
            params.purchaseToken = purchaseToken;
            a_2 client = this.billingClient;
            if (!client.P()) {
                listener.onConsumed(f_2.k, params.purchaseToken);
            } else if (client.U(new ConsumeTask(client, params, listener, 0), 30000L,
                    new ConsumeTimeout(listener, params, 0), client.Q()) == null) {
                listener.onConsumed(client.S(), params.purchaseToken);
            }
        }
    }

    /**
     * True only when O returns response code 0; any other code is logged and yields false.
     * Requires init, since billingClient is dereferenced directly.
     */
    public final boolean isSubscriptionsSupported() {
        int responseCode = billingClient.O("subscriptions").a;
        if (responseCode != 0) {
            Log.w(BILLING_MANAGER_TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == 0;
    }

    /**
     * Same check as isSubscriptionsSupported with a different feature string; queryPurchases calls
     * it before every query.
     */
    public final boolean isProductDetailsSupported() {
        int responseCode = billingClient.O("fff").a;
        if (responseCode != 0) {
            Log.w(BILLING_MANAGER_TAG, "areProductDetailsSupported() got an error response: " + responseCode);
        }
        return responseCode == 0;
    }

    /**
     * onPurchaseUpdated follows a consume or acknowledge attempt whatever its result, and
     * onPurchaseFinished follows any response code other than 0 and 1.
     */
    public interface PurchaseUpdateListener {
        /** A purchase went through and was consumed or acknowledged. */
        void onPurchaseUpdated(PurchaseWrapper purchase);

        /** A purchase flow ended without a purchase to finish; success when the item is owned. */
        void onPurchaseFinished(String sku, boolean success);

        /** The owned purchases queried for request requestId, and the consume result of each. */
        void onPurchasesQueried(List<PurchaseWrapper> purchases, List<com.android.billingclient.api.c_2> results, long requestId);
    }

    /**
     * INSTANCE is created when this holder class is first initialized; the restore path in
     * onPurchasesUpdated reads it.
     */
    public static final class InstanceHolder {
        public static final BillingManager INSTANCE = new BillingManager();
    }
}
