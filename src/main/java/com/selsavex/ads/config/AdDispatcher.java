/*
 * Chooses which of two preload managers supplies an ad and which one starts loading first, based
 * on RemoteConfig. Both methods check isMopubOnlyNative and then call rollBodAd, so the roll in
 * getAd is separate from the one made when loading was scheduled.
 */
package com.selsavex.ads.config;

import android.app.Activity;

import com.selsavex.ads.BaseAd;
import com.selsavex.ads.nativead.PrimaryPreloadManager;
import com.selsavex.ads.interstitial.SecondaryPreloadManager;

/**
 * 广告分发
 */
public class AdDispatcher {

    public static BaseAd getAd(Activity context) {
        BaseAd ad = null;
        // With the only-native flag on, the secondary manager is never asked, and a failed roll
        // returns null even if the primary manager holds an ad.
        if (RemoteConfig.isMopubOnlyNative(context)) {
            if (RemoteConfig.rollBodAd(context)) {
                ad = PrimaryPreloadManager.getInstance().pollAd(context);
            } else {
                ad = null;
            }
        } else {
            // Otherwise the roll only sets which manager is tried first; the other is the fallback
            // when the first returns null.
            if (RemoteConfig.rollBodAd(context)) {
                ad = PrimaryPreloadManager.getInstance().pollAd(context);
                if (ad == null) {
                    ad = SecondaryPreloadManager.getInstance().pollAd(context);
                }
            } else {
                ad = SecondaryPreloadManager.getInstance().pollAd(context);
                if (ad == null) {
                    ad = PrimaryPreloadManager.getInstance().pollAd(context);
                }
            }
        }
        return ad;
    }

    /**
     * 调度加载广告
     */
    public static void scheduleShow(Activity activity, int delaySeconds) {
        if (RemoteConfig.isMopubOnlyNative(activity)) {
            if (RemoteConfig.rollBodAd(activity)) {
                PrimaryPreloadManager.getInstance().loadAdsDelayed(activity, delaySeconds);
            }
        } else {
            if (RemoteConfig.rollBodAd(activity)) {
                PrimaryPreloadManager.getInstance().loadAdsDelayed(activity, delaySeconds);
                // The second manager starts five seconds after the first. For example,
                // delaySeconds 3 loads the primary at 3 s and the secondary at 8 s.
                SecondaryPreloadManager.getInstance().loadAdsDelayed(activity, delaySeconds + 5);
            } else {
                SecondaryPreloadManager.getInstance().loadAdsDelayed(activity, delaySeconds);
                if (RemoteConfig.hasBodAd(activity)) {
                    PrimaryPreloadManager.getInstance().loadAdsDelayed(activity, delaySeconds + 5);
                }
            }
        }
    }
}
