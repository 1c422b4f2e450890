/*
 * Starting MainActivity with only MoPub ids configured must, within three seconds of idle, leave
 * both a MoPub interstitial and a MoPub rewarded ad ready.
 */
package com.stckman.war.odyssey.game;

import static org.junit.Assert.assertNotNull;

import com.selsavex.ads.AdTestBase;
import com.selsavex.ads.placement.AdProviderFactory;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AdTestBase {

    @Test
    public void startPreloadsMopubInterstitialAndRewardedAds() throws Exception {
        prefs("oppEasRec", "{\"mat\":[\"" + MOPUB_A + "\"],\"rowLev\":[\"" + MOPUB_B + "\"]}");
        // Replaces the base activity, so the factory lookups below use MainActivity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3);

        assertNotNull(AdProviderFactory.getInterstitialAd(activity, AdNetwork.MOPUB));
        assertNotNull(AdProviderFactory.getRewardedAd(activity, AdNetwork.MOPUB));
    }
}
