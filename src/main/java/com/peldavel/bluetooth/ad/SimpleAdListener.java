/*
 * Gives logging-only default bodies for the interstitial listener callbacks under the "AD" tag, so
 * an implementer such as FullScreenAd need only write onAdLoaded. Errors are logged at error level
 * with the SDK's code and message, and the other events at debug level.
 */
package com.peldavel.bluetooth.ad;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public interface SimpleAdListener extends InterstitialAdListener {
  String TAG = "AD";
    @Override
    default void onError(Ad ad, AdError adError) {
        Log.e(TAG, "onError[ code = " + adError.getErrorCode() + " msg = "+adError.getErrorMessage());
    }

    @Override
    default void onAdClicked(Ad ad) {
        Log.d(TAG, "onAdClicked");
    }

    @Override
    default void onLoggingImpression(Ad ad) {
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    default void onInterstitialDisplayed(Ad ad) {
        Log.d(TAG, "onInterstitialDisplayed");
    }

    @Override
    default void onInterstitialDismissed(Ad ad) {
        Log.d(TAG, "onInterstitialDismissed");
    }
}
