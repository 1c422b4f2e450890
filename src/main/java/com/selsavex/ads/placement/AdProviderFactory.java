/*
 * Maps an AdNetwork to the manager that serves it: MOPUB goes to AdDispatcher and
 * MopubRewardedManager, GOOGLE to InterstitialAdManager and PreloadManager. The get methods return
 * an ad taken from that network's source, or null. The schedule methods pass the delay in seconds
 * straight through.
 */
package com.selsavex.ads.placement;

import android.app.Activity;

import com.selsavex.ads.AdBase;
import com.selsavex.ads.BaseAd;
import com.selsavex.ads.config.AdDispatcher;
import com.selsavex.ads.config.rewarded.MopubRewardedManager;
import com.selsavex.ads.google.loader.InterstitialAdManager;
import com.selsavex.ads.preload.PreloadManager;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;

public class AdProviderFactory {
    /**
     * Switching on a null network throws NullPointerException. The GOOGLE path removes the
     * returned ad from the pool, so repeated calls hand out different ads and return null once no
     * ready ad is left.
     */
    public static BaseAd getInterstitialAd(Activity activity, AdNetwork adNetwork) throws Exception {
        switch (adNetwork) {
            case MOPUB:
                return AdDispatcher.getAd(activity);
            case GOOGLE:
                return InterstitialAdManager.getInstance().pollAd(activity);
            default:
                return null;
        }
    }

    public static AdBase getRewardedAd(Activity activity, AdNetwork showStatus) throws Exception {
        switch (showStatus) {
            case MOPUB:
                return MopubRewardedManager.getInstance().takeAd(activity);
            case GOOGLE:
                return PreloadManager.getInstance().takeAd(activity);
            default:
                return null;
        }
    }
    public static void scheduleInterstitial(Activity activity, AdNetwork adNetwork, int i) {
        switch (adNetwork) {
            case MOPUB:
                AdDispatcher.scheduleShow(activity, i);
                break;
            case GOOGLE:
                // For GOOGLE, a delay above 0 queues one delayed load, and 0 loads now.
                InterstitialAdManager.getInstance().scheduleLoad(activity, i);
                break;
        }
    }

    public static void scheduleRewarded(Activity activity, AdNetwork adNetwork, int i) {
        switch (adNetwork) {
            case MOPUB:
                MopubRewardedManager.getInstance().scheduleLoad(activity, i);
                break;
            case GOOGLE:
                PreloadManager.getInstance().scheduleLoad(activity, i);
                break;
        }
    }
}
