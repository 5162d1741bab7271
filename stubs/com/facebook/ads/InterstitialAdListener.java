// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry here
// serves: only the members this app calls. No ad is ever loaded or shown.
package com.facebook.ads;

/**
 * Callbacks of an InterstitialAd, on the main thread.
 */
public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
