/*
 * Routes one click to one of seven actions, picked by the index given at construction: opening
 * feedback, closing a demo, stopping detection, resetting a mode flag, showing a tutorial,
 * enabling detection, and paging the splash guide. The shared flags live in view-model state flows
 * and are set through compareAndSet retry loops, so a concurrent writer causes a retry instead of
 * a lost update.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity;
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditLayout;
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity;
import com.prilaren.videoretouch.page.renrarel.RenraRelActivity;
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexEditLayout;
import com.prilaren.videoretouch.page.splash.SplashActivity;

import peltarex.PeltaRexViewModel;
import analytics.AppContext;
import app.data.AppStatePrefs;
import databinding.ActivitySplashBinding;
import app.vellerex.VelleRexViewModel;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.internal.Intrinsics;

/*
 * Click listener shared by several screens; the action is chosen by the index
 * passed to the constructor.
 */
final public class ToolbarClickListener implements View.OnClickListener {

    /**
     * Selects the branch. Values 0 to 5 have their own branches, and any other value goes to the
     * splash branch.
     */
    public final int type;
    /**
     * Each branch casts this to the class it expects, so it has to match type.
     */
    public final Object target;

    public ToolbarClickListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                final FeedbackDialog instance = (FeedbackDialog) target;
                Intrinsics.checkNotNullParameter(instance, "this$0");
                final Context context = instance.context;
                // Started from the dialog's own context before the dialog is dismissed.
                context.startActivity(new Intent(context, FeedbackActivity.class));
                instance.dismissSafely();
                AppContext.logEvent("评星过滤弹窗_反馈弹窗_去反馈", "1.1.0");
                break;
            }
            case 1: {
                final PeltaRexDemoActivity instance2 = (PeltaRexDemoActivity) target;
                Intrinsics.checkNotNullParameter(instance2, "this$0");
                instance2.finish();
                break;
            }
            case 2: {
                final PeltaRexEditLayout instance3 = (PeltaRexEditLayout) target;
                Intrinsics.checkNotNullParameter(instance3, "this$0");
                final PeltaRexViewModel viewModel = instance3.viewModel;
                // A missing view model ends in the throw below rather than a silent no-op.
                if (viewModel != null) {
                    final MutableStateFlow isDetecting = viewModel.isDetecting;
                    while (true) {
                        final Object value = isDetecting.getValue();
                        ((Boolean) value).booleanValue();

                        final boolean b = false;
                        final Object obj = b;
                        // Writes false, retrying whenever the value changes between the read and
                        // the swap.
                        if (isDetecting.compareAndSet(value, obj)) {
                            break;
                        }
                    }
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            case 3: {
                final BackgroundRemoveActivity instance5 = (BackgroundRemoveActivity) target;
                Intrinsics.checkNotNullParameter(instance5, "this$0");
                final MutableStateFlow modeFlag = instance5.getViewModel().modeFlag;
                while (true) {
                    final Object value2 = modeFlag.getValue();
                    ((Number) value2).intValue();

                    // Puts 0 into the shared modeFlag. Collectors see a change only when the value
                    // was not already 0.
                    if (modeFlag.compareAndSet(value2, 0)) {
                        break;
                    }
                }
                break;
            }
            case 4: {
                final RenraRelActivity instance6 = (RenraRelActivity) target;
                Intrinsics.checkNotNullParameter(instance6, "this$0");
                AppContext.logEvent("编辑页_快速消除_教程", "1.0.0");
                instance6.getTutorialDialog().show();
                break;
            }
            case 5: {
                final VelleRexEditLayout instance8 = (VelleRexEditLayout) target;
                Intrinsics.checkNotNullParameter(instance8, "this$0");
                final VelleRexViewModel callback = instance8.callback;
                if (callback != null) {
                    final MutableStateFlow detectEnabled = callback.detectEnabled;
                    while (true) {
                        final Object value3 = detectEnabled.getValue();
                        ((Boolean) value3).booleanValue();

                        final boolean b2 = true;
                        final Object obj2 = b2;
                        // Sets detectEnabled to true with the same retry loop. If the flag was
                        // already true, the flow keeps its value.
                        if (detectEnabled.compareAndSet(value3, obj2)) {
                            break;
                        }
                    }
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            default: {
                final SplashActivity instance9 = (SplashActivity) target;
                Intrinsics.checkNotNullParameter(instance9, "this$0");
                final ActivitySplashBinding binding = instance9.binding;
                // A binding not yet assigned throws UninitializedPropertyAccessException instead
                // of a null access.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("r");
                    throw null;
                }
                final int currentItem = binding.vpSplash.getCurrentItem();
                // On the last page the guide is marked as seen, otherwise it moves to the next page
                if (currentItem == instance9.adapter.getItemCount() - 1) {
                    final AppStatePrefs instance = AppStatePrefs.INSTANCE;
                    // Stores false under the activity's key before navigating, so the value is
                    // written before leaving.
                    AppStatePrefs.prefs.putBoolean(instance9.prefKey, false);
                    instance9.navigateToMain();
                }
                else {
                    // The adapter's page is updated before the pager moves, so the new page is set
                    // by the time it is shown.
                    instance9.adapter.setCurrentPage(currentItem + 1);
                    final ActivitySplashBinding binding2 = instance9.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("r");
                        throw null;
                    }
                    final ViewPager2 c = binding2.vpSplash;
                    // Reads the pager's position again instead of reusing currentItem.
                    final int currentItem2 = c.getCurrentItem();
                    c.setCurrentItem(currentItem2 + 1);
                    break;
                }
                break;
            }
        }
    }
}
