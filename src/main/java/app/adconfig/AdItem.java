package app.adconfig;

/**
 * One entry of the encrypted asset "ad.json" or of the fetched list; handed out once each by
 * AdFetcher.showNextAd. Its fields are not read anywhere in the app.
 */
public final class AdItem {
}
