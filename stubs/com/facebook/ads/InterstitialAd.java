// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry here
// serves: only the members this app calls. No ad is ever loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad that never fills: loadAd answers onError(NO_FILL) on the main thread, show
 * shows nothing. No network is used.
 */
public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    /**
     * context and placementId are not used: nothing is requested.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final InterstitialAdListener listener = this.listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    /**
     * Returns false: there is no loaded ad to show.
     */
    public boolean show() {
        return false;
    }

    /**
     * True: no ad is loaded, so none is valid.
     */
    public boolean isAdInvalidated() {
        return true;
    }

    /**
     * Drops a load answer not delivered yet.
     */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
