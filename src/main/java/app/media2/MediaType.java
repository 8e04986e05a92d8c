/*
 * Integer codes for media kinds and for result statuses, with helpers that turn each code into its
 * name and a logger that appends an id to its tag.
 */
package app.media2;

import android.util.Log;

public final class MediaType {
    /**
     * The codes start at 1, so 0 matches no media type.
     */
    public static final int STATIC_IMAGE = 1;
    public static final int GIF = 2;
    public static final int VIDEO = 3;
    public static final int AUDIO = 4;

    /**
     * Any code outside 1 to 4 throws a NullPointerException, while typeNameOrNull returns the text
     * "null" instead.
     */
    public static String typeName(int mediaType) {
        switch (mediaType) {
            case STATIC_IMAGE:
                return "STATIC_IMAGE";
            case GIF:
                return "GIF";
            case VIDEO:
                return "VIDEO";
            case AUDIO:
                return "AUDIO";
        }
        throw new NullPointerException();
    }

    public static String typeNameOrNull(int mediaType) {
        switch (mediaType) {
            case STATIC_IMAGE:
                return "STATIC_IMAGE";
            case GIF:
                return "GIF";
            case VIDEO:
                return "VIDEO";
            case AUDIO:
                return "AUDIO";
            default:
                return "null";
        }
    }

    /**
     * The status codes reuse the values 1 to 4; statusName returns the text "null" for any other
     * value.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_TRANSIENT_ERROR = 2;
    public static final int STATUS_FATAL_ERROR = 3;
    public static final int STATUS_INVALID_PAYLOAD = 4;

    public static String statusName(int status) {
        switch (status) {
            case STATUS_OK:
                return "OK";
            case STATUS_TRANSIENT_ERROR:
                return "TRANSIENT_ERROR";
            case STATUS_FATAL_ERROR:
                return "FATAL_ERROR";
            case STATUS_INVALID_PAYLOAD:
                return "INVALID_PAYLOAD";
        }
        return "null";
    }

    public static void log(String tag, int id, String msg) {
        // The id is appended to the tag; for example, "Decoder" with id 3 logs under "Decoder3".
        Log.i(tag + id, msg);
    }
}
