/*
 * Keeps a process-wide pool of loaded Google interstitials and fills it by loading ad unit ids one
 * after another. tryLoad drops stale entries, builds a list of ids not already pooled and starts
 * loadNext. Each load's listener posts back to the main-thread handler to call loadNext again,
 * consuming the list until it is empty, which clears the loading flag. The flag blocks overlapping
 * runs, and a one-minute handler message clears it if the chain stalls. pollAd hands out the first
 * ready ad and discards stale ones ahead of it.
 */
package com.selsavex.ads.google.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selsavex.ads.BaseAd;
import com.selsavex.ads.google.GoogleAdConfig;

import lib.core.util.EventLog;
import lib.core.util.LoadGate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class InterstitialAdManager {
    /**
     * Static and shared with GoogleInterstitialAd, which adds to it on load and removes from it on
     * display. Entries stay in load order, and pollAd takes from the front.
     */
    static final List<GoogleInterstitialAd>
            loadedAds = Collections.synchronizedList(new LinkedList<GoogleInterstitialAd>());
    private static volatile InterstitialAdManager instance = null;
    // 依次加载广告位期间为 true
    private boolean loading;
    /**
     * Starting above any list size makes the first nextAdId call pick a random start.
     */
    private int rotationIndex = Integer.MAX_VALUE;

    public void removeAd(GoogleInterstitialAd googleInterstitialAd) {
        try {
            if (!loadedAds.isEmpty() && loadedAds.contains(googleInterstitialAd)) {
                loadedAds.remove(googleInterstitialAd);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: a pool of [stale, readyA, readyB] loses the stale entry for good, returns readyA
     * and keeps readyB. An empty pool, or one holding only stale ads, returns null.
     */
    public BaseAd pollAd(Activity activity) {
        EventLog.log(activity, "g394");

        GoogleInterstitialAd ad = null;
        if (loadedAds.isEmpty()) {
            EventLog.log(activity, "g3501");
            return ad;
        }
        do {
            if (!loadedAds.isEmpty()) {
                ad = loadedAds.remove(0);
            } else {
                ad = null;
            }
        } while (ad != null && !ad.isReady());
        if (ad == null) {
            EventLog.log(activity, "g7213");
        } else {
            EventLog.log(activity, "g8975");
        }
        return ad;
    }

    // 轮换取下一个广告位 id
    public String nextAdId(Activity activity) {
        try {
            List<String> ids = GoogleAdConfig.getInterstitialIds(activity);
            if (ids != null && !ids.isEmpty()) {
                if (ids.contains("abmKsp")) {
                    return null;
                }
                // Example: with 3 ids and the index at MAX_VALUE, a random 0..2 is drawn, say 1.
                // The increment makes it 2, so ids[2] is returned, and the next call wraps to
                // ids[0]. An index equal to the size skips the redraw and wraps through the check
                // below.
                if (rotationIndex > ids.size()) {
                    rotationIndex = new Random().nextInt(ids.size());
                }
                rotationIndex++;
                if (rotationIndex >= ids.size()) {
                    rotationIndex = 0;
                }
                return ids.get(rotationIndex);
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Matches on ad unit id, so any pooled wrapper for the same id counts as loaded.
     */
    private boolean isLoaded(String id) {
        try {
            if (loadedAds != null && !loadedAds.isEmpty()) {
                for (GoogleInterstitialAd ad : loadedAds) {
                    if (ad != null && TextUtils.equals(id, ad.adUnitId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Double-checked locking on the volatile field creates a single shared manager.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    public void addAd(GoogleInterstitialAd googleInterstitialAd) {
        try {
            // The same wrapper is not added twice.
            if (!loadedAds.contains(googleInterstitialAd)) {
                synchronized (loadedAds) {
                    loadedAds.add(googleInterstitialAd);
                }
            }
        } catch (Exception e) {
        }
    }

    // delaySeconds 大于 0 时延迟加载，否则立即加载
    public void scheduleLoad(Activity activity, int delaySeconds) {
        // Only one delayed load (message 101) can be pending, so a second delayed request is
        // dropped until it runs. A delay of zero or less loads immediately. The activity travels
        // in message.obj.
        if (delaySeconds > 0) {
            if (this.handler != null && !this.handler.hasMessages(101)) {
                Message message = Message.obtain();
                message.what = 101;
                message.obj = activity;
                this.handler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(delaySeconds));
                return;
            }
            return;
        }
        tryLoad(activity);
    }

    private void tryLoad(Activity activity) {
        try {
            if (loading) {
                return;
            }
            // Loading also requires that no chain is running, that LoadGate allows it and that
            // non-empty ids without the "abmKsp" marker exist.
            if (!LoadGate.canLoad(activity)) {
                return;
            }


            List<String> ids = GoogleAdConfig.getInterstitialIds(activity);
            if (ids == null || ids.isEmpty()) {
                return;
            }
            if (ids.contains("abmKsp")) {
                return;
            }


            removeExpired();

            // The loop calls nextAdId once per configured id, so the rotation advances by the id
            // count. Example: ids [A, B] with A pooled yields requestIds [B]. A list with repeated
            // ids can request the same id twice.
            if (loadedAds.size() < ids.size()) {
                List<String> requestIds = new ArrayList<>();
                for (String idStr : ids) {
                    String id = nextAdId(activity);
                    if (!TextUtils.isEmpty(id) && !isLoaded(id)) {
                        requestIds.add(id);
                    }
                }
                // The flag is set even when requestIds ends up empty; loadNext then clears it at
                // once.
                loading = true;
                // Re-arms the one-minute reset of loading, replacing any reset already queued.
                if (handler != null) {
                    handler.removeMessages(100);
                    handler.sendEmptyMessageDelayed(100, TimeUnit.MINUTES.toMillis(1));
                }

                loadNext(activity, requestIds);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the first id, removes it from the shared list that the listener also holds, starts
     * that single load and returns. The next id loads only after that ad's callback posts back
     * here.
     */
    final void loadNext(Activity activity, List<String> ids) {
        try {
            if (ids != null && !ids.isEmpty()) {

                Iterator<String> it = ids.iterator();
                while (it.hasNext()) {
                    String id = it.next();
                    it.remove();

                    GoogleInterstitialAd ad = new GoogleInterstitialAd(activity, id);
                    ad.setLoadListener(new InterstitialLoadListener(this, activity, ids));
                    ad.load();
                    return;
                }

                return;
            }

            // An empty or null list ends the chain: the flag clears and the pending one-minute
            // reset is cancelled.
            loading = false;
            if (handler != null && handler.hasMessages(100)) {
                handler.removeMessages(100);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops ads that have no loaded ad, whose activity is destroyed or that have passed the isReady
     * age limit.
     */
    private void removeExpired() {
        try {
            if (loadedAds != null && !loadedAds.isEmpty()) {
                Iterator<GoogleInterstitialAd> it = loadedAds.iterator();
                while (it.hasNext()) {
                    GoogleInterstitialAd ad = it.next();
                    // Null entries are left in place.
                    if (ad != null && !ad.isReady()) {
                        it.remove();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // 100：复位加载标记；101：延迟加载
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Runs on the main looper, so both the delayed tryLoad and the flag reset run on the
            // main thread.
            switch (message.what) {
                case 100:
                    // Clears the flag after one minute, so a chain whose callback never arrives
                    // cannot block later loads.
                    loading = false;
                    return;
                case 101:
                    tryLoad((Activity) message.obj);
                    return;
                default:
                    return;
            }
        }
    };
}
