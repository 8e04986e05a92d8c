/*
 * Routes one click to one of four actions, picked by the index given at construction: explaining
 * why a charge applies, redoing a frame edit, a branch on a debug screen, and switching an erase
 * layout between automatic and manual mode. The redo branch changes the shared undo and redo
 * stacks and their flags in HistoryManager, then applies the popped operation to the frame view
 * model. The boolean flags are changed with compareAndSet retry loops, so a concurrent writer
 * causes a retry instead of a lost update.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel;
import com.prilaren.videoretouch.page.renrarel.RenraRelActivity;
import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity;
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexEditLayout;

import analytics.AppContext;
import collections.StackDeque;
import app.renrarel.RenraRelViewModel;
import app.vellerex.VelleRexViewModel;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.internal.Intrinsics;
import history.HistoryManager;
import history.OpModel;

/*
 * Click listener shared by several screens; the action is chosen by the index
 * passed to the constructor.
 */
final public class EraseEditClickListener implements View.OnClickListener {

    /**
     * Selects the branch. Values 0 to 2 have their own branches, and any other value goes to the
     * default VelleRex branch.
     */
    public final int type;
    /**
     * Cast by each branch to that branch's expected class, so it has to match type.
     */
    public final Object target;

    public EraseEditClickListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Declared before the switch and assigned only in the redo branch.
        HistoryManager historyManager;
        // Stays null unless the redo stack had an entry to pop.
        OpModel pop = null;
        switch (type) {
            case 0: {
                final ConsumeCreditDialog instance = (ConsumeCreditDialog) target;
                Intrinsics.checkNotNullParameter(instance, "this$0");
                final Context context = instance.context;
                Intrinsics.checkNotNullExpressionValue(context, "context");
                // Built from the credit dialog's context, so the explanation opens on top of the
                // same screen.
                final SimpleDialog simpleDialog = new SimpleDialog(context);
                simpleDialog.setTitleText(R.string.activity_purchase_why_pay);
                simpleDialog.setContent(R.string.dialog_why_pay_message);
                simpleDialog.show();
                break;
            }
            case 1: {
                final RenraRelActivity instance3 = (RenraRelActivity) target;
                Intrinsics.checkNotNullParameter(instance3, "this$0");
                final RenraRelViewModel viewModel = instance3.getViewModel();
                // The redo branch continues only when the playing flow holds true. When it is
                // false the click does nothing.
                if (!viewModel.getPlaying().getValue()) {
                    return;
                }
                historyManager = HistoryManager.INSTANCE;

                // Move the latest redo step onto the undo stack and update both flags
                final StackDeque<OpModel> redoStack = HistoryManager.redoStack;
                if (!redoStack.isEmpty()) {
                    pop = redoStack.pop();

                    // The popped operation moves to the undo stack so that a later undo can take
                    // it back.
                    HistoryManager.undoStack.push(pop);

                    final MutableStateFlow undoLock = HistoryManager.undoLock;
                    // Retry loop: it reads the current flag and swaps in true. If another writer
                    // changed the flag between the read and the swap, it tries again.
                    while (true) {
                        final Object value = undoLock.getValue();
                        ((Boolean) value).booleanValue();

                        final boolean b = true;
                        final Object obj2 = b;
                        if (undoLock.compareAndSet(value, obj2)) {
                            break;
                        }
                    }

                    // The redo flag is cleared only once the stack is empty. With two redo
                    // entries, the first click leaves it true and the second click sets it false.
                    if (HistoryManager.redoStack.isEmpty()) {
                        final MutableStateFlow redoLock = HistoryManager.redoLock;
                        while (true) {
                            final Object value2 = redoLock.getValue();
                            ((Boolean) value2).booleanValue();

                            final boolean b2 = false;
                            if (redoLock.compareAndSet(value2, b2)) {
                                break;
                            }
                        }
                    }
                }
                // When the redo stack was empty, pop is still null, and this throws
                // NullPointerException before any model is touched.
                Intrinsics.checkNotNull(pop);
                final RenraRelEditFrameModel oldModel = pop.oldModel;
                // The operation kind comes from which side is null: no old model removes the frame
                // that has the new model's id, no new model adds the old model back, and both
                // present replaces the frame with the old model.
                if (oldModel == null) {
                    final RenraRelEditFrameModel newModel = pop.newModel;
                    Intrinsics.checkNotNull(newModel);
                    viewModel.removeFrame(newModel.getId(), true);
                    break;
                }
                if (pop.newModel == null) {
                    viewModel.addModel(oldModel);
                    break;
                }
                viewModel.replaceFrame(oldModel);
                // Runs only after a replacement, so the selection can be cleared if the replaced
                // frame's range no longer holds it.
                viewModel.deselectIfOutOfRange();
                break;
            }
            case 2: {
                final PreviewTaskDebugActivity instance5 = (PreviewTaskDebugActivity) target;
                Intrinsics.checkNotNullParameter(instance5, "this$0");
                break;
            }
            default: {
                final VelleRexEditLayout instance7 = (VelleRexEditLayout) target;
                Intrinsics.checkNotNullParameter(instance7, "this$0");
                final VelleRexViewModel viewModel = instance7.callback;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The event logged names the mode in effect before the toggle below.
                if (viewModel.autoMode.getValue()) {
                    AppContext.logEvent("编辑页_图片消除_自动", "1.2.0");
                }
                else {
                    AppContext.logEvent("编辑页_图片消除_手动", "1.2.0");
                }
                // Visibility 4 is View.INVISIBLE: the tip is hidden but keeps its layout space.
                instance7.binding.tipView.setVisibility(4);
                final VelleRexViewModel viewModel2 = instance7.callback;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Toggle between automatic and manual mode
                final MutableStateFlow autoMode = viewModel2.autoMode;
                // Flips autoMode atomically by comparing the read value against its negation,
                // which is read again from the same flow. A failed compareAndSet goes round again.
                // If callback becomes null mid-loop, it exits to the throw below.
                while (true) {
                    final Object value = autoMode.getValue();
                    ((Boolean) value).booleanValue();
                    final VelleRexViewModel viewModel3 = instance7.callback;
                    if (viewModel3 == null) {
                        break;
                    }
                    if (autoMode.compareAndSet(value, !viewModel3.autoMode.getValue())) {
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        }
    }
}
