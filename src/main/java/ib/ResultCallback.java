package ib;

/**
 * Told whether a feedback request succeeded.
 */
public interface ResultCallback {
    void onResult(boolean success);
}
