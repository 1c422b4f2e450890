// Stand-in for the MoPub SDK's rewarded ads (not served here): no ad server is reached. A load
// answers later on the main looper, filled when the ad unit id has MoPub's form (32 hex digits); a
// filled ad shows once, reporting shown, the reward and then dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubRewardedAd {

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedAdListener listener;
    private boolean ready;

    public interface RewardedAdListener {
        void onRewardedAdLoaded(MoPubRewardedAd rewardedAd);

        void onRewardedAdFailed(MoPubRewardedAd rewardedAd, MoPubErrorCode errorCode);

        void onRewardedAdShown(MoPubRewardedAd rewardedAd);

        void onRewardedAdCompleted(MoPubRewardedAd rewardedAd);

        void onRewardedAdDismissed(MoPubRewardedAd rewardedAd);
    }

    public MoPubRewardedAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedAdListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            ready = adUnitId != null && adUnitId.matches("[0-9a-fA-F]{32}");
            if (ready) {
                listener.onRewardedAdLoaded(this);
            } else {
                listener.onRewardedAdFailed(this, MoPubErrorCode.INVALID_AD_UNIT_ID);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onRewardedAdShown(this);
            listener.onRewardedAdCompleted(this);
            listener.onRewardedAdDismissed(this);
        });
    }
}
