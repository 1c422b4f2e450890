/*
 * Exercises a native ad that is served as an interstitial, and a preload chain, under Robolectric.
 * Each test writes a JSON config with the base class's prefs helper and then schedules or loads an
 * ad. It then runs the main looper with idle, so that the answers the stub SDKs post can arrive
 * before the test checks the ad, the callbacks the Recorder collected and any activity started.
 */
package com.selsavex.ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsavex.ads.AdActivity;
import com.selsavex.ads.AdTestBase;
import com.selsavex.ads.BaseAd;
import com.selsavex.ads.placement.AdProviderFactory;
import com.selsavex.ads.placement.NetworkPolicy.AdNetwork;
import com.stckman.war.odyssey.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class NativeAdWrapperTest extends AdTestBase {

    @Test
    public void nativeAdOpensInAdActivityAndReportsShownClickedDismissed() throws Exception {
        prefs("oppEasRec", "{\"mopubOnlyNative\":1,\"bodAda\":100,\"abd\":[\"" + MOPUB_C + "\"]}");
        AdProviderFactory.scheduleInterstitial(activity, AdNetwork.MOPUB, 0);
        idle(1);
        BaseAd ad = AdProviderFactory.getInterstitialAd(activity, AdNetwork.MOPUB);
        Recorder recorder = new Recorder();
        ad.setShowListener(recorder);
        ad.show();

        // Showing does not render in place: it starts AdActivity, and the started intent is reused
        // to build that screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        // setup attaches the ad view to a window, and the stub NativeAd reports its impression on
        // that first attach.
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, started).setup();
        idle(1);
        TextView title = screen.get().findViewById(R.id.native_ad_title);
        assertEquals(MOPUB_C, title.getText().toString());
        ((View) title.getParent()).performClick();
        // Tearing the screen down is what yields dismissed, after shown and clicked.
        screen.pause().stop().destroy();

        assertEquals(Arrays.asList("shown", "clicked", "dismissed"), recorder.calls);
        // A shown ad is handed out only once.
        assertNull(AdProviderFactory.getInterstitialAd(activity, AdNetwork.MOPUB));
    }

    @Test
    public void aChainArmsItsOneMinuteResetAndDropsItWhenItEnds() {
        // "bad" is not 32 hex digits, so the stub fails that request while MOPUB_C fills.
        prefs("oppEasRec", "{\"abd\":[\"" + MOPUB_C + "\",\"bad\"]}");
        PrimaryPreloadManager manager = PrimaryPreloadManager.getInstance();
        manager.loadAdsDelayed(activity, 0);
        // Message 20 is pending while the chain runs and is gone once both requests have answered.
        assertTrue(manager.handler.hasMessages(20));
        idle(1);
        assertFalse(manager.handler.hasMessages(20));
    }

    @Test
    @Config(instrumentedPackages = "com.selsavex.ads")
    public void aNativeAdPastFiftyFiveMinutesIsNotShown() throws Exception {
        prefs("oppEasRec", "{\"mopubOnlyNative\":1,\"bodAda\":100,\"abd\":[\"" + MOPUB_C + "\"]}");
        AdProviderFactory.scheduleInterstitial(activity, AdNetwork.MOPUB, 0);
        idle(1);
        BaseAd ad = AdProviderFactory.getInterstitialAd(activity, AdNetwork.MOPUB);
        // 55 * 60 = 3300, the fifty-five minutes in the test name, pass between load and show.
        idle(55 * 60);
        Recorder recorder = new Recorder();
        ad.setShowListener(recorder);
        ad.show();

        assertEquals(Arrays.asList("failed SHOW_FAILED_TO_INVALID"), recorder.calls);
        // The failure is the only callback, and no AdActivity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
