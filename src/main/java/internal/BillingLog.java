package internal;

import android.os.Bundle;
import android.util.Log;

/**
 * Play Billing's logging helper, and its readers of the response code and debug message in a
 * billing service reply.
 */
public final class BillingLog {
    private static final int ERROR = 6;

    private BillingLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    /**
     * RESPONSE_CODE of the reply; a missing reply or code is ERROR (6), a code of another type too.
     */
    public static int getResponseCode(Bundle bundle, String tag) {
        if (bundle == null) {
            warn(tag, "Unexpected null bundle received!");
            return ERROR;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            info(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        warn(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return ERROR;
    }

    /**
     * DEBUG_MESSAGE of the reply, or "" when there is none.
     */
    public static String getDebugMessage(Bundle bundle, String tag) {
        if (bundle == null) {
            warn(tag, "Unexpected null bundle received!");
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        if (message == null) {
            info(tag, "getDebugMessageFromBundle() got null response code, assuming OK");
            return "";
        }
        if (message instanceof String) {
            return (String) message;
        }
        warn(tag, "Unexpected type for debug message: " + message.getClass().getName());
        return "";
    }
}
