/*
 * Wraps one AdMob interstitial for one ad unit id. load requests an ad; on success it stores the
 * ad, stamps the load time, registers this wrapper in InterstitialAdManager's shared pool and then
 * notifies the load listener. show installs a content callback that removes the wrapper from the
 * pool once displayed and forwards dismissal and failures to the show listener. isReady gates
 * show, so an ad older than 55 minutes, or one tied to a destroyed activity, reports a show
 * failure instead.
 */
package com.selsavex.ads.google.loader;

import android.app.Activity;

import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;
import com.selsavex.ads.AdShowListener;
import com.selsavex.ads.BaseAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import lib.core.util.EventLog;

import java.util.concurrent.TimeUnit;

/**
 * Google 插屏广告的加载与展示
 */
public class GoogleInterstitialAd extends BaseAd {

    /**
     * Used for loading, showing and logging. A null or destroyed activity makes isReady false.
     */
    private final Activity activity;
    public String adUnitId;

    /**
     * Null until onAdLoaded sets it; a load failure clears it again.
     */
    private InterstitialAd fullScreenAd;
    /**
     * Wall-clock milliseconds at load; isReady measures the ad's age from this value.
     */
    private long loadedTime;
    private AdShowListener showListener;
    private AdLoadListener loadListener;

    public GoogleInterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    @Override
    public void show() {
        if (isReady()) {

            // The callback reads the showListener field each time it fires, so a listener set
            // after show is still reached.
            fullScreenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (showListener != null) {
                        showListener.onDismissed();
                    }
                    EventLog.log(activity, "g4594");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    int code = -1;
                    // When adError is null, the code stays -1, no code or message is set on the
                    // failure, and the event is logged as "g2706_-1".
                    AdFailure failure = AdFailure.SHOW_FAILED_TO_INVALID;
                    if (adError != null) {
                        code = adError.getCode();//异常code
                        failure.setCode(code);
                        failure.setMessage(adError.getMessage());//异常信息
                    }


                    EventLog.log(activity, "g2706_" + code);
                    if (showListener != null) {
                        showListener.onShowFailed(failure);
                    }
                }

                //displayed
                @Override
                public void onAdShowedFullScreenContent() {
                    // Taking the shown ad out of the pool keeps pollAd and isLoaded from seeing it
                    // afterwards.
                    InterstitialAdManager.getInstance().removeAd(GoogleInterstitialAd.this);
                    if (showListener != null) {
                        showListener.onShown();
                    }
                    EventLog.log(activity, "g419");
                }

                @Override
                public void onAdImpression() {

                }
            });
            fullScreenAd.show(activity);
        } else {
            // Not ready: the show listener gets the failure with no code or message set here.
            EventLog.log(activity, "g6304");
            if (showListener != null) {
                showListener.onShowFailed(AdFailure.SHOW_FAILED_TO_INVALID);
            }
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void setShowListener(AdShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Strict comparison: an ad loaded at time t is ready at t+54 minutes but not at t+55 minutes.
     */
    public boolean isReady() {
        //先判断广告是否存在，存在则进一步判断是否在55分钟内。
        return fullScreenAd != null
                && activity != null && !activity.isDestroyed()
                && System.currentTimeMillis() - loadedTime < TimeUnit.MINUTES.toMillis(55);
    }

    /**
     * Each call issues a new request whose result replaces fullScreenAd. The load listener must be
     * set before the callback fires for it to be notified.
     */
    public void load() {
        InterstitialAd.load(
                activity, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the ad makes isReady false after a failed load.
                        fullScreenAd = null;

                        AdFailure failure = AdFailure.LOAD_FAILED_TO_NO_FILL;
                        int code = -1;
                        if (loadAdError != null) {
                            code = loadAdError.getCode();
                            failure.setCode(code);
                            failure.setMessage(loadAdError.getMessage());//异常信息
                        }
                        if (loadListener != null) {
                            loadListener.onLoadFailed(failure);
                        }
                        EventLog.log(activity, "g3135_" + code);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedFullScreenAd) {
                        fullScreenAd = loadedFullScreenAd;
                        loadedTime = System.currentTimeMillis();
                        // Adding to the pool before notifying means the pool already contains this
                        // ad when the listener continues the load chain.
                        InterstitialAdManager.getInstance().addAd(GoogleInterstitialAd.this);
                        if (loadListener != null) {
                            loadListener.onLoaded(GoogleInterstitialAd.this);
                        }
                        EventLog.log(activity, "g7426");
                    }
                });
        EventLog.log(activity, "g6806");
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

}
