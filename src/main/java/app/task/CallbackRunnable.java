/*
 * Runs one of four callbacks picked by kind, casting target to the type that branch needs: 1
 * starts billing queries, 2 refreshes VIP prices, 3 fits a preview, and any other value runs a GIF
 * frame loop on the calling thread. The loop renders frames into one bitmap and posts it to the
 * GifEncoder listener each step. It then blocks on the decoder's lock until another thread sets
 * running to true again. An invalid decoder, a missing or recycled bitmap, or an interrupt ends it
 * through scheduleFinish; passing the time span posts an end task instead.
 */
package app.task;

import android.graphics.Bitmap;
import android.util.Log;

import app.billing.BillingManager;
import app.media.export.GifEncoder;
import app.media.export.PreviewView;

import com.prilaren.videoretouch.page.vip.VipActivity;

import decoder.GifDecoder;

import app.billing.BillingRefreshTask;

import dispatch.DispatchRunnable;

import runner.IndexedRunnable;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class CallbackRunnable
  implements Runnable
{
  /**
   * Picks the branch in run and so fixes the runtime type target must have, or that branch's cast
   * throws ClassCastException.
   */
  public final int kind;
  public final Object target;

  public CallbackRunnable(Object paramObject, int paramInt)
  {
    this.kind = paramInt;
    this.target = paramObject;
  }

  public final void run()
  {
    switch (this.kind)
    {
    default:
    {
      GifDecoder localGifDecoder = (GifDecoder)this.target;
      // An invalid decoder ends the task before any output bitmap is set up.
      if (localGifDecoder.isInvalid())
      {
        GifDecoder.Listener localInvalidListener = localGifDecoder.listener;
        if (localInvalidListener != null) {
          ((GifEncoder)localInvalidListener).scheduleFinish();
        }
        return;
      }
      // With decoding set, the output is a copy of the bitmap in gifInfo.x that keeps its config,
      // mutability and alpha; otherwise it is a blank ARGB_8888 bitmap sized to the handle.
      if (localGifDecoder.decoding)
      {
        pl.droidsonroids.gif.d_2 localGifInfo = localGifDecoder.gifInfo;
        Bitmap localBuffer = localGifInfo.x;
        Bitmap localCopy = localBuffer.copy(localBuffer.getConfig(), localGifInfo.x.isMutable());
        localCopy.setHasAlpha(localGifInfo.x.hasAlpha());
        localGifDecoder.frameBitmap = localCopy;
      }
      else
      {
        localGifDecoder.frameBitmap = Bitmap.createBitmap(localGifDecoder.handle.getWidth(), localGifDecoder.handle.getHeight(), Bitmap.Config.ARGB_8888);
      }
      // frameIndex starts at -1 so the first increment selects frame 0; elapsedTime -1 marks that
      // no duration has been added yet.
      localGifDecoder.frameIndex = -1;
      localGifDecoder.startTime = 0L;
      localGifDecoder.endTime = 0L;
      localGifDecoder.elapsedTime = -1L;
      localGifDecoder.ready = false;
      // running is written under lock because the wait below reads it under the same lock.
      synchronized (localGifDecoder.lock)
      {
        localGifDecoder.running = true;
      }
      while (!localGifDecoder.ready)
      {
        if (!localGifDecoder.isInvalid())
        {
          Bitmap localFrame = localGifDecoder.frameBitmap;
          if ((localFrame != null) && (!localFrame.isRecycled()))
          {
            // endTime grows by lastFrameTime per step and must stay within nextFrameTime minus
            // lastFrameTime. Example: lastFrameTime 40 and nextFrameTime 200 give a limit of 160,
            // so steps at 0, 40, 80, 120 and 160 post frames and the step at 200 posts the end
            // task.
            long localEndTime = localGifDecoder.endTime;
            localGifDecoder.startTime = localEndTime;
            if (localEndTime <= localGifDecoder.nextFrameTime - localGifDecoder.lastFrameTime)
            {
              // The increment sits last in the && chain, so frameIndex moves only when decoding is
              // off and elapsedTime still trails endTime. When no new frame renders, the previous
              // bitmap is posted again.
              if ((!localGifDecoder.decoding) && (localGifDecoder.elapsedTime < localEndTime) && (++localGifDecoder.frameIndex < localGifDecoder.handle.getFrameCount()))
              {
                long localElapsed = localGifDecoder.elapsedTime;
                // The first duration replaces the -1 marker instead of being added to it; later
                // ones accumulate, each scaled by 1000.
                if (localElapsed < 0L) {
                  localGifDecoder.elapsedTime = (localGifDecoder.handle.getFrameDuration(localGifDecoder.frameIndex) * 1000L);
                } else {
                  localGifDecoder.elapsedTime = (localGifDecoder.handle.getFrameDuration(localGifDecoder.frameIndex) * 1000L + localElapsed);
                }
                localGifDecoder.handle.renderFrame(localGifDecoder.frameIndex, localGifDecoder.frameBitmap);
              }
              // Clearing running makes the wait below block until another thread sets it again.
              synchronized (localGifDecoder.lock)
              {
                localGifDecoder.running = false;
              }
              GifDecoder.Listener localFrameListener = localGifDecoder.listener;
              if (localFrameListener != null)
              {
                Bitmap localPosted = localGifDecoder.frameBitmap;
                GifEncoder localFrameEncoder = (GifEncoder)localFrameListener;
                // The same frameBitmap object is posted every step and is passed to renderFrame
                // again on the next one.
                localFrameEncoder.post(new DispatchRunnable(localFrameEncoder, localPosted, 1));
              }
              localGifDecoder.endTime += localGifDecoder.lastFrameTime;
              // ready set during this step stops the loop without waiting for the next request.
              if (localGifDecoder.ready) {
                return;
              }
              // Wait until the next frame is requested
              synchronized (localGifDecoder.lock)
              {
                try
                {
                  // wait(200) rechecks running every 200 ms even without a notify; an interrupt
                  // ends the task through the listener.
                  while (!localGifDecoder.running) {
                    localGifDecoder.lock.wait(200L);
                  }
                }
                catch (InterruptedException localInterruptedException)
                {
                  GifDecoder.Listener localInterruptListener = localGifDecoder.listener;
                  if (localInterruptListener != null) {
                    ((GifEncoder)localInterruptListener).scheduleFinish();
                  }
                  return;
                }
              }
              continue;
            }
            // Reached once endTime passes the limit; the listener gets an IndexedRunnable with 2
            // rather than scheduleFinish.
            GifDecoder.Listener localEndListener = localGifDecoder.listener;
            if (localEndListener != null)
            {
              GifEncoder localEndEncoder = (GifEncoder)localEndListener;
              localEndEncoder.post(new IndexedRunnable(localEndEncoder, 2));
            }
            return;
          }
        }
        // Reached when the decoder turned invalid or the bitmap is null or recycled.
        GifDecoder.Listener localFailListener = localGifDecoder.listener;
        if (localFailListener != null) {
          ((GifEncoder)localFailListener).scheduleFinish();
        }
        return;
      }
      return;
    }

    case 3:
      ((PreviewView)this.target).fitContent();
      return;
    case 2:
    {
      VipActivity localVipActivity = (VipActivity)this.target;
      Intrinsics.checkNotNullParameter(localVipActivity, "this$0");
      VipActivity.Launcher localLauncher = VipActivity.LAUNCHER;
      localVipActivity.updatePrices();
      return;
    }
    case 1:
    {
      // With no listener nothing is queried, but the log line below still runs.
      BillingManager.PurchaseUpdateListener localListener = ((BillingManager)this.target).listener;
      if (localListener != null)
      {
        // The queries run on the singleton manager, not on the target instance.
        BillingManager localBillingManager = BillingManager.InstanceHolder.INSTANCE;
        localBillingManager.runOnConnected(new BillingRefreshTask(localBillingManager, 2));
        // The listener is the billing repository's own; it owns the in-app product query.
        app.data.BillingManager localOwner = app.data.BillingManager.Holder.INSTANCE;
        Objects.requireNonNull(localOwner);
        // When the manager is not ready, queryInAppSkus is handed to startConnection as its
        // callback instead of being called now.
        if (localBillingManager.isReady()) {
          localOwner.queryInAppSkus();
        } else {
          localBillingManager.startConnection(localOwner::queryInAppSkus, null);
        }
        // Skipped entirely while billingClient is null.
        if (localBillingManager.billingClient != null) {
          if (localBillingManager.isProductDetailsSupported())
          {
            com.android.billingclient.api.a_2 localClient = localBillingManager.billingClient;
            Objects.requireNonNull(localClient);
            localClient.V("inapp");
          } else {
            localBillingManager.billingClient.V("inapp");
          }
        }
      }
      Log.w("BillingManager", "<<<<<<< Google Play Service has connected. >>>>>>>");
      return;
    }
    }
  }
}
