// Stand-in for Google Play Billing: BillingClientImpl, the billing client, with the obfuscated
// members the app's inlined client code (app/billing/*, app/task/CallbackRunnable) uses. It talks to
// no Play Store: it is connected from the start and answers as for an unpaid user. Only a test's
// own call to completeNextPurchaseForTest makes a purchase succeed.
package com.android.billingclient.api;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import app.playbilling.BroadcastContext;
import app.playbilling.ReceiverRegistrar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClientImpl {
    private static final int CONNECTED = 2;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int USER_CANCELED = 1;

    /** The purchase the next purchase flow delivers; set only by completeNextPurchaseForTest. */
    private static Purchase nextPurchaseForTest;

    /** Connection state: 0 idle, 1 connecting, 2 connected, 3 closed. The stand-in starts connected. */
    public int t = CONNECTED;
    /** Library version sent with requests. */
    public final String u = "stand-in";
    /** Main-looper handler, used for buy-request timeouts. */
    public final Handler v;
    /** Broadcast manager for the Play Store's purchase broadcasts (used only when binding). */
    public final BroadcastContext w;
    /** Application context. */
    public final Context x;
    /** Service connection; the stand-in binds nothing, so it stays null. */
    public ServiceConnection z;

    // Capability flags: subscriptions (A), extra buy params (D), API 9 / acknowledge (F),
    // offer tokens (I), package-specific requests (J), multi-item (K), ProductDetails (L).
    public final boolean A = true;
    public final boolean D = true;
    public final boolean F = true;
    public final boolean I = true;
    public final boolean J = false;
    public final boolean K = true;
    public final boolean L = true;
    // Pending purchases for subscriptions (N), prepaid plans (O, P), alternative billing (Q): off.
    public final boolean N = false;
    public final boolean O = false;
    public final boolean P = false;
    public final boolean Q = false;

    private final PurchasesUpdatedListener listener;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "billing-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    /** Purchases owned and not consumed, by token, with their product type. */
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final Map<String, String> ownedTypes = new LinkedHashMap<>();

    protected BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.x = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.v = new Handler(Looper.getMainLooper());
        this.w = new BroadcastContext(this.x, new ReceiverRegistrar());
    }

    /**
     * For tests only: the next purchase flow (startPurchase) delivers this purchase with OK to the
     * client's PurchasesUpdatedListener, and the client then owns it. The JSON must hold
     * "purchaseToken" and "productId" (or a "productIds" array), and may hold "orderId",
     * "purchaseTime" and the like; the signature is passed through as given.
     */
    public static synchronized void completeNextPurchaseForTest(String originalJson, String signature) {
        try {
            nextPurchaseForTest = new Purchase(originalJson, signature);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Purchase JSON is not valid: " + e.getMessage(), e);
        }
    }

    private static synchronized Purchase takeNextPurchaseForTest() {
        Purchase purchase = nextPurchaseForTest;
        nextPurchaseForTest = null;
        return purchase;
    }

    /** isReady. */
    public boolean P() {
        // This is always true here, because t starts connected without startConnection; Play
        // Billing reports ready only after a connection succeeds.
        return t == CONNECTED;
    }

    /** The handler that timeouts are posted to (main looper). */
    public Handler Q() {
        return v;
    }

    /** Reports a purchase-flow result with no purchases to the PurchasesUpdatedListener. */
    public void R(BillingResult result) {
        listener.onPurchasesUpdated(result, null);
    }

    /** The result to report when U did not schedule a task (U always schedules here). */
    public BillingResult S() {
        return f_2.k;
    }

    /**
     * Runs task on a background thread. If it has not finished after timeoutMillis, it is
     * cancelled and onTimeout runs on handler (when both are given).
     */
    public <T> Future<T> U(Callable<T> task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        Future<T> future = executor.submit(task);
        if (onTimeout != null && handler != null) {
            handler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMillis);
        }
        return future;
    }

    /** isFeatureSupported: every feature the app asks about is supported. */
    public BillingResult O(String feature) {
        return f_2.j;
    }

    /** The owned purchases of productType, at once. */
    public synchronized List<Purchase> V(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
            if (productType.equals(ownedTypes.get(entry.getKey()))) {
                purchases.add(entry.getValue());
            }
        }
        return purchases;
    }

    /**
     * queryPurchasesAsync: OK and the owned purchases of productType on the main looper. Without a
     * test purchase the list is empty.
     */
    public void W(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = V(productType);
        v.post(() -> responseListener.onPurchasesResponse(f_2.j, purchases));
    }

    // The answers below are the stand-in's side of the requests that U runs. Those request
    // tasks are library internals outside this package (product-details query, buy intent,
    // acknowledge, consume), which call these.

    /** One ProductDetails per product asked for, priced from its id. */
    public List<ProductDetails> queryProductDetails(QueryProductDetailsParams params) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.a) {
            details.add(new ProductDetails(product.a, product.b, priceFor(product.a)));
        }
        return details;
    }

    /**
     * A purchase flow for productId. It ends as USER_CANCELED, unless a test called
     * completeNextPurchaseForTest: then it returns OK, the client owns that purchase and the
     * PurchasesUpdatedListener gets it with OK on the main looper.
     */
    public BillingResult startPurchase(String productId, String productType) {
        Purchase purchase = takeNextPurchaseForTest();
        // With no test purchase, this returns USER_CANCELED and never calls the listener.
        if (purchase == null) {
            BillingResult canceled = new BillingResult();
            canceled.a = USER_CANCELED;
            canceled.b = "The stand-in billing service completes no purchase.";
            return canceled;
        }
        synchronized (this) {
            owned.put(purchase.c(), purchase);
            ownedTypes.put(purchase.c(), productType);
        }
        v.post(() -> listener.onPurchasesUpdated(f_2.j, Collections.singletonList(purchase)));
        return f_2.j;
    }

    /** OK for an owned purchase, which becomes acknowledged; ITEM_NOT_OWNED otherwise. */
    public synchronized BillingResult acknowledgePurchase(String purchaseToken) {
        Purchase purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return notOwned();
        }
        try {
            purchase.c.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return f_2.j;
    }

    /** OK for an owned purchase, which is no longer owned; ITEM_NOT_OWNED otherwise. */
    public synchronized BillingResult consumePurchase(String purchaseToken) {
        if (owned.remove(purchaseToken) == null) {
            return notOwned();
        }
        ownedTypes.remove(purchaseToken);
        return f_2.j;
    }

    private static BillingResult notOwned() {
        BillingResult result = new BillingResult();
        result.a = ITEM_NOT_OWNED;
        result.b = "No such purchase.";
        return result;
    }

    /** A price between $0.99 and $19.99, fixed for each id. */
    private static String priceFor(String productId) {
        // The price comes from the id's hash, not a store listing: floorMod keeps 0..19 even for
        // negative hashes.
        return "$" + Math.floorMod(productId.hashCode(), 20) + ".99";
    }
}
