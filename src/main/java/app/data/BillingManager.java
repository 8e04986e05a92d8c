/*
 * Keeps the display prices of the in-app credit products, reacts to billing-client events and
 * keeps a stored list of purchases that ProCardManager turns into cards. The constructor registers
 * billingListener with the billing-layer singleton. Its callbacks notify the one-shot
 * pendingListener and purchaseCallback, then add to or prune the cache. purchaseCache is static
 * and shared by all instances. loadPurchaseCache fills it from MMKV key "purchase_frontend_info".
 * savePurchases and removePurchase each change it under its own lock and rewrite the whole list as
 * JSON.
 */
package app.data;

import android.text.TextUtils;

import com.prilaren.videoretouch.bean.GPPurchaseFrontendInfo;
import com.prilaren.videoretouch.App;
import com.tencent.mmkv.MMKV;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.billing.PurchaseWrapper;
import app.billing.QueryProductsTask;

import json.FileReader;

import app.pricing.QueryListener;

import app.data.GoogleAccountStore;

public final class BillingManager {

    private static final HashSet<String> pendingSkusToRecord = new HashSet<>();
    /**
     * In-memory copy of the stored purchase list. Each method that changes it first calls
     * loadPurchaseCache and then locks on this list.
     */
    public static final ArrayList<GPPurchaseFrontendInfo> purchaseCache = new ArrayList<>();

    /**
     * One-shot: each billing callback that reports to it (0 for success, 3 for failure) sets it to
     * null afterwards, so a later event cannot reach an old screen.
     */
    public FrontendListener pendingListener;
    public PurchaseCallback purchaseCallback;

    public String price30 = "$2.99";
    public String price180 = "$4.99";
    public String price300 = "$7.99";
    public String price600 = "$9.99";

    public final HashMap<String, String> entries = new HashMap<>();

    /**
     * Counts the price updates from the store; collectors refresh the shown prices on each one.
     */
    public final MutableStateFlow<Integer> purchasePricesFlow = StateFlowKt.MutableStateFlow(0);

    /**
     * Field initializers run before this body, so billingListener already exists when it is passed
     * to the billing singleton's init.
     */
    public BillingManager() {
        MMKV.h("billingCache");
        app.billing.BillingManager.InstanceHolder.INSTANCE.init(App.appContext, billingListener);
    }

    /**
     * INSTANCE is created, and the billing listener registered, the first time Holder is accessed;
     * the JVM's class initialization runs that only once.
     */
    public static final class Holder {
        public static final BillingManager INSTANCE = new BillingManager();
    }

    public interface FrontendListener {
        void onStatusChanged(int status);

        void onFlowEnded();
    }

    public final QueryListener queryListener = new QueryListener(this);

    /**
     * Builds one QueryProductsTask for the four credit products of type "inapp" and hands it to
     * the billing singleton's runOnConnected. Results go to queryListener, not back to this
     * method.
     */
    public final void queryInAppSkus() {
        app.billing.BillingManager billingManager = app.billing.BillingManager.InstanceHolder.INSTANCE;
        List<String> skus = Arrays.asList(
                "com.hugelettuce.video.retouch.30credits",
                "com.hugelettuce.video.retouch.180credits",
                "com.hugelettuce.video.retouch.300credits",
                "com.hugelettuce.video.retouch.600credits"
        );
        billingManager.runOnConnected(
                new QueryProductsTask(billingManager,
                        "inapp",
                        skus,
                        queryListener));
    }

    /**
     * Uses exact string matching, so any other value, including null, returns an empty string. For
     * example, the 180credits ID returns price180.
     */
    public final String priceForSku(String sku) {
        if ("com.hugelettuce.video.retouch.30credits".equals(sku)) {
            return price30;
        } else if ("com.hugelettuce.video.retouch.180credits".equals(sku)) {
            return price180;
        } else if ("com.hugelettuce.video.retouch.300credits".equals(sku)) {
            return price300;
        } else if ("com.hugelettuce.video.retouch.600credits".equals(sku)) {
            return price600;
        }
        return "";
    }

    /**
     * Entries waiting on a query, keyed by the requestId that onPurchasesQueried receives.
     */
    public static HashMap<Long, List<GPPurchaseFrontendInfo>> pendingPurchases = new HashMap<>();

    public final app.billing.BillingManager.PurchaseUpdateListener billingListener =
            new app.billing.BillingManager.PurchaseUpdateListener() {

                // Needs purchases and results to be parallel lists of equal, nonzero size;
                // otherwise nothing happens. Each index whose result has field a equal to 0
                // removes the cached entry with that purchase's first SKU and purchaseTime. For
                // example, a values [0, 7] remove only purchases[0]. After that, every entry
                // listed under requestId is removed as well, whatever those results were.
                @Override
                public void onPurchasesQueried(List<PurchaseWrapper> purchases,
                                               List<com.android.billingclient.api.c_2> results, long requestId) {
                    if (purchases == null || results == null || results.isEmpty() ||
                            purchases.size() != results.size()) {
                        return;
                    }
                    PurchaseWrapper purchase;
                    for (int i = 0; i < results.size(); i++) {
                        if (results.get(i).a == 0) {
                            purchase = purchases.get(i);
                            String sku = purchase.getFirstSku();
                            long purchaseTime = purchase.purchase.c.optLong("purchaseTime");
                            removePurchase(sku, purchaseTime);
                        }
                    }
                    List<GPPurchaseFrontendInfo> infos = pendingPurchases.get(requestId);
                    if (infos != null && !infos.isEmpty()) {
                        for (GPPurchaseFrontendInfo info : infos) {
                            removePurchase(info.sku, info.purchaseTime);
                        }
                    }
                }

                // Order of steps: the limit flag is set and the waiting screen gets status 0
                // first. recordPurchase then stores the purchase and grants its card, and only
                // after that does purchaseCallback hear of success.
                @Override
                public void onPurchaseUpdated(PurchaseWrapper purchase) {
                    purchase.getFirstSku();
                    markLimitExempt(BillingManager.this);

                    if (pendingListener != null) {
                        pendingListener.onStatusChanged(0);
                        pendingListener = null;
                    }

                    recordPurchase(purchase);
                    if (purchaseCallback != null) {
                        purchaseCallback.onSuccess();
                        purchaseCallback = null;
                    }
                }

                // On failure the listener gets 3 and the method returns. On success the cache is
                // loaded and the first cached entry whose sku matches is passed to ProCardManager.
                @Override
                public void onPurchaseFinished(String sku, boolean success) {
                    if (success) {
                        markLimitExempt(BillingManager.this);
                    }

                    if (pendingListener != null) {
                        pendingListener.onStatusChanged(success ? 0 : 3);
                        pendingListener = null;
                    }

                    if (!success) {
                        return;
                    }

                    loadPurchaseCache();
                    GPPurchaseFrontendInfo info = null;
                    for (GPPurchaseFrontendInfo i : purchaseCache) {
                        if (i.sku.equals(sku)) {
                            info = i;
                            break;
                        }
                    }
                    ProCardManager.INSTANCE.addCardByPurchase(info);
                }
            };

    public static void markLimitExempt(BillingManager manager) {
        AppStatePrefs.prefs.putBoolean("cannotLimit", true);
    }

    public interface PurchaseCallback {
        void onSuccess();

        void onError();
    }

    /**
     * The sku is the first element of the purchase's list, so an empty list throws
     * IndexOutOfBoundsException. purchaseTime comes from optLong, which gives 0 when the key is
     * missing. The card is granted even if savePurchases skipped the entry as already cached.
     */
    public static void recordPurchase(PurchaseWrapper purchase) {
        ArrayList<String> skus = new ArrayList<>(purchase.purchase.a());
        String sku = skus.get(0);
        GPPurchaseFrontendInfo frontendInfo = new GPPurchaseFrontendInfo();
        frontendInfo.sku = sku;
        frontendInfo.purchaseTime = purchase.purchase.c.optLong("purchaseTime");
        frontendInfo.purchaseToken = purchase.purchase.c();
        frontendInfo.signature = purchase.purchase.b;
        savePurchases(Collections.singletonList(frontendInfo));
        ProCardManager.INSTANCE.addCardByPurchase(frontendInfo);
    }

    /**
     * Removes every entry that matches both the SKU (compared with Objects.equals, which accepts
     * null) and the exact purchaseTime; X at 1000 leaves X at 1001 in place. Removing through the
     * iterator avoids ConcurrentModificationException. The JSON is rewritten even when nothing
     * matched.
     */
    public static void removePurchase(String sku, long purchaseTime) {
        loadPurchaseCache();
        synchronized (purchaseCache) {
            Iterator<GPPurchaseFrontendInfo> iterator = purchaseCache.iterator();
            while (iterator.hasNext()) {
                GPPurchaseFrontendInfo info = iterator.next();
                if (Objects.equals(info.sku, sku) && info.purchaseTime == purchaseTime) {
                    iterator.remove();
                }
            }
            String res = FileReader.toJson(purchaseCache);
            GoogleAccountStore.getMmkv().putString("purchase_frontend_info", res);
        }
    }

    /**
     * Each input entry is added unless an equal one, by GPPurchaseFrontendInfo.equals, is already
     * cached. New entries go into the same list, so a repeat later in the input is skipped too:
     * [A, A] over an empty cache stores one A.
     */
    public static void savePurchases(List<GPPurchaseFrontendInfo> purchases) {
        loadPurchaseCache();
        synchronized (purchaseCache) {
            for (GPPurchaseFrontendInfo info : purchases) {
                boolean contained = false;
                for (GPPurchaseFrontendInfo cacheInfo : purchaseCache) {
                    if (info.equals(cacheInfo)) {
                        contained = true;
                        break;
                    }
                }
                if (!contained) {
                    purchaseCache.add(info);
                }
            }
            String res = FileReader.toJson(purchaseCache);
            GoogleAccountStore.getMmkv().putString("purchase_frontend_info", res);
        }
    }

    /**
     * Set before storage is read, so a read that fails or is empty is not tried again while this
     * stays true.
     */
    public static boolean loaded = false;

    /**
     * Clears the list and fills it from the stored JSON. A missing or empty string leaves it
     * empty. A RuntimeException while parsing is printed and also leaves it empty.
     */
    public static void loadPurchaseCache() {
        if (loaded) {
            return;
        }
        loaded = true;
        synchronized (purchaseCache) {
            purchaseCache.clear();
            String res = GoogleAccountStore.getMmkv().getString("purchase_frontend_info", null);
            if (!TextUtils.isEmpty(res)) {
                List<GPPurchaseFrontendInfo> list = null;
                try {
                    list = (List<GPPurchaseFrontendInfo>) FileReader.parse(res, ArrayList.class, GPPurchaseFrontendInfo.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    purchaseCache.addAll(list);
                }
            }
        }
    }
}
