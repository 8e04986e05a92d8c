/*
 * Runnable that runs one of five actions on its target, chosen by the kind fixed at construction.
 * The target must be of the type that kind's case casts to, or run throws ClassCastException. The
 * actions refresh an activity's options menu, hide a VIP banner, hand the current project list to
 * a consumer, set up a preview view's loaders and signal that it is ready, and pass a video
 * player's latest frame timing to its listener.
 */
package androidx.activity;

import android.graphics.SurfaceTexture;

import databinding.VipBinding;
import androidx.core.util.Consumer;
import decoder.VideoDecoder;
import decoder.VideoPlayer;
import decoder.VideoPlayer.PlaybackListener;
import app.media.export.BitmapLoader;
import app.media.export.PlainBitmapLoader;
import app.media.export.PreviewView;
import app.notice.RetouchProjectManager;

import com.prilaren.videoretouch.page.vip.VipActivity;

import java.util.LinkedHashMap;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class g_2 implements Runnable {
   /**
    * Values 0 to 3 pick the matching case, and any other value runs the video player branch.
    */
   public final int kind;
   public final Object target;

   public g_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            ((ComponentActivity)this.target).invalidateOptionsMenu();
            break;
         case 1:
            VipActivity vipActivity = (VipActivity)this.target;
            Intrinsics.checkNotNullParameter(vipActivity, "this$0");
            VipBinding vipBinding = vipActivity.binding;
            // A null binding makes throwUninitializedProperty throw, so the throw null after it is
            // never reached.
            if (vipBinding != null) {
               // Visibility 4 is View.INVISIBLE, which hides the banner but keeps its layout
               // space.
               vipBinding.ivBanner.setVisibility(4);
            } else {
               Intrinsics.throwUninitializedProperty("r");
               throw null;
            }
            break;
         case 2:
            Consumer consumer = (Consumer)this.target;
            RetouchProjectManager manager = RetouchProjectManager.INSTANCE;
            Intrinsics.checkNotNullParameter(consumer, "$taskListConsumer");
            consumer.accept(manager.getProjects());
            break;
         case 3:
            PreviewView previewView = (PreviewView)this.target;
            Objects.requireNonNull(previewView);
            previewView.bitmapLoader = new BitmapLoader();
            previewView.loader = new PlainBitmapLoader();
            new LinkedHashMap(4, 0.75F, true);
            // The loaders are assigned before init runs, and the listener is told it is ready only
            // after init returns.
            previewView.init();
            PreviewView.Listener previewListener = previewView.listener;
            if (previewListener != null) {
               previewListener.onReady();
            }
            break;
         default:
            VideoPlayer player = (VideoPlayer)this.target;
            VideoDecoder videoDecoder = player.decoder;
            // Without a decoder the timestamp stays 0 and is still passed to takeFrameTime.
            long ptsUs = 0L;
            if (videoDecoder != null) {
               ptsUs = videoDecoder.lastPtsUs;
            }

            // The frame time is taken on every run, even when no frame is reported below.
            long frameTime = player.takeFrameTime(ptsUs);
            // Nothing is reported while the status is 5, when no surface texture is set, or when
            // no listener is set.
            if (player.getStatus() != 5) {
               SurfaceTexture texture = player.surfaceTexture;
               if (texture != null) {
                  PlaybackListener playbackListener = player.listener;
                  if (playbackListener != null) {
                     playbackListener.onTextureFrame(texture, frameTime, ptsUs);
                  }
               }
            }
      }

   }
}
