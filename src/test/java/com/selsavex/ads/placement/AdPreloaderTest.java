/*
 * Checks when AdPreloader's entry points fire each network's load request. It reads only the
 * request codes out of the shared event log after each idle step. The first test traces the timing
 * from two JSON lists of config names. The others cover unknown or unparsable lists, the
 * orientation-dependent preloadSelected, and preloadByNames with a valid and an invalid name.
 */
package com.selsavex.ads.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selsavex.ads.AdEnvironment;
import com.selsavex.ads.AdTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdPreloaderTest extends AdTestBase {
    // The events each loader logs as it asks its SDK for an ad.
    private static final List<String> LOAD_REQUESTS = Arrays.asList("7934", "4673", "g6806", "g5081", "7320");

    /**
     * Copies the log before retainAll, so the base class's events stay whole. Order and repeats
     * are kept.
     */
    private static List<String> loadRequests() {
        List<String> requests = new ArrayList<>(events());
        requests.retainAll(LOAD_REQUESTS);
        return requests;
    }

    /**
     * Gives each network's config two ids, so every loader has an id to ask for.
     */
    private void configureBothNetworks() {
        prefs("oppEasRec", "{\"mat\":[\"" + MOPUB_A + "\"],\"rowLev\":[\"" + MOPUB_B + "\"]}");
        prefs("google", "{\"googleInterstitialAdIds\":[\"" + ADMOB_A + "\"],\"googleRewardedVideoAdIds\":[\"" + ADMOB_B + "\"]}");
    }

    @Test
    public void preloadAllSchedulesEachNetworkThreeSecondsApart() {
        configureBothNetworks();
        prefs("weiWmlPar", "[\"oppEasRec\",\"google\"]");
        prefs("takEveClo", "[\"google\",\"oppEasRec\"]");

        // The requests land at 0, 3, 5 and 8 seconds of idle. Within each pair the two requests
        // are three seconds apart, and the second pair starts at 5.
        AdPreloader.preloadAll(activity);
        assertEquals(Arrays.asList("7934"), loadRequests());
        idle(3);
        assertEquals(Arrays.asList("7934", "g6806"), loadRequests());
        idle(2);
        assertEquals(Arrays.asList("7934", "g6806", "g5081"), loadRequests());
        idle(3);
        assertEquals(Arrays.asList("7934", "g6806", "g5081", "7320"), loadRequests());
    }

    @Test
    public void unknownOrUnparsableNetworkListsFallBackToMopub() {
        configureBothNetworks();
        prefs("weiWmlPar", "[\"google\",\"Google\"]");
        prefs("takEveClo", "google");

        AdPreloader.preloadAll(activity);
        idle(10);
        assertEquals(Arrays.asList("7934", "7320"), loadRequests());
    }

    @Test
    @Config(qualifiers = "land")
    public void preloadSelectedPreparesThenSchedulesOnlyTheChosenKind() {
        configureBothNetworks();
        AdEnvironment.portrait = true;

        AdPreloader.preloadSelected(activity, false, true);
        // preloadSelected reads the landscape qualifier at once, before any request is scheduled.
        assertFalse(AdEnvironment.portrait);
        idle(2);
        // With the flags false and true, only one kind loads, and not until 3 seconds.
        assertEquals(Collections.emptyList(), loadRequests());
        idle(1);
        assertEquals(Arrays.asList("7320"), loadRequests());
    }

    @Test
    public void preloadByNamesSchedulesTheNamedNetworks() {
        configureBothNetworks();

        AdPreloader.preloadByNames(activity, Arrays.asList("google"), true, true);
        // Only the named network loads, with its two requests three seconds apart.
        assertEquals(Arrays.asList("g6806"), loadRequests());
        idle(3);
        assertEquals(Arrays.asList("g6806", "g5081"), loadRequests());
    }

    @Test(expected = IllegalStateException.class)
    public void preloadByNamesThrowsOnAnUnknownName() {
        // Names are not skipped when unknown: "MOPUB" throws before any scheduling.
        AdPreloader.preloadByNames(activity, Arrays.asList("MOPUB"), true, true);
    }
}
