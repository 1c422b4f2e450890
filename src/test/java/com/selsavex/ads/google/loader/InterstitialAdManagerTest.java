package com.selsavex.ads.google.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.selsavex.ads.AdTestBase;
import com.selsavex.ads.BaseAd;
import com.selsavex.ads.placement.AdProviderFactory;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;

import org.junit.Test;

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
        ad.show();
        idle(1);

        assertEquals(Arrays.asList("shown", "dismissed", "failed SHOW_FAILED_TO_INVALID"), recorder.calls);
        assertTrue(events().contains("g2706_2"));
    }

    @Test
    public void aChainArmsItsOneMinuteResetAndDropsItWhenItEnds() {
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
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InterstitialAdManager.getInstance().scheduleLoad(activity, 0);
        idle(1);

        assertEquals(Collections.emptyList(), events());
    }
}
