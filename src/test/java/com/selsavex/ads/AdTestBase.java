/*
 * Robolectric base for the ad tests. Before each test, reflection clears the static instance field
 * of three config classes and a new activity is built. After each test, two minutes of main-looper
 * time run, then all five ad managers are polled until none returns an ad. Helpers store
 * preference strings, advance the looper, read logged events back from ShadowLog and record show
 * callbacks in order.
 */
package com.selsavex.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selsavex.ads.cache.AdLimitConfig;
import com.selsavex.ads.config.RemoteConfig;
import com.selsavex.ads.config.rewarded.MopubRewardedManager;
import com.selsavex.ads.google.GoogleAdConfig;
import com.selsavex.ads.google.loader.InterstitialAdManager;
import com.selsavex.ads.interstitial.SecondaryPreloadManager;
import com.selsavex.ads.nativead.PrimaryPreloadManager;
import com.selsavex.ads.preload.PreloadManager;

import lib.core.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test on a fresh activity with no cached config, and leaves every loader idle and
 * every queue empty afterwards, since loaders and caches are static within one sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    /**
     * Fixed ad unit ids that tests embed in config JSON and compare against loaded ads.
     */
    protected static final String MOPUB_A = "0123456789abcdef0123456789abcdef";
    protected static final String MOPUB_B = "fedcba9876543210fedcba9876543210";
    protected static final String MOPUB_C = "00000000000000000000000000000abc";
    protected static final String ADMOB_A = "ca-app-pub-1234/5678";
    protected static final String ADMOB_B = "ca-app-pub-1234/8765";

    protected Activity activity;

    @Before
    public void setUpAds() throws Exception {
        for (Class<?> type : new Class<?>[]{RemoteConfig.class, GoogleAdConfig.class, AdLimitConfig.class}) {
            // getDeclaredField throws when a class has no field named instance, which fails setup
            // for every test.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // setup() takes the activity through create, start and resume, so it is neither finishing
        // nor destroyed for LoadGate.canLoad.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void leaveLoadersIdle() {
        // Two minutes of virtual time also run delayed messages, such as the one-minute loading
        // resets, before the queues are drained.
        idle(120);
        // The body is empty; || stops at the first manager that returns an ad, so the loop ends
        // only on a pass where all five return null.
        while (PrimaryPreloadManager.getInstance().pollAd(activity) != null
                || SecondaryPreloadManager.getInstance().pollAd(activity) != null
                || InterstitialAdManager.getInstance().pollAd(activity) != null
                || PreloadManager.getInstance().takeAd(activity) != null
                || MopubRewardedManager.getInstance().takeAd(activity) != null) {
        }
    }

    protected void prefs(String key, String value) {
        Prefs.put(activity, key, value);
    }

    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The events logged so far, in order. */
    protected static List<String> events() {
        List<String> events = new ArrayList<>();
        // Reads the tag that EventLog.log writes, so only events appear, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLog")) {
            events.add(item.msg);
        }
        return events;
    }

    /** Records what show() reports, in order. */
    public static class Recorder implements AdShowListener {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onShowFailed(AdFailure failure) {
            // Uses the enum name, giving for example failed SHOW_FAILED_TO_INVALID.
            calls.add("failed " + failure);
        }

        @Override
        public void onShown() {
            calls.add("shown");
        }

        @Override
        public void onDismissed() {
            calls.add("dismissed");
        }

        @Override
        public void onClicked() {
            calls.add("clicked");
        }

        @Override
        public void onRewarded(Object reward) {
            calls.add("rewarded");
        }
    }
}
