/*
 * Checks the id getters of RemoteConfig and GoogleAdConfig. Absent lists fall back to fixed
 * placeholder ids, and abd to an empty list. Any list holding abmKsp reads as null, after which
 * scheduled loads log no event.
 */
package com.selsavex.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsavex.ads.AdTestBase;
import com.selsavex.ads.google.GoogleAdConfig;
import com.selsavex.ads.placement.AdProviderFactory;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class RemoteConfigTest extends AdTestBase {

    @Test
    public void missingIdsFallBackToPlaceholders() {
        // Only bodAda is set, so every list comes from the fallbacks.
        prefs("oppEasRec", "{\"bodAda\":0}");
        assertEquals(Arrays.asList("YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2"), RemoteConfig.getMatIds(activity));
        assertEquals(Arrays.asList("YOUR_AD_UNIT_ID_3", "YOUR_AD_UNIT_ID_4"), RemoteConfig.getRowLevIds(activity));
        assertEquals(Collections.emptyList(), RemoteConfig.getAbdIds(activity));
        assertEquals(Arrays.asList("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2"),
                GoogleAdConfig.getInterstitialIds(activity));

    }

    @Test
    public void theAbmKspMarkerSwitchesAListOff() {
        // mat holds a real id beside abmKsp and still reads as null below.
        prefs("oppEasRec", "{\"mat\":[\"" + MOPUB_A + "\",\"abmKsp\"],\"rowLev\":[\"abmKsp\"],\"abd\":[\"abmKsp\"]}");
        prefs("google", "{\"googleRewardedVideoAdIds\":[\"abmKsp\"]}");
        assertNull(RemoteConfig.getMatIds(activity));
        assertNull(RemoteConfig.getRowLevIds(activity));
        assertNull(RemoteConfig.getAbdIds(activity));
        assertNull(GoogleAdConfig.getRewardedIds(activity));

        // Zero-delay schedules for MoPub interstitial, MoPub rewarded and Google rewarded,
        // matching the null lists above; none logs an event within a second.
        AdProviderFactory.scheduleInterstitial(activity, AdNetwork.MOPUB, 0);
        AdProviderFactory.scheduleRewarded(activity, AdNetwork.MOPUB, 0);
        AdProviderFactory.scheduleRewarded(activity, AdNetwork.GOOGLE, 0);
        idle(1);
        assertEquals(Collections.emptyList(), events());
    }
}
