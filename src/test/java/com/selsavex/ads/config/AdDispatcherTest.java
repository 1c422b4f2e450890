/*
 * Drives the MoPub interstitial path of AdProviderFactory from the oppEasRec preference. A loaded
 * ad is handed out once and shown once. mopubOnlyNative with bodAda 0 loads nothing, and bodAda
 * 100 yields a native wrapper before the interstitial.
 */
package com.selsavex.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsavex.ads.AdTestBase;
import com.selsavex.ads.BaseAd;
import com.selsavex.ads.interstitial.MoPubInterstitialAd;
import com.selsavex.ads.nativead.NativeAdWrapper;
import com.selsavex.ads.placement.AdProviderFactory;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;

import org.junit.Test;

import java.util.Arrays;

public class AdDispatcherTest extends AdTestBase {

    @Test
    public void mopubInterstitialIsHandedOutOnceAndShownOnce() throws Exception {
        prefs("oppEasRec", "{\"mat\":[\"" + MOPUB_A + "\"]}");
        AdProviderFactory.scheduleInterstitial(activity, AdNetwork.MOPUB, 0);
        idle(1);

        // One second of looper time after a zero-delay schedule is enough for the load here.
        BaseAd ad = AdProviderFactory.getInterstitialAd(activity, AdNetwork.MOPUB);
        assertTrue(ad instanceof MoPubInterstitialAd);
        // The handed-out ad has left the queue, so a second request finds none.
        assertNull(AdProviderFactory.getInterstitialAd(activity, AdNetwork.MOPUB));
        Recorder recorder = new Recorder();
        ad.setShowListener(recorder);
        ad.show();
        idle(1);
        // The first show reported shown and dismissed during the idle; showing the same ad again
        // reports an invalid show.
        ad.show();
        assertEquals(Arrays.asList("shown", "dismissed", "failed SHOW_FAILED_TO_INVALID"), recorder.calls);
    }

    @Test
    public void nativeOnlyModeLoadsNothingWhenTheRollNeverWins() throws Exception {
        prefs("oppEasRec", "{\"mopubOnlyNative\":1,\"bodAda\":0,\"mat\":[\"" + MOPUB_A + "\"],\"abd\":[\"" + MOPUB_C + "\"]}");
        AdProviderFactory.scheduleInterstitial(activity, AdNetwork.MOPUB, 0);
        idle(10);

        // Not a single event is logged in ten seconds.
        assertTrue(events().isEmpty());
        assertNull(AdProviderFactory.getInterstitialAd(activity, AdNetwork.MOPUB));
    }

    @Test
    public void aWinningRollTakesNativeFirstThenFallsBackToInterstitial() throws Exception {
        prefs("oppEasRec", "{\"bodAda\":100,\"mat\":[\"" + MOPUB_A + "\"],\"abd\":[\"" + MOPUB_C + "\"]}");
        AdProviderFactory.scheduleInterstitial(activity, AdNetwork.MOPUB, 0);
        idle(1);
        assertTrue(events().contains("4673"));
        // After one second 4673 is logged but 7934 is not yet; five more seconds pass before both
        // requests.
        assertFalse(events().contains("7934"));
        idle(5);

        assertTrue(AdProviderFactory.getInterstitialAd(activity, AdNetwork.MOPUB) instanceof NativeAdWrapper);
        assertTrue(AdProviderFactory.getInterstitialAd(activity, AdNetwork.MOPUB) instanceof MoPubInterstitialAd);
    }
}
