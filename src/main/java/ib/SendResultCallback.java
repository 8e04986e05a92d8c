package ib;

/**
 * Told whether sending a feedback message failed.
 */
public interface SendResultCallback {
    void onResult(boolean error);
}
