/*
 * Keeps a shared cache of loaded native ads for the unit ids from RemoteConfig.getAbdIds and
 * refills it one ad at a time. loadAds is reached directly or through message 21 on the main
 * looper. It removes ads past their availability window, builds the list of uncached ids in
 * rotation order and starts loadNext under the loading flag. NativeCacheLoadListener posts
 * loadNext again after every success or failure until the list is used up, which clears the flag.
 * NativeAdWrapper adds itself on load and removes itself on impression; pollAd returns the oldest
 * available entry.
 */
package com.selsavex.ads.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selsavex.ads.BaseAd;
import com.selsavex.ads.config.RemoteConfig;

import lib.core.util.EventLog;
import lib.core.util.LoadGate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PrimaryPreloadManager {

    private static volatile PrimaryPreloadManager instance = null;

    /**
     * Ordered by load completion; pollAd takes from the front, and an impression removes the shown
     * wrapper.
     */
    static final List<NativeAdWrapper> ads = Collections.synchronizedList(new LinkedList<NativeAdWrapper>());

    /**
     * Integer.MAX_VALUE forces a random starting index on the first nextUnitId call.
     */
    private int rotationIndex = Integer.MAX_VALUE;

    /**
     * Prevents two load chains from running at once; reset by loadNext on an empty list or by
     * message 20.
     */
    private boolean loading;

    // 20：重置加载标记；21：延迟加载
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The delayed load carries its Activity in msg.obj; both cases run on the main thread.
            switch (msg.what) {
                case 20:
                    loading = false;
                    break;
                case 21:
                    loadAds((Activity) msg.obj);
                    break;
            }
        }
    };

    /**
     * Matches by adUnitId; an exception during the scan counts as not found.
     */
    private boolean containsUnitId(String unitId) {
        try {
            if (ads != null && !ads.isEmpty()) {
                for (NativeAdWrapper adWrapper : ads) {
                    if (adWrapper != null && TextUtils.equals(unitId, adWrapper.adUnitId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static PrimaryPreloadManager getInstance() {
        if (instance == null) {
            synchronized (PrimaryPreloadManager.class) {
                if (instance == null) {
                    instance = new PrimaryPreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * One load per call: the head id is removed first, so when the listener calls back here with
     * the same list, the next id comes up. A null or empty list ends the chain.
     */
    final void loadNext(Activity activity, List<String> unitIds) {
        try {
            if (unitIds != null && !unitIds.isEmpty()) {
                Iterator<String> it = unitIds.iterator();
                if (it.hasNext()) {
                    String unitId = it.next();
                    it.remove();
                    NativeAdWrapper ad = new NativeAdWrapper(activity, unitId);
                    ad.setListener(new NativeCacheLoadListener(this, activity, unitIds));
                    ad.load();
                }
            } else {
                loading = false;
                if (handler != null && handler.hasMessages(20)) {
                    handler.removeMessages(20);
                }
            }
        } catch (Exception e) {
        }

    }

    private void removeUnloaded() {
        try {
            if (ads == null || ads.isEmpty()) {
                return;
            }
            Iterator<NativeAdWrapper> it = ads.iterator();
            while (it.hasNext()) {
                NativeAdWrapper ad = it.next();
                // A wrapper that was never loaded or is past its 55-minute window is dropped.
                if (ad != null && !ad.isAvailable()) {
                    it.remove();
                }
            }
        } catch (Exception e) {
        }
    }

    private void loadAds(Activity activity) {
        try {
            // Calls made while a chain is running are dropped, not queued.
            if (loading) {
                return;
            }
            if (!LoadGate.canLoad(activity)) {
                return;
            }
            List<String> unitIds = RemoteConfig.getAbdIds(activity);
            if (unitIds == null || unitIds.isEmpty()) {
                return;
            }
            // A list containing "abmKsp" disables native preloading.
            if (unitIds.contains("abmKsp")) {
                return;
            }
            removeUnloaded();
            // Refill only when fewer ads are cached than ids are configured. Example: with ids [x,
            // y] and one fresh ad for x, 1 < 2 and only y is collected.
            if (ads.size() < unitIds.size()) {
                List<String> next = new ArrayList<>();
                for (String ignored : unitIds) {
                    String unitId = nextUnitId(activity);
                    if (!TextUtils.isEmpty(unitId)) {
                        if (!containsUnitId(unitId)) {
                            next.add(unitId);
                        }
                    }
                }
                loading = true;
                if (handler != null) {
                    handler.removeMessages(20);
                    handler.sendEmptyMessageDelayed(20, TimeUnit.MINUTES.toMillis(1));
                }
                loadNext(activity, next);
            }
        } catch (Exception e) {
        }

    }

    public void removeAd(NativeAdWrapper ad) {
        try {
            if (!ads.isEmpty() && ads.contains(ad)) {
                ads.remove(ad);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pops from the front until an available wrapper turns up, discarding expired ones; returns
     * null when none is left.
     */
    public BaseAd pollAd(Activity activity) {
        EventLog.log(activity, "2019");
        if (ads.isEmpty()) {
            EventLog.log(activity, "3550");
            return null;
        }
        NativeAdWrapper adWrapper;
        do {
            if (!ads.isEmpty()) {
                adWrapper = ads.remove(0);
            } else {
                adWrapper = null;
            }
        } while (adWrapper != null && !adWrapper.isAvailable());
        if (adWrapper == null) {
            EventLog.log(activity, "461");
        } else {
            EventLog.log(activity, "8165");
        }
        return adWrapper;
    }

    /**
     * Steps through the configured ids in a cycle from a random first position. For example, with
     * four ids and a random 3, the first result is ids[0]. Returns null for an empty config, the
     * marker id or an exception.
     */
    public String nextUnitId(Activity activity) {
        List<String> unitIds;
        try {
            unitIds = RemoteConfig.getAbdIds(activity);
            if (unitIds == null || unitIds.isEmpty()) {
                return null;
            }

            if (unitIds.contains("abmKsp")) {
                return null;
            }

            if (rotationIndex > unitIds.size()) {
                rotationIndex = new Random().nextInt(unitIds.size());
            }

            if (++rotationIndex >= unitIds.size()) {
                rotationIndex = 0;
            }
            return unitIds.get(rotationIndex);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An ad already present is not added twice.
     */
    public void addAd(NativeAdWrapper ad) {
        try {
            if (!ads.contains(ad)) {
                synchronized (ads) {
                    ads.add(ad);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Delays above zero queue a single main-thread load, and more delayed requests are ignored
     * while it is pending; zero or less loads at once.
     */
    public void loadAdsDelayed(Activity activity, int delaySeconds) {
        if (delaySeconds > 0) {
            if (handler != null && !handler.hasMessages(21)) {
                Message message = Message.obtain();
                message.what = 21;
                message.obj = activity;
                handler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(delaySeconds));
            }
        } else {
            loadAds(activity);
        }
    }

}
