/*
 * Routes one click to one of five actions, picked by the index given at construction: cancelling a
 * credit dialog, paging a guide dialog, toggling select-all in an edit layout, exporting from the
 * frame editor, or closing a debug screen. Each branch casts the stored target to the class that
 * branch expects, so a listener works only when the index and the target type match.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import com.prilaren.videoretouch.App;
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditDemoLayout;
import com.prilaren.videoretouch.page.renrarel.RenraRelActivity;
import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity;

import java.util.Objects;

import peltarex.PeltaRexViewModel;
import analytics.AppContext;
import databinding.ActivityFastEraseBinding;
import app.media.export.PreviewHost;
import app.album.AlbumMedia;
import app.permission.ExportHelper;
import kotlin.jvm.internal.Intrinsics;

/*
 * Click listener shared by several screens; the action is chosen by the index
 * passed to the constructor.
 */
final public class EraseClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 3 have their own branches, and any other value
     * falls to the default branch.
     */
    public final int type;
    /**
     * The screen or dialog the action works on, held as Object. Each branch casts it, so a
     * mismatch with type throws ClassCastException on the first click.
     */
    public final Object target;

    public EraseClickListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                final ConsumeCreditDialog instance = (ConsumeCreditDialog) target;
                // Throws at once if the target is null, before any field on it is read.
                Intrinsics.checkNotNullParameter(instance, "this$0");
                AppContext.logEvent("编辑页_AI消除_扣卡弹窗_取消", "1.0.0");
                instance.dismiss();
                // The dialog is dismissed before the cancel callback runs, so the callback sees a
                // closed dialog.
                instance.onCancel.invoke();
                break;
            }
            case 1: {
                final GuideDialog instance = (GuideDialog) target;
                Intrinsics.checkNotNullParameter(instance, "this$0");
                // On the last page the dialog closes, otherwise it advances one page
                if (instance.currentIndex == instance.pages.size() - 1) {
                    instance.dismissSafely();
                }
                else {
                    // Pre-increment moves the shared page index before it is used. For example,
                    // with three pages and currentIndex 1, the index becomes 2 and loads the third
                    // text. The next click then matches size - 1 and closes the dialog.
                    final int index = ++instance.currentIndex;
                    final TextView descText = instance.binding.descText;
                    // The text list is indexed in step with pages, so it needs at least as many
                    // entries as there are pages.
                    final int textRes = ((Number) instance.textResIds.get(index)).intValue();
                    final String text = App.companion.getContext().getString(textRes);
                    Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                    descText.setText(text);
                    // Runs after the text is set, so the page and the indicator both reflect the
                    // new index.
                    instance.updatePage();
                    instance.updateIndicator();
                }
                break;
            }
            case 2: {
                final PeltaRexEditDemoLayout instance2 = (PeltaRexEditDemoLayout) target;
                Intrinsics.checkNotNullParameter(instance2, "this$0");
                final PeltaRexViewModel viewModel = instance2.viewModel;
                // A null view model means the property was never assigned, and this throws
                // UninitializedPropertyAccessException.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Inverts the current state: when all items are selected this clears them,
                // otherwise it selects them all.
                viewModel.selectAll(!viewModel.isAllSelected());
                break;
            }
            case 3: {
                final RenraRelActivity instance3 = (RenraRelActivity) target;
                Intrinsics.checkNotNullParameter(instance3, "this$0");
                AppContext.logEvent("编辑页_快速消除_导出", "1.0.0");
                final ActivityFastEraseBinding binding = instance3.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("r");
                    throw null;
                }
                // Playback is stopped and editing ended before the export starts, so the exported
                // timeline is no longer changing.
                binding.play.setSelected(false);
                instance3.player.pause();
                final PreviewHost player = instance3.player;
                Objects.requireNonNull(player);
                // Queues a task built from the player onto its render queue rather than running it
                // on the UI thread.
                player.postRender(new androidx.fragment.app.d_2(player, 3));
                instance3.getViewModel().stopEditing();
                final ExportHelper instance4 = ExportHelper.INSTANCE;
                final AlbumMedia media = instance3.media;
                if (media != null) {
                    // Hands over the activity, its media, the player and the current timeline
                    // value. The return skips the exception that follows for a missing media.
                    instance4.exportToAlbum(instance3, media, instance3.player, instance3.timelineDelegate.getValue());
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("media");
                throw null;
            }
            default: {
                final PreviewTaskDebugActivity instance5 = (PreviewTaskDebugActivity) target;
                Intrinsics.checkNotNullParameter(instance5, "this$0");
                instance5.finish();
                break;
            }
        }
    }
}
