package billingcore;

import com.android.billingclient.api.f_2;

import compat.SeekBarHolder;

/**
 * Runs when a SKU-details query times out: the listener gets the timeout result and no details.
 */
public final class SkuDetailsTimeout implements Runnable {
    public final SeekBarHolder listener;
    public final int kind;

    public SkuDetailsTimeout(SeekBarHolder listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Unlike the product-details timeout, the listener gets null here, not an empty list.
        listener.onSkuDetailsResponse(f_2.l, null);
    }
}
