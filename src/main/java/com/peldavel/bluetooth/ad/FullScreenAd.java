/*
 * Shows an interstitial ad as soon as it loads, but only while the observed lifecycle owner is
 * started. ON_CREATE builds the ad and starts loading it. When the load finishes, onAdLoaded
 * either shows the ad at once or marks it pending if the owner is stopped. ON_START shows a
 * pending ad, or reloads it if it has expired, and ON_DESTROY releases it.
 */
package com.peldavel.bluetooth.ad;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

public class FullScreenAd implements LifecycleObserver, SimpleAdListener {

    private InterstitialAd ad;
    /**
     * Set when a load completes while stopped; onStart clears it and then shows or reloads the ad.
     */
    private boolean adPending;
    /**
     * Starts true, so a load that finishes before ON_START is deferred rather than shown.
     */
    private boolean stopped = true;
    private Context context;
    private String placementId;

    public FullScreenAd(String placementId, Activity context) {
        this.placementId = placementId;
        this.context = context;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (!stopped) {
            this.ad.show();
        } else {
            adPending = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        stopped = false;
        if (adPending) {
            adPending = false;
            // A pending ad may have been invalidated while the owner was stopped; reloading sends
            // it back through onAdLoaded, which shows it because stopped is now false.
            if (ad.isAdInvalidated()) {
                ad.loadAd();
            } else {
                ad.show();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        stopped = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // The ad only exists after ON_CREATE, so onStart and onDestroy rely on this event having
        // run first.
        ad = new InterstitialAd(context, placementId);
        ad.setAdListener(this);
        ad.loadAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ad.destroy();
    }
}
