/*
 * Holds one fetch failure: the IOException, an integer code and a message, all set by the
 * constructor.
 */
package app.adconfig;

import java.io.IOException;

public final class FetchError {
    public IOException error;
    public int code;
    public String message;

    public FetchError(IOException error, int code, String message) {
        this.error = error;
        this.code = code;
        this.message = message;
    }
}
