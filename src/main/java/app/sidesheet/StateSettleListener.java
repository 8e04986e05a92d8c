/*
 * A settle action that moves a SideSheetBehavior to a requested state and returns true. It rejects
 * states 1 and 2 with an exception. If the behavior's view exists, a kind-0 DispatchRunnable
 * applies the state through v, either at once or posted to the view. Without a view, t records the
 * state directly.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewParent;

import app.action.SettleAction;
import app.view.Session;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class StateSettleListener implements SettleAction {

  public final SideSheetBehavior behavior;

  public final int state;

  public StateSettleListener(SideSheetBehavior behavior, int state) {
    this.behavior = behavior;
    this.state = state;
  }

  @Override
  public boolean perform(View child) {
    // 1 is the dragging state, 2 the settling state.
    if (state == 1 || state == 2) {
      throw new IllegalArgumentException(
          "STATE_"
              + (state == 1 ? "DRAGGING" : "SETTLING")
              + " should not be set externally.");
    }

    if (behavior.p != null && behavior.p.get() != null) {
      View view = (View) behavior.p.get();
      DispatchRunnable dispatchRunnable = new DispatchRunnable(behavior, state, 0);
      ViewParent viewParent = view.getParent();
      // Defers through post when the parent has a layout pending and the view has already been
      // laid out; otherwise the state is applied synchronously.
      if (viewParent != null
          && viewParent.isLayoutRequested()
          && Session.LayoutCheck.isLaidOut(view)) {
        view.post(dispatchRunnable);
      } else {
        dispatchRunnable.run();
      }
    } else {
      behavior.t(state);
    }
    return true;
  }
}
