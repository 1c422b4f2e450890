/*
 * Wraps one MoPub rewarded ad for a single ad unit id. load() creates an SDK ad whose listener
 * acts on the result. On success it stores the ad with its load time, queues this wrapper with
 * MopubRewardedManager and tells the load listener; on failure it builds an AdFailure from the SDK
 * code. show() plays the ad only while isReady() holds and otherwise reports a show failure. SDK
 * shown, completed and dismissed events are logged and passed to the callback from setCallback,
 * and showing removes the wrapper from the manager's queue.
 */
package com.selsavex.ads.config.rewarded;

import android.app.Activity;

import com.selsavex.ads.AdBase;
import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;
import com.selsavex.ads.AdShowListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAd;

import lib.core.util.EventLog;

import java.util.concurrent.TimeUnit;

/**
 * MoPub 激励广告：一个广告位 id 的一条广告，加载成功后才可展示。
 */
class MopubRewardedAd extends AdBase {

    /**
     * Used to build the SDK ad and to log events; isReady turns false once this activity is
     * destroyed.
     */
    private final Activity activity;
    /**
     * Null until the SDK reports a load, which keeps isReady false before then.
     */
    private MoPubRewardedAd rewardedAd;
    /**
     * Set through setListener and read only when the load result arrives; while null, results are
     * only logged.
     */
    private AdLoadListener listener;
    private AdShowListener callback;
    /**
     * Wall-clock millis of the last successful load; the 55-minute window in isReady counts from
     * here.
     */
    private long loadTime;
    /**
     * Package-private so MopubRewardedManager can match queued ads by id and skip ids already
     * held.
     */
    String adUnitId;

    MopubRewardedAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * Empty: this wrapper releases nothing.
     */
    @Override
    public void onRelease() {

    }

    @Override
    public void show() {
        // An ad that is unloaded, already shown or past its age limit reports a failure instead.
        if (!isReady()) {
            EventLog.log(activity, "7323");
            if (callback != null) {
                callback.onShowFailed(AdFailure.SHOW_FAILED_TO_INVALID);
            }
            return;
        }
        rewardedAd.show();
    }

    @Override
    public void setCallback(AdShowListener callback) {
        this.callback = callback;
    }

    @Override
    public int getPriority() {
        // Every MoPub rewarded ad returns the same priority, 0.
        return 0;
    }

    /**
     * Ready for 55 minutes after it loaded, and only until it is shown or its activity is destroyed.
     */
    boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady() && activity != null && !activity.isDestroyed()
                && System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
    }

    void load() {
        // A new SDK object is made on each call; rewardedAd only switches to it once it loads.
        MoPubRewardedAd ad = new MoPubRewardedAd(activity, adUnitId);
        ad.setRewardedAdListener(new MoPubRewardedAd.RewardedAdListener() {
            @Override
            public void onRewardedAdLoaded(MoPubRewardedAd loaded) {
                rewardedAd = loaded;
                loadTime = System.currentTimeMillis();
                EventLog.log(activity, "7322");
                // Queued before the listener is called, so the next id loads with this ad counted.
                MopubRewardedManager.getInstance().addAd(MopubRewardedAd.this);
                if (listener != null) {
                    listener.onLoaded(MopubRewardedAd.this);
                }
            }

            @Override
            public void onRewardedAdFailed(MoPubRewardedAd failed, MoPubErrorCode errorCode) {
                AdFailure failure = AdFailure.LOAD_FAILED_TO_NO_FILL;
                // Without an SDK error code the event becomes 7321_-1, and the failure keeps
                // whatever code and message it already carried.
                int code = -1;
                if (errorCode != null) {
                    code = errorCode.getIntCode();
                    failure.setCode(code);
                    failure.setMessage(errorCode.toString());
                }
                EventLog.log(activity, "7321_" + code);
                if (listener != null) {
                    listener.onLoadFailed(failure);
                }
            }

            @Override
            public void onRewardedAdShown(MoPubRewardedAd shown) {
                EventLog.log(activity, "7324");
                // Removed from the queue once shown, so takeAd cannot hand it out again.
                MopubRewardedManager.getInstance().removeAd(MopubRewardedAd.this);
                if (callback != null) {
                    callback.onShown();
                }
            }

            @Override
            public void onRewardedAdCompleted(MoPubRewardedAd completed) {
                EventLog.log(activity, "7325");
                if (callback != null) {
                    // No reward object is passed; listeners get null.
                    callback.onRewarded(null);
                }
            }

            @Override
            public void onRewardedAdDismissed(MoPubRewardedAd dismissed) {
                EventLog.log(activity, "7326");
                if (callback != null) {
                    callback.onDismissed();
                }
            }
        });
        ad.load();
        EventLog.log(activity, "7320");
    }

    void setListener(AdLoadListener listener) {
        this.listener = listener;
    }
}
