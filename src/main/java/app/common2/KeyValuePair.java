/*
 * Holds one string key and value and writes them into a visitor as a single put call.
 */
package app.common2;

import app.ads.Serializable2;
import app.ads.Visitor;

public final class KeyValuePair implements Serializable2 {

    public static KeyValuePair instance;
    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValuePair() {
    }

    /**
     * The argument must be a Visitor, or the cast throws ClassCastException.
     */
    @Override
    public void apply(Object visitor) {
        ((Visitor) visitor).put(key, value);
    }

}
