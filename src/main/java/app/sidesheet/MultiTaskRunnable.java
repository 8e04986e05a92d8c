/*
 * Performs one of three jobs chosen by kind. Kind 0 advances a side-sheet settle step. Kind 1
 * refreshes a stored registration under an in-process lock and a cross-process lock, then reports
 * the result. Kind 3 invokes an Action. Any other kind leaves run() without effect.
 */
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
 * ClassCastException. Its app kinds stand in the classes their callers name: 2 in
 * app.billing.BillingRefreshTask, 4 in runner.IndexedRunnable, the rest in layout.LayoutRunnable.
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
                // Clears b before either branch. If the dragger reports more settling, a is called
                // again with the same target a.
                settleRunnable.b = false;
                ViewDragger viewDragger = settleRunnable.this$0.i;
                if (viewDragger != null && viewDragger.continueSettling()) {
                    settleRunnable.a(settleRunnable.a);
                } else {
                    SideSheetBehavior sheetBehavior = settleRunnable.this$0;
                    // Once settling stops, t applies the target only while h is still 2; otherwise
                    // nothing is changed.
                    if (sheetBehavior.h == 2) {
                        sheetBehavior.t(settleRunnable.a);
                    }
                }
                break;

            case 1:
                final RegistrationTask task = (RegistrationTask) payload;

                StoredState registrationState;

                // The class-wide lock serializes refreshes within this process, and ProcessLock
                // covers other processes. The read, token creation and write must all happen
                // inside both locks so concurrent refreshers cannot overwrite each other's state.
                synchronized (RegistrationTask.lock) {
                    task.app.checkNotDeleted();
                    ProcessLock crossProcessLock = ProcessLock.acquire(task.app.applicationContext);
                    try {
                        registrationState = task.store.read();
                        if (registrationState.isRegistered()) {
                            String refreshToken = task.createToken(registrationState);
                            RegisteredState.Builder builder =
                                    new RegisteredState.Builder((RegisteredState) registrationState);
                            builder.authToken = refreshToken;
                            // The rebuilt state carries the new token together with status 3 and
                            // is written back before the locks are released.
                            builder.status = 3;
                            registrationState = builder.build();
                            task.store.write(registrationState);
                        }
                    } finally {
                        // acquire may return null, so release is guarded; the finally frees the
                        // cross-process lock even if read, createToken or write throws.
                        if (crossProcessLock != null) {
                            crossProcessLock.release();
                        }
                    }
                }

                // Notification happens outside both locks, with either the updated state or the
                // unregistered state exactly as it was read.
                task.notifyResult(registrationState);

                // A NotifyRunnable for the task then runs on the task's executor after the direct
                // notification.
                task.executor.execute(new NotifyRunnable(task, false, 0));

                break;

            case 3:
                Action action = (Action) payload;
                action.invoke();
                break;

        }
    }
}
