package app.adconfig;

/**
 * The AdFetcher listener: passes each ad that AdFetcher.showNextAd hands out to its handler.
 */
public final class AdFetcherCallback implements AdFetcher.Callback2 {
    public final Handler handler;

    public AdFetcherCallback(Handler handler) {
        this.handler = handler;
    }

    public interface Handler {
        /**
         * One call per ad handed out by showNextAd.
         */
        void onNewAd(AdItem ad);
    }
}
