/*
 * Checks the Google interstitial path through AdProviderFactory and InterstitialAdManager. A
 * loaded ad shows once then fails, and an ad loaded for a since-destroyed screen is not handed
 * out. A load chain arms message 100 and clears it on ending, and nothing loads while offline.
 */
package com.selsavex.ads.google.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.selsavex.ads.AdTestBase;
import com.selsavex.ads.BaseAd;
import com.selsavex.ads.placement.AdProviderFactory;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class InterstitialAdManagerTest extends AdTestBase {

    @Test
    public void googleInterstitialShowsOnceThenFailsWithTheSdkCode() throws Exception {
        prefs("google", "{\"googleInterstitialAdIds\":[\"" + ADMOB_A + "\"]}");
        AdProviderFactory.scheduleInterstitial(activity, AdNetwork.GOOGLE, 0);
        idle(1);
        BaseAd ad = AdProviderFactory.getInterstitialAd(activity, AdNetwork.GOOGLE);
        Recorder recorder = new Recorder();
        ad.setShowListener(recorder);
        ad.show();
        idle(1);
        // The second show on the used ad reports an invalid show and is expected to log g2706_2.
        ad.show();
        idle(1);

        assertEquals(Arrays.asList("shown", "dismissed", "failed SHOW_FAILED_TO_INVALID"), recorder.calls);
        assertTrue(events().contains("g2706_2"));
    }

    @Test
    public void adsLoadedOnAClosedScreenAreNotHandedOut() throws Exception {
        prefs("google", "{\"googleInterstitialAdIds\":[\"" + ADMOB_A + "\"]}");
        // A separate screen schedules the load, so the base activity stays alive to make the
        // request after that screen closes.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        AdProviderFactory.scheduleInterstitial(screen.get(), AdNetwork.GOOGLE, 0);
        idle(1);
        // Destroyed after its ad loaded; the request from the live activity must still get null.
        screen.pause().stop().destroy();

        assertNull(AdProviderFactory.getInterstitialAd(activity, AdNetwork.GOOGLE));
    }

    @Test
    public void aChainArmsItsOneMinuteResetAndDropsItWhenItEnds() {
        // The bad id makes one load in the chain fail, yet the chain still ends within a second.
        prefs("google", "{\"googleInterstitialAdIds\":[\"" + ADMOB_A + "\",\"bad\"]}");
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.scheduleLoad(activity, 0);
        assertTrue(manager.handler.hasMessages(100));
        idle(1);
        assertFalse(manager.handler.hasMessages(100));
    }

    @Test
    public void nothingLoadsWhileOffline() {
        prefs("google", "{\"googleInterstitialAdIds\":[\"" + ADMOB_A + "\"]}");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network LoadGate.canLoad returns false; the test expects no event to be
        // logged.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InterstitialAdManager.getInstance().scheduleLoad(activity, 0);
        idle(1);

        assertEquals(Collections.emptyList(), events());
    }
}
