/*
 * Mutable holder for one time range, keyed by an int id, with two drawing flags, a mark colour and
 * bitmap, and the drag position as a MoveType. Nothing here keeps duration equal to endTime minus
 * startTime; each value is stored exactly as it is set.
 */
package com.prilaren.videoretouch.bean.seekbar;

import android.graphics.Bitmap;

public class MantleInfoBean {

  private int id;
  private long startTime;
  private long endTime;
  /**
   * Stored on its own and not derived from startTime and endTime, so callers must keep it in step
   * with them.
   */
  private long duration;
  /**
   * Both flags start true; the no-argument constructor keeps that default, and the full
   * constructor overwrites both.
   */
  private boolean drawMark = true;
  private boolean drawMantle = true;
  // 记录当前阴影颜色
  private MarkColorBean markColorBean;
  // 记录当前阴影bitmap
  private Bitmap markBitmap;

  // 当前拖动位置类型 left,mid,right
  private MoveType moveType = MoveType.LEFT;

  @SuppressWarnings("unused")
  public enum MoveType {
    LEFT, MID, RIGHT
  }

  /**
   * Leaves id and all times at 0, both flags true, moveType LEFT, and the colour and bitmap null.
   */
  public MantleInfoBean() {

  }

  /**
   * Sets every field except markColorBean, markBitmap and moveType, which keep null, null and LEFT
   * until their setters run.
   */
  public MantleInfoBean(int id, long startTime, long endTime, long duration, boolean isDrawMark,
                        boolean isDrawMantle) {
    this.id = id;
    this.startTime = startTime;
    this.endTime = endTime;
    this.duration = duration;
    this.drawMark = isDrawMark;
    this.drawMantle = isDrawMantle;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public Bitmap getMarkBitmap() {
    return markBitmap;
  }

  /**
   * Keeps the caller's Bitmap reference; no copy is made.
   */
  public void setMarkBitmap(Bitmap markBitmap) {
    this.markBitmap = markBitmap;
  }

  public boolean isDrawMark() {
    return drawMark;
  }

  public void setDrawMark(boolean drawMark) {
    this.drawMark = drawMark;
  }

  public boolean isDrawMantle() {
    return drawMantle;
  }

  public void setDrawMantle(boolean drawMantle) {
    this.drawMantle = drawMantle;
  }

  public MarkColorBean getMarkColorBean() {
    return markColorBean;
  }

  public void setMarkColorBean(MarkColorBean markColorBean) {
    this.markColorBean = markColorBean;
  }

  public MoveType getMoveType() {
    return moveType;
  }

  public void setMoveType(MoveType moveType) {
    this.moveType = moveType;
  }
}
