/*
 * Loads a Google rewarded ad with no delay and runs the looper so the stub's posted load answers.
 * It then shows the ad and checks that shown, rewarded and dismissed arrive in that order and that
 * the factory will not hand the same ad out twice.
 */
package com.selsavex.ads.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsavex.ads.AdBase;
import com.selsavex.ads.AdTestBase;
import com.selsavex.ads.placement.AdProviderFactory;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;

import org.junit.Test;

import java.util.Arrays;

public class PreloadManagerTest extends AdTestBase {

    @Test
    public void googleRewardedReportsShownRewardClosedAndIsHandedOutOnce() throws Exception {
        prefs("google", "{\"googleRewardedVideoAdIds\":[\"" + ADMOB_B + "\"]}");
        AdProviderFactory.scheduleRewarded(activity, AdNetwork.GOOGLE, 0);
        idle(1);
        AdBase ad = AdProviderFactory.getRewardedAd(activity, AdNetwork.GOOGLE);
        Recorder recorder = new Recorder();
        ad.setCallback(recorder);
        ad.show();
        // The stub RewardedAd posts its show callbacks, so the looper must run again before the
        // recorder holds them.
        idle(1);

        assertEquals(Arrays.asList("shown", "rewarded", "dismissed"), recorder.calls);
        assertNull(AdProviderFactory.getRewardedAd(activity, AdNetwork.GOOGLE));
    }
}
