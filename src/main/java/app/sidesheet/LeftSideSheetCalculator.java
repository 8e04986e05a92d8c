/*
 * Computes positions for a side sheet anchored to the parent's left edge from SideSheetBehavior
 * fields k, l, m, n and o. The hidden position is -l-o, the expanded position is max(0, n+o), and
 * the slide offset runs linearly between them. The remaining methods pick the left-edge forms of
 * edges, margins and swipe direction, mirroring RightSideSheetCalculator.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.crypto.tink.VelocityUtils;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class LeftSideSheetCalculator extends BaseSideSheetCalculator {

  public final SideSheetBehavior<? extends View> sideSheetBehavior;

  public LeftSideSheetCalculator(SideSheetBehavior<? extends View> sideSheetBehavior) {
    this.sideSheetBehavior = sideSheetBehavior;
  }

  @Override
  public float calculateSlideOffset(int childLeft) {
    float calculatedHiddenPosition = getHiddenPosition();
    // Linear in childLeft: with l=300, o=0, n=0, hidden is -300 and max is 0, so childLeft -150
    // gives (-150+300)/(0+300) = 0.5.
    return (childLeft - calculatedHiddenPosition)
        / (getMaxPosition() - calculatedHiddenPosition);
  }

  @Override
  public int getMaxPosition() {
    return Math.max(0, sideSheetBehavior.n + sideSheetBehavior.o);
  }

  @Override
  public int getHiddenPosition() {
    return -sideSheetBehavior.l - sideSheetBehavior.o;
  }

  @Override
  public int getParentEdgeOffset() {
    return sideSheetBehavior.o;
  }

  @Override
  public int getHiddenEdgeOffset() {
    return -sideSheetBehavior.l;
  }

  @Override
  public <V extends View> int getViewEdge(V child) {
    return child.getRight() + sideSheetBehavior.o;
  }

  @Override
  public boolean isPastMidpoint(View child) {
    // Tests the right edge against half the span. In the example above, the half is (0+300)/2 =
    // 150, so a right edge below 150 counts as past the midpoint.
    return child.getRight() < (getMaxPosition() - getHiddenPosition()) / 2;
  }

  @Override
  public boolean isFlingEnough(float estimatedX, float estimatedY) {
    // 500 is the minimum horizontal velocity that counts as a fling.
    return VelocityUtils.isHorizontal(estimatedX, estimatedY)
        && Math.abs(estimatedX) > 500;
  }

  @Override
  public boolean isDraggedPastThreshold(View child, float projectedRelease) {
    // Scales the projected release by k and adds it to the current left edge before the threshold
    // test.
    float projectedX = child.getLeft() + (projectedRelease * sideSheetBehavior.k);
    return Math.abs(projectedX) > 0.5f;
  }

  @Override
  public void applyMargin(ViewGroup.MarginLayoutParams params, int currentLeft, int margin) {
    // The margin is set only while currentLeft is at most m; otherwise leftMargin keeps its
    // earlier value.
    if (currentLeft <= sideSheetBehavior.m) {
      params.leftMargin = margin;
    }
  }

  @Override
  public int getMargin(ViewGroup.MarginLayoutParams params) {
    return params.leftMargin;
  }

  @Override
  public int getParentEdge(CoordinatorLayout coordinatorLayout) {
    return coordinatorLayout.getLeft();
  }

  @Override
  public int getSideFactor() {
    // Left-edge sheets report 1 here; the right-edge calculator reports 0.
    return 1;
  }

  @Override
  public boolean isSwipingOutward(float xVelocity) {
    // For a left sheet, positive x velocity (moving right) counts as outward.
    return xVelocity > 0;
  }
}
