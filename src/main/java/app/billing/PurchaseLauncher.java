/*
 * Launches a Google Play purchase for one product id: run() validates the product type, then hands
 * a QueryProductsTask to the shared BillingManager's runOnConnected. The task's callback turns the
 * first ProductInfo into BillingFlowParams, either a ProductDetailsParams with an offer token or a
 * one-item SkuDetails list. It then repeats the billing client's feature checks, assembles a
 * Bundle of extra parameters, submits a buy-intent task through billingClient.U and waits up to
 * 5000 ms on the returned Future. On success ProxyBillingActivity is started with the returned
 * PendingIntent; launch failures are logged through BillingLogger and passed to billingClient.R,
 * while a failed or empty query calls onPurchaseFinished(productId, false) on the manager's
 * listener.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import logging.BillingLogger;

import internal.BillingLog;
import internal.RecordListIterator;
import internal.ProductList;

import tasks.BuyIntentExtraParamsTask;
import tasks.BuyIntentTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * 执行购买流程的类
 */
public final class PurchaseLauncher implements Runnable {
    /**
     * Fixed at "inapp", so run() and the callback take the one-time-purchase path; the "subs"
     * checks only come into play if this value is changed.
     */
    public final String productType = "inapp";
    /**
     * Shared singleton; the callback reads its billingClient for every launch step and its
     * listener when the query yields nothing usable.
     */
    public final BillingManager connector = BillingManager.InstanceHolder.INSTANCE;

    public final String productId;
    public final Activity activity;

    /**
     * Only stores its arguments; nothing happens until run() is called. activity is later both the
     * source of the PROXY_PACKAGE extra and the context that starts ProxyBillingActivity.
     */
    public PurchaseLauncher(String productId, Activity activity) {
        this.productId = productId;
        this.activity = activity;
    }

    /**
     * Performs only validation and enqueueing itself; the actual launch happens later inside the
     * query callback.
     */
    @Override
    public final void run() {
        // Any type other than "subs" or "inapp" is logged and dropped, and the listener is not
        // told.
        if (!"subs".equals(productType) && !"inapp".equals(productType)) {
            Log.w("BillingManager", "<<<<<< Invalid ProductType!! >>>>>>");
            return;
        }

        // 订阅需要检查是否支持
        if ("subs".equals(productType) && !connector.isSubscriptionsSupported()) {
            return;
        }

        // Single-element list: the query asks for this one product, and the callback uses only the
        // first ProductInfo it receives.
        List<String> productIdList = new ArrayList<>(1);
        productIdList.add(productId);

        final BillingManager m = connector;
        // The lambda is the ProductDetailsListener handed to QueryProductsTask; every step after
        // this point runs inside it, not in run().
        m.runOnConnected(new QueryProductsTask(m,
                productType,
                productIdList,
                (billingResult, productInfoList) -> {
                    // Proceeds only when BillingResult.a is 0 and at least one product came back;
                    // otherwise control skips to the listener notification at the end of the
                    // lambda.
                    if (billingResult.a == 0 && !productInfoList.isEmpty()) {
                        ProductInfo productInfo = productInfoList.get(0);

                        BillingFlowParams.Builder builder = new BillingFlowParams.Builder();
                        // 从这里才知道商品是否是新款式
                        if (productInfo.fromProductDetails) {
                            ProductDetails productDetails = productInfo.productDetails;
                            // Set product details parameters.
                            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                                    new BillingFlowParams.ProductDetailsParams.Builder();
                            // Fields a and b must both be non-null before ProductDetailsParams is
                            // constructed, as the checkNotNull calls below enforce.
                            productDetailsParamsBuilder.a = productDetails;
                            // 一次性购买商品使用其 Offer token
                            if (productDetails.a() != null) {
                                // For one-time products b takes productDetails.a().d; a "subs"
                                // product then overwrites it with its first subscription offer's
                                // a.
                                productDetailsParamsBuilder.b = productDetails.a().d;
                            }
                            // 订阅商品的处理情况
                            if ("subs".equals(productDetails.d)) {
                                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.i;
                                // If a subscription has no offers, b keeps whatever the one-time
                                // branch set, possibly null, in which case the check below throws.
                                if (subscriptionOfferDetails != null && !subscriptionOfferDetails.isEmpty()) {
                                    // 取第一个订阅优惠的 token
                                    productDetailsParamsBuilder.b = subscriptionOfferDetails.get(0).a;
                                }
                            }
                            // Throwing here ends the callback before any billing-client check or
                            // launch is attempted.
                            Intrinsics.checkNotNull(productDetailsParamsBuilder.a,
                                    "ProductDetails is required for constructing ProductDetailsParams.");
                            Intrinsics.checkNotNull(productDetailsParamsBuilder.b,
                                    "offerToken is required for constructing ProductDetailsParams.");
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                                    new BillingFlowParams.ProductDetailsParams(productDetailsParamsBuilder));

                            // builder.a receives the ProductDetailsParams list here, while the
                            // SkuDetails path fills builder.b instead.
                            builder.a = new ArrayList<>(productDetailsParamsList);
                            builder.a();
                        } else {
                            // SkuDetails path: the single SkuDetails is wrapped in a one-item list
                            // for builder.b.
                            SkuDetails skuDetails = productInfo.skuDetails;
                            ArrayList<SkuDetails> skuDetailsParamsList = new ArrayList<>();
                            skuDetailsParamsList.add(skuDetails);
                            builder.b = skuDetailsParamsList;
                            builder.a();
                        }

                        // Local copies used by the launch steps below; flowParams is built from
                        // the filled builder, and its fields f (SkuDetails) and e
                        // (ProductDetailsParams) drive everything that follows.
                        final a_2 billingClient = connector.billingClient;
                        final Activity activity = this.activity;
                        final BillingFlowParams flowParams = builder.a();

                        // 拉起google内购，是ProxyActivity
                        if (!billingClient.P()) {
                            // When billingClient.P() is false nothing is launched: f_2.k is logged
                            // with code 2 and delivered via R, and the callback returns without
                            // notifying the manager's listener.
                            BillingResult result = f_2.k;
                            BillingLogger.logResult(2, 2, result);
                            billingClient.R(result);
                            return;
                        }
                        // Copies flowParams.f into an ArrayList so it can be both iterated and
                        // indexed by position later.
                        final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                        skuDetailsList.addAll(flowParams.f);
                        final ProductList oldSkuPurchases = flowParams.e;
                        Iterator<SkuDetails> skuIterator = skuDetailsList.iterator();
                        // skuDetails2 and oldSku are each the first element of their list, or null
                        // when that list is empty; the non-null one supplies the sku and skuType
                        // sent with the buy-intent request, with SkuDetails taking precedence.
                        SkuDetails skuDetails2 = skuIterator.hasNext() ? skuIterator.next() : null;
                        RecordListIterator productIterator = (RecordListIterator) oldSkuPurchases.listIterator(0);
                        BillingFlowParams.ProductDetailsParams oldSku = (BillingFlowParams.ProductDetailsParams)
                                (productIterator.hasNext() ? productIterator.next() : null);
                        final String sku;
                        final String skuType;
                        if (skuDetails2 != null) {
                            sku = skuDetails2.a();
                            skuType = skuDetails2.b();
                        } else {
                            ProductDetails productDetails = oldSku.a;
                            sku = productDetails.c;
                            skuType = productDetails.d;
                        }

                        // Each of the following checks compares a requested feature with a
                        // billingClient flag (A, D, K, L) and aborts with its own f_2 result and
                        // BillingLogger code (9, 18, 19, 20), delivered through R.
                        if (skuType.equals("subs") && !billingClient.A) {
                            BillingLog.warn("BillingClient", "Current client doesn't support subscriptions.");
                            BillingResult result = f_2.m;
                            BillingLogger.logResult(9, 2, result);
                            billingClient.R(result);
                            return;
                        }
                        // Extra params count as present if flowParams.b or c is set, d.b is set,
                        // d.c is nonzero, or a or g is true; any one of them requires
                        // billingClient.D.
                        boolean isExtraParamsSpecified =
                                flowParams.b != null
                                        || flowParams.c != null
                                        || flowParams.d.b != null
                                        || flowParams.d.c != 0
                                        || flowParams.a
                                        || flowParams.g;
                        if (isExtraParamsSpecified && !billingClient.D) {
                            BillingLog.warn("BillingClient", "Current client doesn't support extra params for buy intent.");
                            BillingResult result = f_2.g;
                            BillingLogger.logResult(18, 2, result);
                            billingClient.R(result);
                            return;
                        }
                        // Buying more than one SkuDetails at once needs billingClient.K.
                        if (skuDetailsList.size() > 1 && !billingClient.K) {
                            BillingLog.warn("BillingClient", "Current client doesn't support multi-item purchases.");
                            BillingResult result = f_2.r;
                            BillingLogger.logResult(19, 2, result);
                            billingClient.R(result);
                            return;
                        }
                        // Any ProductDetailsParams entry needs billingClient.L, so the
                        // product-details path of this launcher stops here when L is false.
                        if (!oldSkuPurchases.isEmpty() && !billingClient.L) {
                            BillingLog.warn("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                            BillingResult result = f_2.t;
                            BillingLogger.logResult(20, 2, result);
                            billingClient.R(result);
                            return;
                        }
                        // Two request forms: with billingClient.D a BuyIntentExtraParamsTask
                        // carries the Bundle built below and a chosen apiVersion, otherwise a
                        // plain BuyIntentTask sends only sku and skuType.
                        Future bundleFuture;
                        if (billingClient.D) {
                            boolean enablePendingPurchases = billingClient.F;
                            boolean enablePendingPurchaseForSubscriptions = billingClient.N;
                            boolean enablePrepaidPlans = billingClient.O;
                            boolean enablePrepaidPlansForSubscriptions = billingClient.P;
                            boolean enableAlternativeBilling = billingClient.Q;
                            // The library version key is always put; every later key is
                            // conditional.
                            final String libraryVersion = billingClient.u;
                            Bundle extraParams = new Bundle();
                            extraParams.putString("playBillingLibraryVersion", libraryVersion);
                            // A prorationMode of 0 is left out of the Bundle; e.g. a value of 2
                            // adds prorationMode=2, while 0 adds nothing.
                            int prorationMode = flowParams.d.c;
                            if (prorationMode != 0) {
                                extraParams.putInt("prorationMode", prorationMode);
                            }
                            // Optional strings are added only when non-empty, so an unset
                            // flowParams.b leaves no accountId key at all rather than an empty
                            // one.
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                extraParams.putString("accountId", flowParams.b);
                            }
                            if (!TextUtils.isEmpty(flowParams.c)) {
                                extraParams.putString("obfuscatedProfileId", flowParams.c);
                            }
                            if (flowParams.g) {
                                extraParams.putBoolean("isOfferPersonalizedByDeveloper", true);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{null})));
                            }
                            if (!TextUtils.isEmpty(flowParams.d.a)) {
                                extraParams.putString("oldSkuPurchaseToken", flowParams.d.a);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("oldSkuPurchaseId", null);
                            }
                            if (!TextUtils.isEmpty(flowParams.d.b)) {
                                extraParams.putString("originalExternalTransactionId", flowParams.d.b);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("paymentsPurchaseParams", null);
                            }
                            // Each pending-purchase key needs both of its flags; e.g. F true but O
                            // false leaves enablePendingPurchases out of the Bundle.
                            if (enablePendingPurchases && enablePrepaidPlans) {
                                extraParams.putBoolean("enablePendingPurchases", true);
                            }
                            if (enablePendingPurchaseForSubscriptions && enablePrepaidPlansForSubscriptions) {
                                extraParams.putBoolean("enablePendingPurchaseForSubscriptions", true);
                            }
                            if (enableAlternativeBilling) {
                                extraParams.putBoolean("enableAlternativeBilling", true);
                            }

                            // SkuDetails path: builds parallel per-item lists from values read off
                            // each SkuDetails' b.
                            if (!skuDetailsList.isEmpty()) {
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                ArrayList<String> serializedIds = new ArrayList<>();
                                boolean hasOfferIdTokens = false;
                                boolean hasOfferIds = false;
                                boolean hasOfferTypes = false;
                                boolean hasSerializedIds = false;
                                // offerIdTokens, offerIds, offerTypes and serializedIds get one
                                // entry per item even when empty, keeping indexes aligned with
                                // skuDetailsList; skuDetailsTokens skips empty tokens and can be
                                // shorter.
                                for (SkuDetails detail : skuDetailsList) {
                                    String token = detail.b.optString("skuDetailsToken");
                                    if (!token.isEmpty()) {
                                        skuDetailsTokens.add(detail.b.optString("skuDetailsToken"));
                                    }
                                    String offerIdToken = detail.b.optString("offerIdToken");
                                    // Falls back to the offer_id_token key when offerIdToken is
                                    // empty.
                                    if (offerIdToken.isEmpty()) {
                                        offerIdToken = detail.b.optString("offer_id_token");
                                    }
                                    String offerId = detail.b.optString("offer_id");
                                    int offerType = detail.b.optInt("offer_type");
                                    String serializedDocId = detail.b.optString("serializedDocid");
                                    offerIdTokens.add(offerIdToken);
                                    // Each has-flag becomes true once any item has a non-empty or
                                    // nonzero value, so a list is sent only when at least one
                                    // entry carries data.
                                    hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferIds |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(offerType);
                                    hasOfferTypes |= offerType != 0;
                                    hasSerializedIds |= !TextUtils.isEmpty(serializedDocId);
                                    serializedIds.add(serializedDocId);
                                }
                                if (!skuDetailsTokens.isEmpty()) {
                                    extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                if (hasOfferIdTokens) {
                                    extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferIds) {
                                    extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                if (hasOfferTypes) {
                                    extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                if (hasSerializedIds) {
                                    extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedIds);
                                }
                                // Item 0 is the primary sku given to the task; items 1 onward go
                                // in additionalSkus and additionalSkuTypes, e.g. three items give
                                // two-entry lists.
                                if (skuDetailsList.size() > 1) {
                                    ArrayList<String> moreSkusToPurchase = new ArrayList<>(skuDetailsList.size() - 1);
                                    ArrayList<String> moreSkusTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                    for (int i = 1; i < skuDetailsList.size(); i++) {
                                        moreSkusToPurchase.add(skuDetailsList.get(i).a());
                                        moreSkusTypes.add(skuDetailsList.get(i).b());
                                    }
                                    extraParams.putStringArrayList("additionalSkus", moreSkusToPurchase);
                                    extraParams.putStringArrayList("additionalSkuTypes", moreSkusTypes);
                                }
                            } else {
                                // ProductDetails path: capacities are size minus one because item
                                // 0 is the primary sku; with a single item both additional lists
                                // stay empty and are not sent.
                                ArrayList<String> moreSkusToPurchase = new ArrayList<>(oldSkuPurchases.size() - 1);
                                ArrayList<String> moreSkusTypes = new ArrayList<>(oldSkuPurchases.size() - 1);
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> serializedIds = new ArrayList<>();
                                for (int i = 0; i < oldSkuPurchases.size(); i++) {
                                    BillingFlowParams.ProductDetailsParams item =
                                            (BillingFlowParams.ProductDetailsParams) oldSkuPurchases.get(i);
                                    ProductDetails pd = item.a;
                                    // Only non-empty g values are collected, so skuDetailsTokens
                                    // can be shorter than the item list.
                                    if (!pd.g.isEmpty()) {
                                        skuDetailsTokens.add(pd.g);
                                    }
                                    // Offer tokens are added for every item without filtering, so
                                    // SKU_OFFER_ID_TOKEN_LIST is always put in this branch and the
                                    // billingClient.I check below then applies.
                                    offerIdTokens.add(item.b);
                                    if (!TextUtils.isEmpty(pd.h)) {
                                        serializedIds.add(pd.h);
                                    }
                                    // Index 0 is skipped because that item is already passed as
                                    // sku and skuType.
                                    if (i > 0) {
                                        moreSkusToPurchase.add(((BillingFlowParams.ProductDetailsParams) oldSkuPurchases.get(i)).a.c);
                                        moreSkusTypes.add(((BillingFlowParams.ProductDetailsParams) oldSkuPurchases.get(i)).a.d);
                                    }
                                }
                                extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                if (!skuDetailsTokens.isEmpty()) {
                                    extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                if (!serializedIds.isEmpty()) {
                                    extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedIds);
                                }
                                if (!moreSkusToPurchase.isEmpty()) {
                                    extraParams.putStringArrayList("additionalSkus", moreSkusToPurchase);
                                    extraParams.putStringArrayList("additionalSkuTypes", moreSkusTypes);
                                }
                            }
                            // SKU_OFFER_ID_TOKEN_LIST requires billingClient.I; without it f_2.s
                            // is logged with code 21 and delivered via R.
                            if (extraParams.containsKey("SKU_OFFER_ID_TOKEN_LIST")
                                    && !billingClient.I) {
                                BillingResult result = f_2.s;
                                BillingLogger.logResult(21, 2, result);
                                billingClient.R(result);
                                return;
                            }
                            // shouldNotCache becomes true once a skuPackageName is added, and that
                            // feeds the apiVersion choice below.
                            boolean shouldNotCache = false;
                            // The SkuDetails' c() is preferred; the ProductDetails' b() is used
                            // only when no SkuDetails value is available.
                            if (skuDetails2 != null && !TextUtils.isEmpty(skuDetails2.c())) {
                                extraParams.putString("skuPackageName", skuDetails2.c());
                                shouldNotCache = true;
                            } else if (oldSku != null && !TextUtils.isEmpty(oldSku.a.b())) {
                                extraParams.putString("skuPackageName", oldSku.a.b());
                                shouldNotCache = true;
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("accountName", null);
                            }
                            // Forwards a PROXY_PACKAGE extra from the launching Activity's intent
                            // and records that package's versionName, or "package not found" when
                            // PackageManager has no such package; a null intent is only logged.
                            Intent intent = activity.getIntent();
                            if (intent == null) {
                                BillingLog.warn("BillingClient", "Activity's intent is null.");
                            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                String proxyPackageName = intent.getStringExtra("PROXY_PACKAGE");
                                extraParams.putString("proxyPackage", proxyPackageName);
                                try {
                                    PackageManager manager = billingClient.x.getPackageManager();
                                    PackageInfo packageInfo = manager.getPackageInfo(proxyPackageName, 0);
                                    String packageVersion = packageInfo.versionName;
                                    extraParams.putString("proxyPackageVersion", packageVersion);
                                } catch (PackageManager.NameNotFoundException x) {
                                    extraParams.putString("proxyPackageVersion", "package not found");
                                }
                            }

                            // Precedence: ProductDetails items with L give 17; otherwise a
                            // skuPackageName with J gives 15; otherwise 9 if F, else 6. E.g. a
                            // SkuDetails purchase with a package name and J true uses 15.
                            int apiVersion;
                            if (billingClient.L && !oldSkuPurchases.isEmpty()) {
                                apiVersion = 17;
                            } else if (billingClient.J && shouldNotCache) {
                                apiVersion = 15;
                            } else {
                                apiVersion = billingClient.F ? 9 : 6;
                            }
                            // Both branches submit through billingClient.U with a 5000 ms argument
                            // and billingClient.v; the resulting Future is awaited below.
                            bundleFuture = billingClient.U(new BuyIntentExtraParamsTask(billingClient,
                                    apiVersion, sku, skuType, flowParams, extraParams), 5000L, null,
                                    billingClient.v);
                        } else {
                            bundleFuture = billingClient.U(
                                    new BuyIntentTask(billingClient, sku, skuType),
                                    5000L, null, billingClient.v);
                        }
                        try {
                            // get blocks the calling thread up to 5000 ms; a timeout or
                            // cancellation maps to f_2.l with code 4, any other exception to f_2.k
                            // with code 5.
                            Bundle result = (Bundle) bundleFuture.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = BillingLog.getResponseCode(result, "BillingClient");
                            String debugMessage = BillingLog.getDebugMessage(result, "BillingClient");
                            // On 0 the BUY_INTENT PendingIntent from the Bundle is passed to
                            // ProxyBillingActivity, started from the caller's activity.
                            if (responseCode == 0) {
                                // 成功拉起内购, 使用代理的Activity处理内购
                                Intent intent = new Intent(activity,
                                        ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT",
                                        (PendingIntent) result.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                                BillingResult launchResult = f_2.j;
                                return;
                            }
                            // Any nonzero code is wrapped in a new BillingResult with the Bundle's
                            // debug message, logged with code 3 and delivered through R.
                            BillingLog.warn("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                            BillingResult errorResult = new BillingResult();
                            errorResult.a = responseCode;
                            errorResult.b = debugMessage;
                            BillingLogger.logResult(3, 2, errorResult);
                            billingClient.R(errorResult);
                        } catch (TimeoutException | CancellationException e) {
                            BillingLog.warn("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                            BillingResult result = f_2.l;
                            BillingLogger.logResult(4, 2, result);
                            billingClient.R(result);
                        } catch (Exception e) {
                            BillingLog.warn("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                            BillingResult result = f_2.k;
                            BillingLogger.logResult(5, 2, result);
                            billingClient.R(result);
                        }
                        // Returning here keeps the listener call below for query failures only;
                        // launch failures reach only billingClient.R.
                        return;
                    }
                    // Query failed or returned no products: the listener, if one is set, gets
                    // onPurchaseFinished(productId, false).
                    BillingManager.PurchaseUpdateListener listener = connector.listener;
                    if (listener != null) {
                        listener.onPurchaseFinished(productId, false);
                    }
                }));
    }
}
