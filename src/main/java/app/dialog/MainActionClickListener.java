/*
 * Routes a click to one action chosen by type: open the privacy policy from the sign-in dialog,
 * close the album, confirm batch deletion of history, save an erase edit, reopen the consent
 * privacy form, or, for any other type, buy a credit pack on the VIP screen. The purchase path
 * does the most work. It maps the selected tab to a product id, checks the network and sign-in,
 * and shows a loading dialog. It then installs static result callbacks on ProCardManager and hands
 * the product id to the billing client, which runs the launch once it is connected.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.prilaren.videoretouch.page.album.AlbumActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.setting.WebDetailActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;

import java.util.ArrayList;
import java.util.Objects;

import analytics.AppContext;
import com.google.android.ump.UserMessagingPlatform;
import app.billing.BillingManager.InstanceHolder;
import app.billing.PurchaseLauncher;
import app.permission.SignInHelper;
import app.history.DeleteHistoryAction;
import kotlin.jvm.internal.Intrinsics;
import picedit.SaveClickCoroutine;
import app.data.BillingManager;
import app.data.ConsentManager;
import app.data.ProCardManager;
import app.data.PurchaseResultListener;
import app.vip.AnimatedVisibilityCallback;
import app.vip.PurchaseResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class MainActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch; values other than 0 to 4 reach the purchase branch, which expects a
     * VipActivity target.
     */
    public final int type;
    public final Object target;

    public MainActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                LoginGoogleDialog dialog = (LoginGoogleDialog) target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                WebDetailActivity.Launcher launcher = WebDetailActivity.LAUNCHER;
                Context context = dialog.context;
                Intrinsics.checkNotNullExpressionValue(context, "context");
                launcher.openPrivacyPolicy(context);
                return;
            }
            case 1: {
                AlbumActivity activity = (AlbumActivity) target;
                int companionId = AlbumActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;
                MainActivity.Launcher launcher = MainActivity.companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppContext.logEvent("历史任务_批量删除", "1.1.0");
                // Logs the analytics event first, then hands a DeleteHistoryAction for this
                // activity to the confirm prompt.
                activity.showDeleteConfirm(new DeleteHistoryAction(activity));
                return;
            }
            case 3: {
                VelleRexActivity activity = (VelleRexActivity) target;
                VelleRexActivity.Companion companion = VelleRexActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppContext.logEvent("编辑页_图片消除_保存", "1.2.0");
                // Saving runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveClickCoroutine(activity, null));
                return;
            }
            case 4: {
                SettingActivity activity = (SettingActivity) target;
                int companionId = SettingActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only checks that the consent manager singleton exists; the form itself is shown
                // through the UMP API directly.
                Objects.requireNonNull(ConsentManager.getInstance());
                // Shows the privacy options form; nothing is done once it is dismissed.
                UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
                });
                return;
            }
            default: {
                VipActivity activity = (VipActivity) target;
                VipActivity.Launcher launcher = VipActivity.LAUNCHER;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Tab 0, and any tab index not listed, keeps the 30-credit product id; tabs 1, 2
                // and 3 select the 180, 300 and 600 ids. For example, tab 2 gives the 300-credit
                // id.
                String sku = "com.hugelettuce.video.retouch.30credits";
                switch (activity.getTabIndex()) {
                    case 0:
                    default:
                        break;
                    case 1:
                        sku = "com.hugelettuce.video.retouch.180credits";
                        break;
                    case 2:
                        sku = "com.hugelettuce.video.retouch.300credits";
                        break;
                    case 3:
                        sku = "com.hugelettuce.video.retouch.600credits";
                        break;
                }
                // The credit count is looked up for the chosen id and reused in the analytics
                // label and the purchase result callback.
                int creditsForSku = ProCardManager.INSTANCE.creditsForSku(sku);
                AppContext.logPurchaseClick("内购页_" + creditsForSku + "次卡_购买");
                // Stops if the no-network dialog was shown or sign-in is required; because of the
                // short-circuit, the sign-in check is skipped when the network dialog already
                // appeared.
                if (NetworkDialog.guard.showIfNoNetwork(activity, () -> kotlin.Unit.INSTANCE) || SignInHelper.instance.requireSignIn(activity)) {
                    return;
                }
                LoadingDialog dialog = new LoadingDialog(activity);
                AnimatedVisibilityCallback visibilityCallback = new AnimatedVisibilityCallback(dialog);
                dialog.show();
                // These callbacks are static fields, so a later purchase replaces them; they are
                // set before billing starts so that results reach this loading dialog.
                ProCardManager.onCreditsChanged = (kotlin.jvm.functions.Function1) new PurchaseResultCallback(dialog, creditsForSku, activity, sku);
                ProCardManager.onVipChanged = visibilityCallback;
                visibilityCallback.invoke(Boolean.FALSE);
                ArrayList purchaseCache = BillingManager.purchaseCache;
                BillingManager billingManager = BillingManager.Holder.INSTANCE;
                PurchaseResultListener resultListener = new PurchaseResultListener(visibilityCallback);
                Objects.requireNonNull(billingManager);
                app.billing.BillingManager clientManager = InstanceHolder.INSTANCE;
                // If the billing client is not ready, the listener gets status 1 at once and no
                // purchase starts.
                if (!clientManager.isReady()) {
                    resultListener.onStatusChanged(1);
                } else {
                    billingManager.pendingListener = resultListener;
                    // In this branch sku always holds one of the four product ids, so this error
                    // log is not reached from here.
                    if (TextUtils.isEmpty(sku)) {
                        Log.e("BillingManager", "purchase failed! sku is null");
                    } else {
                        // The pending fields are set before runOnConnected queues the launcher, so
                        // they are in place whenever it runs.
                        clientManager.pendingSku = sku;
                        clientManager.pendingPayload = "inapp";
                        clientManager.consumeOnPurchase = false;
                        clientManager.runOnConnected(new PurchaseLauncher(sku, activity));
                    }
                }
            }
        }
    }

}
