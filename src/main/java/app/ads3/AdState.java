/*
 * Holds a static shared instance plus a context and a log tag.
 */
package app.ads3;

import android.content.Context;

public final class AdState {
    public static AdState instance;
    public Context context;
    public String logTag;
}
