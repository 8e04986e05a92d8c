/*
 * Feeds fetch results back into an AdFetcher: the first non-empty success fills its pending ads,
 * and each error raises its failure count.
 */
package app.adconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.feedback.FeedbackClient;
import json.FileReader;

public final class AdFetcherListener implements FeedbackClient.ResultListener {
    public final AdFetcher owner;

    public AdFetcherListener(AdFetcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(String result) {
        // configLoaded lets only the first usable result count; later successes are ignored.
        if (!TextUtils.isEmpty(result) && !this.owner.configLoaded) {
            this.owner.pendingAds = (List<AdItem>) FileReader.parse(result, ArrayList.class, AdItem.class);
            this.owner.configLoaded = true;
        }

    }

    @Override
    public final void onError(String error) {
        synchronized (this.owner.countLock) {
            ++this.owner.pendingCount;
        }
    }
}
