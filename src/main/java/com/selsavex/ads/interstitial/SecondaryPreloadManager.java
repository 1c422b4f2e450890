/*
 * Preloads interstitial ads for the configured unit ids and keeps the loaded ones in a shared
 * cache. loadAds runs either directly or from the main-thread handler. It drops ads that are no
 * longer ready, gathers the ids not yet cached in rotation order, sets the loading flag and starts
 * loadNext. Each load result posts loadNext again with the remaining ids, so ads load one at a
 * time until the list empties and the flag clears. Loaded ads enter the cache through addAd, and
 * pollAd hands out the oldest ready one.
 */
package com.selsavex.ads.interstitial;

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

/**
 * 插屏缓存管理器。为配置中尚未缓存的广告位ID依次预加载插屏广告。
 */
public class SecondaryPreloadManager {

    private static volatile SecondaryPreloadManager instance = null;

    /**
     * Filled by MoPubInterstitialAd when a load finishes and drained from the front by pollAd, so
     * ads are served in the order they finished loading.
     */
    static final List<MoPubInterstitialAd> ads = Collections.synchronizedList(new LinkedList<MoPubInterstitialAd>());

    /**
     * Larger than any list size, so the first nextUnitId call picks a random starting position.
     */
    private int rotationIndex = Integer.MAX_VALUE;

    /**
     * Set while a load chain runs and makes new loadAds calls return early; cleared when loadNext
     * finds no ids left, or by message 10.
     */
    private boolean loading;

    // 10：重置加载标记；11：延迟加载
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    loading = false;
                    break;
                case 11:
                    loadAds((Activity) msg.obj);
                    break;
            }
        }
    };

    private boolean containsUnitId(String unitId) {
        try {
            if (ads != null && !ads.isEmpty()) {
                for (MoPubInterstitialAd ad : ads) {
                    if (ad != null && TextUtils.equals(unitId, ad.adUnitId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static SecondaryPreloadManager getInstance() {
        if (instance == null) {
            synchronized (SecondaryPreloadManager.class) {
                if (instance == null) {
                    instance = new SecondaryPreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Takes and removes the first id, then starts its load; the listener posts this call again
     * with the same list. With [a, b], a loads, then b, and the third call sees an empty list.
     */
    final void loadNext(Activity activity, List<String> unitIds) {
        try {
            if (unitIds != null && !unitIds.isEmpty()) {
                Iterator<String> it = unitIds.iterator();
                if (it.hasNext()) {
                    String unitId = it.next();
                    it.remove();
                    MoPubInterstitialAd ad = new MoPubInterstitialAd(activity, unitId);
                    ad.setListener(new CacheLoadListener(this, activity, unitIds));
                    ad.load();
                }
            } else {
                // End of the chain: clear the flag and cancel the pending reset message.
                loading = false;
                if (handler != null && handler.hasMessages(10)) {
                    handler.removeMessages(10);
                }
            }
        } catch (Exception e) {
        }
    }

    private void removeUnloaded() {
        try {
            if (ads != null && !ads.isEmpty()) {
                Iterator<MoPubInterstitialAd> it = ads.iterator();
                while (it.hasNext()) {
                    MoPubInterstitialAd ad = it.next();
                    if (ad != null && !ad.isReady()) {
                        it.remove();
                        ad.close();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void loadAds(Activity activity) {
        try {
            if (loading) {
                return;
            }

            if (!LoadGate.canLoad(activity)) {
                return;
            }

            List<String> unitIds = RemoteConfig.getMatIds(activity);
            if (unitIds == null || unitIds.isEmpty()) {
                return;
            }
            // The marker id "abmKsp" anywhere in the config turns preloading off.
            if (unitIds.contains("abmKsp")) {
                return;
            }
            removeUnloaded();
            // Example: ids [a, b, c] with one ready ad for b gives 1 < 3, and the loop below
            // collects a and c.
            if (ads.size() < unitIds.size()) {
                List<String> next = new ArrayList<>();
                // One nextUnitId call per configured id, so an unchanged config yields each id
                // once; ids already in the cache are skipped.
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
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, TimeUnit.MINUTES.toMillis(1));
                }
                loadNext(activity, next);
            }
        } catch (Exception e) {
        }
    }

    public void removeAd(MoPubInterstitialAd ad) {
        try {
            if (!ads.isEmpty() && ads.contains(ad)) {
                ads.remove(ad);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes entries from the front until one is ready, closing not-ready ones on the way;
     * returns null if the cache runs out first.
     */
    public BaseAd pollAd(Activity activity) {
        EventLog.log(activity, "6725");
        if (ads.isEmpty()) {
            EventLog.log(activity, "8605");
            return null;
        }
        MoPubInterstitialAd ad = null;
        do {
            if (ad != null) {
                ad.close();
            }
            if (!ads.isEmpty()) {
                ad = ads.remove(0);
            } else {
                ad = null;
            }
        } while (ad != null && !ad.isReady());

        if (ad == null) {
            EventLog.log(activity, "3606");
        } else {
            EventLog.log(activity, "5687");
        }
        return ad;
    }

    /**
     * Round-robin over the configured ids. With three ids, the first call picks a random r in 0..2
     * and then steps once, so r = 2 wraps to 0 and returns ids[0]; later calls return ids[1],
     * ids[2], ids[0].
     */
    public String nextUnitId(Activity activity) {
        try {
            List<String> unitIds = RemoteConfig.getMatIds(activity);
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
        }
        return null;
    }

    public void addAd(MoPubInterstitialAd ad) {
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
     * A positive delay schedules one main-thread load after that many seconds and ignores further
     * delayed requests while it waits; zero or less runs loadAds at once on the caller's thread.
     */
    public void loadAdsDelayed(Activity activity, int delaySeconds) {
        if (delaySeconds > 0) {
            if (handler != null && !handler.hasMessages(11)) {
                Message message = Message.obtain();
                message.what = 11;
                message.obj = activity;
                handler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(delaySeconds));
            }
        } else {
            loadAds(activity);
        }
    }

}
