/*
 * Checks MopubRewardedManager: a preloaded rewarded ad reports shown, reward and dismissal and is
 * handed out once, and a load round skips queued ids and ends by removing its one-minute reset
 * message.
 */
package com.selsavex.ads.config.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsavex.ads.AdBase;
import com.selsavex.ads.AdTestBase;
import com.selsavex.ads.placement.AdPreloader;
import com.selsavex.ads.placement.AdProviderFactory;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class MopubRewardedManagerTest extends AdTestBase {

    @Test
    public void mopubRewardedReportsShownRewardDismissedAndIsHandedOutOnce() throws Exception {
        prefs("oppEasRec", "{\"rowLev\":[\"" + MOPUB_B + "\"]}");
        AdPreloader.preloadAll(activity);
        idle(6);
        AdBase ad = AdProviderFactory.getRewardedAd(activity, AdNetwork.MOPUB);
        Recorder recorder = new Recorder();
        ad.setCallback(recorder);
        ad.show();
        idle(1);
        ad.show();

        // The second show finds the ad no longer ready and reports an invalid show.
        assertEquals(Arrays.asList("shown", "rewarded", "dismissed", "failed SHOW_FAILED_TO_INVALID"), recorder.calls);
        assertNull(AdProviderFactory.getRewardedAd(activity, AdNetwork.MOPUB));
    }

    @Test
    public void oneChainSkipsHeldIdsAndEndsWithItsReset() {
        prefs("oppEasRec", "{\"rowLev\":[\"" + MOPUB_A + "\",\"bad\",\"" + MOPUB_B + "\"]}");
        MopubRewardedManager manager = MopubRewardedManager.getInstance();
        manager.scheduleLoad(activity, 0);
        // loading is already true, so this call returns without starting a second round.
        manager.scheduleLoad(activity, 0);
        assertTrue(manager.handler.hasMessages(400));
        idle(1);
        // The round ran out of ids within a second and removed message 400.
        assertFalse(manager.handler.hasMessages(400));
        manager.takeAd(activity);
        manager.scheduleLoad(activity, 0);
        idle(1);

        // Each load() logs 7320: three in the first round, then the taken ad's id and bad in the
        // second, five in all.
        assertEquals(5, Collections.frequency(events(), "7320"));
        // bad fails both times, so the two queued ads are MOPUB_A and MOPUB_B.
        assertEquals(2, MopubRewardedManager.pendingAds.size());
    }
}
