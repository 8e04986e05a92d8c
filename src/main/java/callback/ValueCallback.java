package callback;

import com.google.gson.reflect.TypeToken;

import app.billing.ConfigUpdateListener;
import json.FileReader;
import net.CallbackUtils;

/**
 * Receives the downloaded device config text, reads it as the given type and hands the result to
 * the listener; a failed download or unreadable text gives null.
 */
public final class ValueCallback implements CallbackUtils.ResultCallback<Object> {
    public final ConfigUpdateListener listener;
    public final TypeToken<?> type;

    public ValueCallback(ConfigUpdateListener listener, TypeToken<?> type) {
        this.listener = listener;
        this.type = type;
    }

    public void onResult(Object value) {
        Object config = null;
        // Only String results are parsed; anything else, null included, gives a null config.
        if (value instanceof String) {
            try {
                config = FileReader.read((String) value, type.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listener.onConfigLoaded(config);
    }
}
