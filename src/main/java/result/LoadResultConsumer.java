package result;

import android.util.Log;

import java.util.function.Consumer;

/**
 * Default result callback of an image load: a failed load is logged, nothing else happens.
 */
public final class LoadResultConsumer implements Consumer<Boolean> {
    public static final LoadResultConsumer INSTANCE = new LoadResultConsumer();

    @Override
    public final void accept(Boolean success) {
        // success must not be null, because unboxing a null throws NullPointerException.
        if (!success) {
            Log.e("SetImageTask", "image load failed");
        }
    }
}
