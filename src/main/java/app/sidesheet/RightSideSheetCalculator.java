/*
 * Computes positions for a side sheet anchored to the parent's right edge from SideSheetBehavior
 * fields k, l, m and o. The hidden position is m, the expanded position is max(0, m-l-o), and the
 * slide offset runs linearly from hidden to expanded. The remaining methods pick the right-edge
 * forms of edges, margins and swipe direction, mirroring LeftSideSheetCalculator.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.crypto.tink.VelocityUtils;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class RightSideSheetCalculator extends BaseSideSheetCalculator {

  public final SideSheetBehavior<? extends View> sideSheetBehavior;

  public RightSideSheetCalculator(SideSheetBehavior<? extends View> sideSheetBehavior) {
    this.sideSheetBehavior = sideSheetBehavior;
  }

  @Override
  public float calculateSlideOffset(int childLeft) {
    // With m=1000, l=300, o=0, max is 700, so childLeft 850 gives (1000-850)/(1000-700) = 0.5;
    // 1000 gives 0 and 700 gives 1.
    return (sideSheetBehavior.m - (float) childLeft)
        / (sideSheetBehavior.m - (float) getMaxPosition());
  }

  @Override
  public int getMaxPosition() {
    return Math.max(
        0, sideSheetBehavior.m - sideSheetBehavior.l - sideSheetBehavior.o);
  }

  @Override
  public int getHiddenPosition() {
    return sideSheetBehavior.m;
  }

  @Override
  public int getParentEdgeOffset() {
    return sideSheetBehavior.m;
  }

  @Override
  public int getHiddenEdgeOffset() {
    return getMaxPosition();
  }

  @Override
  public <V extends View> int getViewEdge(V child) {
    return child.getLeft() - sideSheetBehavior.o;
  }

  @Override
  public boolean isPastMidpoint(View child) {
    // The midpoint lies between hidden and expanded: (1000+700)/2 = 850 in the example, so a left
    // edge above 850 counts as past it.
    return child.getLeft() > (sideSheetBehavior.m + getMaxPosition()) / 2;
  }

  @Override
  public boolean isFlingEnough(float estimatedX, float estimatedY) {
    // 500 is the minimum horizontal velocity that counts as a fling.
    return VelocityUtils.isHorizontal(estimatedX, estimatedY)
        && Math.abs(estimatedX) > 500;
  }

  @Override
  public boolean isDraggedPastThreshold(View child, float projectedRelease) {
    // Uses the right edge, unlike the left calculator, adding the projected release scaled by k.
    float projectedX = child.getRight() + (projectedRelease * sideSheetBehavior.k);
    return Math.abs(projectedX) > 0.5f;
  }

  @Override
  public void applyMargin(ViewGroup.MarginLayoutParams params, int currentLeft, int margin) {
    if (currentLeft <= sideSheetBehavior.m) {
      // The margin is the gap from currentLeft to m; for example, 1000-700 gives 300. It is set
      // only when currentLeft is at most m.
      params.rightMargin = sideSheetBehavior.m - currentLeft;
    }
  }

  @Override
  public int getMargin(ViewGroup.MarginLayoutParams params) {
    return params.rightMargin;
  }

  @Override
  public int getParentEdge(CoordinatorLayout coordinatorLayout) {
    return coordinatorLayout.getRight();
  }

  @Override
  public int getSideFactor() {
    // Right-edge sheets report 0; the left-edge calculator reports 1.
    return 0;
  }

  @Override
  public boolean isSwipingOutward(float xVelocity) {
    // For a right sheet, negative x velocity (moving left) counts as outward.
    return xVelocity < 0;
  }
}
