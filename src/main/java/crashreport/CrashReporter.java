package crashreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilaren.crash.bean.AnrLog;
import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crash.bean.ExceptionLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Records crashes (uncaught exceptions) and ANRs (the main thread stalled for 5 seconds) as
 * CrashLog entries in crash/crash_logs.json under the app's files directory. A repeat of a logged
 * crash or ANR raises its count and marks it unresolved again.
 */
public final class CrashReporter {

    public interface Callback {
        void onLogsLoaded(List<CrashLog> logs);
    }

    /**
     * Serves both as the pause between checks and as how long a posted check may go unrun before
     * it counts as an ANR.
     */
    private static final long ANR_TIMEOUT_MS = 5000;

    private static final CrashReporter INSTANCE = new CrashReporter();

    /**
     * Unknown fields in a saved file are ignored, so logs with fields CrashLog no longer has still
     * load.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private List<CrashLog> logs = new ArrayList<>();
    private File logFile;
    private volatile String currentActivity;
    /**
     * Set to true by the main thread and reset by the watchdog thread, so each must see the
     * other's writes.
     */
    private volatile boolean mainThreadAnswered;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the saved logs, installs the crash handler (the previous handler still runs after the
     * crash is saved) and starts the ANR watchdog. Call once, from Application.onCreate.
     */
    public synchronized void init(Context context) {
        // logFile doubles as the initialised flag, so a second call installs no second handler or
        // watchdog.
        if (logFile != null) {
            return;
        }
        logFile = new File(context.getFilesDir(), "crash/crash_logs.json");
        try {
            if (logFile.exists()) {
                // If the file cannot be read, logs stays empty and the next save replaces the
                // file.
                logs = mapper.readValue(logFile, new TypeReference<List<CrashLog>>() {});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // Any failure while building or saving the log is swallowed so that the previous
            // handler still runs.
            try {
                ExceptionLog exception = new ExceptionLog(throwable.getClass().getName(),
                        throwable.getMessage(), frames(throwable.getStackTrace()));
                CrashLog log = new CrashLog();
                log.type = CrashLog.CRASH;
                log.exception = exception;
                record(log);
            } catch (Throwable ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        // Without an Application, currentActivity stays null and ANRs are saved with a null
        // activity.
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        Thread watchdog = new Thread(this::watchMainThread, "anr-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /**
     * Gives the callback the current logs on the main thread when notifyNow is set; with keep set
     * it is also called after every change (it is never dropped, so only long-lived callbacks
     * should be kept).
     */
    public synchronized void register(Callback callback, boolean keep, boolean notifyNow) {
        if (keep) {
            callbacks.add(callback);
        }
        if (notifyNow) {
            // The list is copied but its CrashLog objects are shared, so a later setResolved also
            // changes what the callback holds.
            final List<CrashLog> snapshot = new ArrayList<>(logs);
            mainHandler.post(() -> callback.onLogsLoaded(snapshot));
        }
    }

    /**
     * log must be an object from logs, such as one handed to a callback; save writes logs, so a
     * change to any other object is not stored.
     */
    public synchronized void setResolved(CrashLog log, boolean resolved) {
        log.resolved = resolved;
        save();
        notifyCallbacks();
    }

    /**
     * Synchronized because the crashing thread and the watchdog thread can record while the main
     * thread changes logs.
     */
    private synchronized void record(CrashLog log) {
        for (CrashLog old : logs) {
            if (old.type != log.type) {
                continue;
            }
            boolean same = log.type == CrashLog.CRASH
                    ? old.exception != null && old.exception.equalsObj(log.exception)
                    : old.anr != null && old.anr.equalsObj(log.anr);
            if (same) {
                // For example, a crash seen for the third time has crashCount 3 and goes back to
                // unresolved.
                old.crashCount++;
                old.lastCrashTime = System.currentTimeMillis();
                old.resolved = false;
                save();
                notifyCallbacks();
                return;
            }
        }
        log.crashCount = 1;
        log.lastCrashTime = System.currentTimeMillis();
        logs.add(log);
        save();
        notifyCallbacks();
    }

    /**
     * Keeps class, method, file and line only, the parts saved to the file, so that a trace read
     * back from the file equals the same trace captured again.
     */
    private static StackTraceElement[] frames(StackTraceElement[] trace) {
        StackTraceElement[] frames = new StackTraceElement[trace.length];
        for (int i = 0; i < trace.length; i++) {
            StackTraceElement e = trace[i];
            frames[i] = new StackTraceElement(e.getClassName(), e.getMethodName(), e.getFileName(), e.getLineNumber());
        }
        return frames;
    }

    /**
     * Only called from synchronized methods, so logs does not change while it is written.
     */
    private void save() {
        if (logFile == null) {
            return;
        }
        try {
            logFile.getParentFile().mkdirs();
            mapper.writeValue(logFile, logs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyCallbacks() {
        final List<CrashLog> snapshot = new ArrayList<>(logs);
        for (final Callback callback : callbacks) {
            mainHandler.post(() -> callback.onLogsLoaded(snapshot));
        }
    }

    /**
     * Posts a check to the main thread every 5 seconds; one that has not run by the next round is
     * an ANR, recorded once per stall with the main thread's stack and the resumed activity.
     */
    private void watchMainThread() {
        try {
            while (true) {
                // Reset before posting, so an answer left from the previous round cannot count for
                // this one.
                mainThreadAnswered = false;
                mainHandler.post(() -> mainThreadAnswered = true);
                Thread.sleep(ANR_TIMEOUT_MS);
                if (!mainThreadAnswered) {
                    CrashLog log = new CrashLog();
                    log.type = CrashLog.ANR;
                    // The main thread's stack is taken while it is still stalled, so it shows
                    // where it is blocked.
                    log.anr = new AnrLog(currentActivity, frames(Looper.getMainLooper().getThread().getStackTrace()));
                    record(log);
                    // Wait for the stalled main thread before posting the next check.
                    while (!mainThreadAnswered) {
                        Thread.sleep(ANR_TIMEOUT_MS);
                    }
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity.getClass().getName();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
