package ib;

import java.util.List;

/**
 * Told the list a feedback request returned, or that the server failed (the list is then empty
 * or null).
 */
public interface ListResultCallback {
    void onResult(boolean isServerError, List list);
}
