package consume;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.c_2;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.playbilling.ConsumeListener;

/**
 * Adds each consume result to the shared list and counts the latch down once per result.
 */
public final class ConsumeResultCollector implements ConsumeListener {
    public final List<c_2> results;
    public final CountDownLatch latch;

    public ConsumeResultCollector(List<c_2> results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    @Override
    public final void onConsumed(BillingResult result, String purchaseToken) {
        synchronized (results) {
            results.add(result);
        }
        latch.countDown();
    }
}
