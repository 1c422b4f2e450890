/*
 * Starts preloading of interstitial and rewarded ads across ad networks on the activity's UI
 * thread. Network lists come from NetworkPolicy, either from stored preferences or from the given
 * names. Each network is handed to AdProviderFactory with a staggered delay in seconds.
 * preloadSelected and preloadByNames call AdController.prepare first; preloadAll does not.
 */
package com.selsavex.ads.placement;

import android.app.Activity;

import com.selsavex.ads.AdController;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;

import java.util.List;

/**
 * 广告预加载调度。
 */
public class AdPreloader {

    public static void preloadAll(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<AdNetwork>
                        interstitialNetworks = NetworkPolicy.getInterstitialNetworks(activity),
                        rewardedNetworks = NetworkPolicy.getRewardedNetworks(activity);

                // Example: interstitial networks [GOOGLE, MOPUB] get delays of 0 and 3 seconds,
                // and rewarded networks starting at 5 get delays of 5 and 8.
                scheduleInterstitials(activity, interstitialNetworks, 0);
                scheduleRewardedAds(activity, rewardedNetworks, 5);
            }
        });
    }

    public static void preloadSelected(Activity activity, boolean loadInterstitials, boolean loadRewarded) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AdController.getInstance().prepare(activity);

                List<AdNetwork>
                        interstitialNetworks = NetworkPolicy.getInterstitialNetworks(activity),
                        rewardedNetworks = NetworkPolicy.getRewardedNetworks(activity);

                if (loadInterstitials) {
                    scheduleInterstitials(activity, interstitialNetworks, 0);
                }
                if (loadRewarded) {
                    scheduleRewardedAds(activity, rewardedNetworks, 3);
                }
            }
        });
    }

    public static void preloadByNames(Activity activity, List<String> names,
                                      boolean loadInterstitials, boolean loadRewarded) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AdController.getInstance().prepare(activity);

                // Null or empty names give a null list, so nothing is scheduled. An unknown name
                // throws IllegalStateException out of this run method.
                List<AdNetwork> networks = NetworkPolicy.getNetworksByNames(activity, names);
                if (loadInterstitials) {
                    scheduleInterstitials(activity, networks, 0);
                }
                if (loadRewarded) {
                    scheduleRewardedAds(activity, networks, 3);
                }
            }
        });
    }

    /**
     * i is the delay in seconds for the first network, and each later network gets 3 seconds more.
     * An exception from one network stops the rest from being scheduled.
     */
    private static void scheduleInterstitials(Activity activity, List<AdNetwork> networks, int i) {
        try {
            if (activity != null && networks != null && !networks.isEmpty()) {
                for (AdNetwork network : networks) {
                    AdProviderFactory.scheduleInterstitial(activity, network, i);
                    i = i + 3;
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void scheduleRewardedAds(Activity activity, List<AdNetwork> networks, int i) {
        try {
            if (activity != null && networks != null && !networks.isEmpty()) {
                for (AdNetwork network : networks) {
                    AdProviderFactory.scheduleRewarded(activity, network, i);
                    i = i + 3;
                }
            }
        } catch (Exception ignored) {
        }

    }
}
