/*
 * Runs one of two deferred actions chosen by kind. Kind 0 casts target to SideSheetBehavior and,
 * if the view from its p reference is still present, calls v with value. Any other kind casts
 * target to CompareVideoDrawer and drops player id value from its id collections and its decoder's
 * player map, releasing the removed player.
 */
package app.sidesheet;

import android.view.View;

import app.media.export.CompareVideoDrawer;

import com.google.android.material.sidesheet.SideSheetBehavior;

import decoder.VideoDecoder;
import decoder.VideoPlayer2;

public final class DispatchRunnable implements Runnable {

  // Selects which of the tasks below run() performs.
  public final int kind;

  public final Object target;

  public final int value;

  public DispatchRunnable(Object target, int value, int kind) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        {
          SideSheetBehavior behavior = (SideSheetBehavior) target;
          View view = (View) behavior.p.get();
          if (view != null) {
            behavior.v(view, value, false);
          }
          return;
        }
      default:
        {
          CompareVideoDrawer drawer = (CompareVideoDrawer) target;
          // Boxing selects remove(Object), so the id is removed as a value and never taken as an
          // index if the collection is a list.
          drawer.playerIds.remove(Integer.valueOf(value));
          drawer.activePlayerIds.remove(Integer.valueOf(value));
          VideoDecoder videoDecoder = drawer.videoDecoder;
          if (videoDecoder != null) {
            VideoPlayer2 player = (VideoPlayer2) videoDecoder.players.remove(Integer.valueOf(value));
            if (player != null) {
              // Clears currentPlayer before release so the decoder does not keep the released
              // player as current; playersChanged marks that the map has changed.
              if (videoDecoder.currentPlayer == player) {
                videoDecoder.currentPlayer = null;
              }
              videoDecoder.playersChanged = true;
              player.release();
            }
          }
          return;
        }
    }
  }
}
