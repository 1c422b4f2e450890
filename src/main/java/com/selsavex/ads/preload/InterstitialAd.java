/*
 * Wraps one rewarded ad from the Google Mobile Ads SDK for a single ad unit. load() requests it
 * asynchronously; on success it records the load time, adds itself to PreloadManager's pending
 * list and notifies the load listener. show() installs full-screen callbacks, displays the ad and
 * passes failure, shown, dismissed and reward events to the show listener. Once shown, it removes
 * itself from the pending list so the pool stops offering it.
 */
package com.selsavex.ads.preload;

import android.app.Activity;

import com.selsavex.ads.AdBase;
import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;
import com.selsavex.ads.AdShowListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import lib.core.util.EventLog;

import java.util.concurrent.TimeUnit;

/**
 * 预加载广告
 */
public class InterstitialAd extends AdBase {

    /**
     * Used both to load and to show; once it is destroyed, isReady turns false.
     */
    private final Activity activity;
    private RewardedAd rewardedAd;
    private AdLoadListener listener;
    private AdShowListener callback;
    /**
     * Wall-clock milliseconds of the last successful load; 0 until then.
     */
    private long loadTime;
    public String adUnitId;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void show() {
        // Covers a never-loaded ad, an expired one and a destroyed activity; the SDK is not
        // touched and the listener gets an invalid-show failure.
        if (!isReady()) {
            EventLog.log(activity, "g5243");
            if (callback != null) {
                callback.onShowFailed(AdFailure.SHOW_FAILED_TO_INVALID);
            }
            return;
        }

        // Callbacks are attached before show() so the SDK has them when the ad is displayed.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {

                AdFailure failure = AdFailure.SHOW_FAILED_TO_INVALID;
                // Stays -1 when adError is null, so the logged tag then ends in "_-1".
                int error = -1;
                if (adError != null) {
                    error = adError.getCode();
                    failure.setCode(error);
                    failure.setMessage(adError.getMessage());
                }
                EventLog.log(activity, "g736_" + error);

                if (callback != null) {
                    callback.onShowFailed(failure);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                EventLog.log(activity, "g2071");
                // Removed on display, whether or not takeAd already took it from the pool.
                PreloadManager.getInstance().removeAd(InterstitialAd.this);
                if (callback != null) {
                    callback.onShown();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                EventLog.log(activity, "g1757");
                if (callback != null) {
                    callback.onDismissed();
                }
            }

            @Override
            public void onAdImpression() {
            }
        });
        // The reward callback is separate from dismissal, so a listener may get onRewarded and
        // onDismissed for one showing; the reward item is not passed on.
        this.rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // 奖励
                EventLog.log(activity, "g7066");
                if (callback != null) {
                    callback.onRewarded(null);
                }
            }
        });
    }

    @Override
    public void setCallback(AdShowListener callback) {
        this.callback = callback;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * An ad counts as ready for 55 minutes after it loaded. Example: loaded at 10:00, ready until
     * just before 10:55, and only while its activity is not destroyed.
     */
    public boolean isReady() {
        return rewardedAd != null && activity != null && !activity.isDestroyed() && System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
    }

    public void load() {
        // The result arrives later in the callback; the event after this call is logged as soon as
        // the request is made.
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdFailure failure = AdFailure.LOAD_FAILED_TO_NO_FILL;
                // Stays 0 when no error object is given.
                int code = 0;
                if (loadAdError != null) {
                    failure.setMessage(loadAdError.getMessage());
                    code = loadAdError.getCode();
                    failure.setCode(code);
                }
                EventLog.log(activity, "g2525_" + code);

                if (listener != null) {
                    listener.onLoadFailed(failure);
                }
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                // Starts the 55-minute readiness window checked by isReady.
                loadTime = System.currentTimeMillis();
                EventLog.log(activity, "g8045");
                // The ad is pooled before the listener is told, so the listener already sees it in
                // pendingAds.
                PreloadManager.getInstance().addAd(InterstitialAd.this);
                if (listener != null) {
                    listener.onLoaded(InterstitialAd.this);
                }
            }
        });
        EventLog.log(activity, "g5081");
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }
}
