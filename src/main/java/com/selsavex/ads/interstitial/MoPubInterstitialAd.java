/*
 * Wraps one MoPub interstitial for a single unit id and ties its callbacks to the cache: a
 * finished load adds the ad to SecondaryPreloadManager, and a shown ad removes itself. Every event
 * is tracked and forwarded. setListener must be called before load for the preload chain to hear
 * the result. setShowListener receives click, dismiss, shown and show-failure events.
 */
package com.selsavex.ads.interstitial;

import android.app.Activity;

import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;
import com.selsavex.ads.AdShowListener;
import com.selsavex.ads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import lib.core.util.EventLog;

public class MoPubInterstitialAd extends BaseAd {

    private final Activity activity;
    private MoPubInterstitial interstitial;
    public String adUnitId;
    private AdShowListener callback;
    private AdLoadListener listener;

    public MoPubInterstitialAd(Activity activity, String unitId) {
        this.activity = activity;
        this.adUnitId = unitId;
    }

    @Override
    public void close() {
        // Destroys the SDK object and clears the reference, so isReady returns false afterwards.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void show() {
        // Never loaded, still loading or closed: report the failure to the show listener instead
        // of calling the SDK.
        if (isReady()) {
            interstitial.show();
        } else {
            EventLog.log(activity, "6242");
            if (callback != null) {
                callback.onShowFailed(AdFailure.SHOW_FAILED_TO_INVALID);
            }
        }
    }

    @Override
    public void setShowListener(AdShowListener cb) {
        this.callback = cb;
    }

    public boolean isReady() {
        return interstitial != null && interstitial.isReady() && !activity.isDestroyed();
    }

    public void load() {
        // Each call builds a new SDK interstitial for adUnitId before its listener is attached.
        interstitial = new MoPubInterstitial(activity, adUnitId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                if (callback != null) {
                    callback.onClicked();
                }
                EventLog.log(activity, "4121");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                if (callback != null) {
                    callback.onDismissed();
                }
                EventLog.log(activity, "5042");
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                AdFailure failure = AdFailure.LOAD_FAILED_TO_NO_FILL;
                // Stays -1 when the SDK gives no error code; the same value becomes the suffix of
                // the tracked event name.
                int code = -1;
                if (moPubErrorCode != null) {
                    code = moPubErrorCode.getIntCode();
                    failure.setCode(code);
                    failure.setMessage(moPubErrorCode.toString());
                }
                if (listener != null) {
                    listener.onLoadFailed(failure);
                }
                EventLog.log(activity, "8326_" + code);
            }

            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                // The ad joins the cache before the load listener moves the preload chain on.
                SecondaryPreloadManager.getInstance().addAd(MoPubInterstitialAd.this);
                if (listener != null) {
                    listener.onLoaded(MoPubInterstitialAd.this);
                }
                EventLog.log(activity, "8855");
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                // Removing the ad on show keeps pollAd from handing out an ad that was already
                // displayed.
                SecondaryPreloadManager.getInstance().removeAd(MoPubInterstitialAd.this);
                if (callback != null) {
                    callback.onShown();
                }
                EventLog.log(activity, "8201");
            }
        });
        interstitial.load();
        EventLog.log(activity, "7934");
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 1;
    }
}
