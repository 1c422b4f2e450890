/*
 * Checks the chain that SecondaryPreloadManager runs over the mat ids. A chain loads each id once
 * in rotation from a random start and removes message 10 when it ends. A later chain skips held
 * ids and gets past a failed load.
 */
package com.selsavex.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsavex.ads.AdTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SecondaryPreloadManagerTest extends AdTestBase {
    private final SecondaryPreloadManager manager = SecondaryPreloadManager.getInstance();

    /**
     * Drains the queue through pollAd, returning held ids in queue order and leaving the manager
     * empty.
     */
    private List<String> heldIds() {
        List<String> ids = new ArrayList<>();
        for (MoPubInterstitialAd ad; (ad = (MoPubInterstitialAd) manager.pollAd(activity)) != null; ) {
            ids.add(ad.adUnitId);
        }
        return ids;
    }

    @Test
    public void oneChainLoadsEachIdOnceInRotationFromARandomStart() {
        List<String> ids = Arrays.asList(MOPUB_A, MOPUB_B, MOPUB_C);
        prefs("oppEasRec", "{\"mat\":[\"" + MOPUB_A + "\",\"" + MOPUB_B + "\",\"" + MOPUB_C + "\"]}");
        manager.loadAdsDelayed(activity, 0);
        // A second call while the chain runs; the later check that each id is held exactly once
        // shows it added no loads.
        manager.loadAdsDelayed(activity, 0);
        assertTrue(manager.handler.hasMessages(10));
        idle(1);
        assertFalse(manager.handler.hasMessages(10));

        List<String> held = heldIds();
        List<String> rotated = new ArrayList<>(ids);
        // Rotating so the first held id leads: for example, held starting with MOPUB_B expects B,
        // C, A, so equality proves rotation order.
        Collections.rotate(rotated, -ids.indexOf(held.get(0)));
        assertEquals(rotated, held);
    }

    @Test
    public void heldIdsAreSkippedAndAFailedLoadMovesTheChainOn() {
        prefs("oppEasRec", "{\"mat\":[\"" + MOPUB_A + "\",\"bad\",\"" + MOPUB_B + "\"]}");
        manager.loadAdsDelayed(activity, 0);
        idle(1);
        MoPubInterstitialAd taken = (MoPubInterstitialAd) manager.pollAd(activity);
        // The id still held is skipped, so this chain tries only the taken id and bad.
        manager.loadAdsDelayed(activity, 0);
        idle(1);

        List<String> held = heldIds();
        assertEquals(2, held.size());
        assertTrue(held.contains(MOPUB_A) && held.contains(MOPUB_B));
        // The reloaded taken id joins the queue after the one that stayed.
        assertEquals(held.get(1), taken.adUnitId);
        assertEquals(2, Collections.frequency(events(), "8326_1"));
        assertEquals(5, Collections.frequency(events(), "7934"));
    }
}
