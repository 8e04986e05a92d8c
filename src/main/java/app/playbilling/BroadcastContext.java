package app.playbilling;

import android.content.Context;

/**
 * The client's broadcast manager: the receiver for Play Store purchase broadcasts and the
 * context it is registered with.
 */
public final class BroadcastContext {
    /**
     * Both fields are stored as Object, so readers need a cast to use them.
     */
    public final Object context;
    public final Object registrar;

    public BroadcastContext(Context context, ReceiverRegistrar registrar) {
        this.context = context;
        this.registrar = registrar;
    }
}
