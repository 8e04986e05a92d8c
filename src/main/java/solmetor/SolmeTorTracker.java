/*
 * Tracks work constraints through seven controllers, built in a fixed order on the application
 * context and one task executor, and registers itself as their update callback. Every public
 * method works on the controllers under one lock. replaceAll hands each controller a new set of
 * work specs, isConstrained checks one id against them, and reset clears them.
 */
package solmetor;

import android.content.Context;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.NetworkConnectedController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;

import model.WorkSpec;

import taskexecutor.TaskExecutor;

import work.Logger;

public class SolmeTorTracker implements ConstraintController.OnConstraintUpdatedCallback {
    public static final String TAG = Logger.tagWithPrefix("SolmeTorTracker");

    public final Object lock;
    public final SolmeTorCallback scheduler;
    public final ConstraintController<?>[] constraintControllers;


    public SolmeTorTracker(Context context, TaskExecutor taskExecutor, SolmeTorCallback scheduler) {
        Context applicationContext = context.getApplicationContext();
        this.scheduler = scheduler;
        this.constraintControllers = new ConstraintController<?>[]{
                new BatteryChargingController(applicationContext, taskExecutor),
                new BatteryNotLowController(applicationContext, taskExecutor),
                new StorageNotLowController(applicationContext, taskExecutor),
                new NetworkConnectedController(applicationContext, taskExecutor),
                new NetworkUnmeteredController(applicationContext, taskExecutor),
                new NetworkNotRoamingController(applicationContext, taskExecutor),
                new NetworkMeteredController(applicationContext, taskExecutor),
        };
        this.lock = new Object();
    }


    /**
     * Returns false as soon as a controller, in array order, has a non-null b for which c(b) holds
     * and whose a contains the id, and logs that controller's class name. It returns true when no
     * controller matches.
     */
    public boolean isConstrained(String workSpecId) {
        synchronized (this.lock) {
            for (ConstraintController controller : this.constraintControllers) {
                Object item = controller.b;
                if (item != null && controller.c(item) && controller.a.contains(workSpecId)) {
                    Logger.get().a(
                            TAG,
                            String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName()));

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Works in three passes: detach this callback where it is set, replace specs on every
     * controller, then attach this again. Every replace call therefore runs while each
     * controller's d is null.
     */
    public void replaceAll(Iterable<WorkSpec> workSpecs) {
        synchronized (this.lock) {
            for (ConstraintController controller : this.constraintControllers) {
                if (controller.d != null) {
                    controller.d = null;
                    controller.updateCallback(null, controller.b);
                }
            }
            for (ConstraintController<?> controller : this.constraintControllers) {
                controller.replace(workSpecs);
            }

            for (ConstraintController controller : this.constraintControllers) {
                // updateCallback is called again with this and the current b, even when b is null.
                if (controller.d != this) {
                    controller.d = this;
                    controller.updateCallback(this, controller.b);
                }
            }
        }
    }

    public void reset() {
        synchronized (this.lock) {
            for (ConstraintController controller : this.constraintControllers) {
                // Controllers whose a is already empty are skipped, so c.b is called only for the
                // ones that held ids.
                if (!controller.a.isEmpty()) {
                    controller.a.clear();
                    controller.c.b(controller);
                }
            }
        }
    }
}
