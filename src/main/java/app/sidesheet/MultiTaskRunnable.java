package app.sidesheet;

import android.util.Log;

import app.ads.ProcessLock;
import app.billing.AccumulatingListener;
import app.billing.BillingManager;
import app.billing.CleanupRunnable;
import app.billing.CompletionRunnable;
import app.billing.ConfigUpdateListener;
import app.functional.Action;
import app.media.export.CompareVideoDrawer;
import app.media.export.GifEncoder;
import app.registration.NotifyRunnable;
import app.registration.RegistrationTask;
import app.registration.store.RegisteredState;
import app.registration.store.StoredState;
import app.widget.ViewDragger;

import com.google.android.material.sidesheet.SideSheetBehavior;

import decoder.GifDecoder;

import java.util.ArrayList;

/**
 * kind picks the task and payload must be the type that branch casts to, or run() throws
 * ClassCastException.
 */
public final class MultiTaskRunnable implements Runnable {

    public final int kind;

    public final Object payload;


    public MultiTaskRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                SideSheetBehavior.c_2 settleRunnable = (SideSheetBehavior.c_2) payload;
                // Cleared before deciding whether to continue.
                settleRunnable.b = false;
                ViewDragger viewDragger = settleRunnable.this$0.i;
                // While the dragger still has settling work, a is called again with the same
                // value.
                if (viewDragger != null && viewDragger.continueSettling()) {
                    settleRunnable.a(settleRunnable.a);
                } else {
                    SideSheetBehavior sheetBehavior = settleRunnable.this$0;
                    // The final state is applied only if h is still 2, the settling state.
                    if (sheetBehavior.h == 2) {
                        sheetBehavior.t(settleRunnable.a);
                    }
                }
                break;

            case 1:
                final RegistrationTask task = (RegistrationTask) payload;

                StoredState registrationState;

                // The static lock serializes this within the process and ProcessLock across
                // processes; acquire may return null, so release is guarded.
                synchronized (RegistrationTask.lock) {
                    // Checked before any lock file is taken.
                    task.app.checkNotDeleted();
                    ProcessLock crossProcessLock = ProcessLock.acquire(task.app.applicationContext);
                    try {
                        registrationState = task.store.read();
                        // Only a registered state gets a new token and status 3 and is written
                        // back; any other state is passed on unchanged.
                        if (registrationState.isRegistered()) {
                            String refreshToken = task.createToken(registrationState);
                            RegisteredState.Builder builder =
                                    new RegisteredState.Builder((RegisteredState) registrationState);
                            builder.authToken = refreshToken;
                            builder.status = 3;
                            registrationState = builder.build();
                            task.store.write(registrationState);
                        }
                    } finally {
                        if (crossProcessLock != null) {
                            crossProcessLock.release();
                        }
                    }
                }

                // Called after both locks are released.
                task.notifyResult(registrationState);

                task.executor.execute(new NotifyRunnable(task, false, 0));

                break;

            case 2:
                final BillingManager billingManager = (BillingManager) payload;

                // Index 1 marks that subscription results have arrived.
                final boolean[] responseCodes = new boolean[2];
                billingManager.notifyPending = true;
                final ArrayList purchases = new ArrayList<>();

                final CompletionRunnable compositeListener = new CompletionRunnable(billingManager, responseCodes, purchases);

                // Query for in-app purchases.
                billingManager.queryPurchases("inapp", new ConfigUpdateListener(purchases, responseCodes, compositeListener));

                // Query for subscription purchases.
                try {
                    if (billingManager.isSubscriptionsSupported()) {
                        billingManager.queryPurchases("subs",
                                new AccumulatingListener(purchases, responseCodes, compositeListener));
                    } else {
                        // Mark that we have retrieved subscription purchases.
                        responseCodes[1] = true;

                        // No subscription callback will arrive here, so the listener is run
                        // directly.
                        compositeListener.run();
                    }
                } catch (Exception e) {
                    // Only logged; the in-app query above has already been issued.
                    Log.e("BillingManager", "query subscription purchase error!");
                }

                break;

            case 3:
                Action action = (Action) payload;
                action.invoke();
                break;

            case 4:
                final GifEncoder encoder = (GifEncoder) payload;

                final GifDecoder gifDecoder = encoder.decoder;
                if (gifDecoder != null) {
                    if (gifDecoder.workerHandler != null) {
                        // Posted before quitSafely, which still delivers messages already due, so
                        // the cleanup runs before the thread ends.
                        gifDecoder.workerHandler.post(new CleanupRunnable(gifDecoder, 3));
                        gifDecoder.workerThread.quitSafely();
                        // Each release is guarded and its field nulled, so those steps are skipped
                        // if this runs again.
                        gifDecoder.workerThread = null;
                        gifDecoder.workerHandler = null;
                    }
                    encoder.decoder = null;
                }

                if (encoder.gifEncoderNative != null) {
                    encoder.gifEncoderNative.reset();
                    encoder.gifEncoderNative = null;
                }

                if (encoder.surfaceTexture != null) {
                    encoder.surfaceTexture.release();
                    encoder.surfaceTexture = null;
                }

                if (encoder.surface != null) {
                    encoder.surface.release();
                    encoder.surface = null;
                }

                if (encoder.gifWriter != null) {
                    encoder.gifWriter.release();
                    encoder.gifWriter = null;
                }

                if (encoder.glRenderer != null) {
                    encoder.glRenderer.release();
                    encoder.glRenderer = null;
                }

                encoder.releaseResources();

                // Stopped last, after everything that may use it is released; quit() drops
                // messages still pending.
                if (encoder.thread != null) {
                    encoder.thread.quit();
                    encoder.thread = null;
                }

                encoder.callback = null;

                break;

            default:
                // Any kind other than 0 to 4 ends up here.
                CompareVideoDrawer compareVideoDrawer = (CompareVideoDrawer) payload;
                compareVideoDrawer.updateViewport();
                break;

        }
    }
}
