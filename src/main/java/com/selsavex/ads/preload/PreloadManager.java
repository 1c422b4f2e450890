/*
 * Keeps a shared pool of loaded rewarded ads and refills it one ad unit at a time. scheduleLoad
 * runs tryPreload now or later through a main-looper Handler. tryPreload drops stale ads, builds a
 * queue of unit IDs not already pooled, sets the loading flag with a one-minute timeout, and
 * starts preloadNext. Each load result is posted back to the Handler and calls preloadNext with
 * the same queue, so loads run one after another until the queue empties and loading clears.
 * takeAd hands out the oldest ready ad.
 */
package com.selsavex.ads.preload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selsavex.ads.AdBase;
import com.selsavex.ads.AdErrorInfo;
import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;
import com.selsavex.ads.google.GoogleAdConfig;

import lib.core.util.LoadGate;
import lib.core.util.EventLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 奖励视频广告预加载控制
 */
public class PreloadManager {

    /**
     * 可用广告列表
     */
    static final List<InterstitialAd> pendingAds = Collections.synchronizedList(new LinkedList<InterstitialAd>());
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PreloadManager instance = null;
    /**
     * Blocks overlapping preload runs; cleared when the queue drains or by the timeout message.
     */
    private boolean loading;
    /**
     * Starts above any list size so the first nextId picks a random starting slot.
     */
    private int rotationIndex = Integer.MAX_VALUE;
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 300 is the loading timeout; 301 is a delayed request from scheduleLoad that carries
            // the activity in obj.
            if (msg.what == 300) {
                // 加载超时，允许重新预加载
                loading = false;
            } else if (msg.what == 301) {
                tryPreload((Activity) msg.obj);
            }
        }
    };

    private boolean hasPending(String adUnitId) {
        try {
            if (pendingAds != null && !pendingAds.isEmpty()) {
                for (InterstitialAd ad : pendingAds) {
                    // Matches by ad unit ID, so a second ad for a unit already pooled is not
                    // queued; an exception during the scan gives false.
                    if (ad != null && TextUtils.equals(adUnitId, ad.adUnitId)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 预加载下一个广告
     */
    final void preloadNext(Activity context, List<String> waits) {
        try {
            // An empty or null queue ends the run, so loading and its timeout are cleared here.
            if (waits == null || waits.isEmpty()) {
                loading = false;
                if (handler != null && handler.hasMessages(300)) {
                    handler.removeMessages(300);
                }
                return;
            }
            // Takes only the first ID, removing it from the shared queue, and then breaks; the
            // callback's next call continues with the rest.
            Iterator<String> iter = waits.iterator();
            while (iter.hasNext()) {
                String adUnitId = iter.next();
                iter.remove();
                // 预加载
                InterstitialAd ad = new InterstitialAd(context, adUnitId);
                ad.setListener(new PreloadCallback(this, context, waits));
                ad.load();
                break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 移除无效广告
     */
    private void removeExpired() {
        try {
            if (pendingAds != null && !pendingAds.isEmpty()) {
                Iterator<InterstitialAd> iter = pendingAds.iterator();
                while (iter.hasNext()) {
                    InterstitialAd ad = iter.next();
                    // Drops expired ads and those whose activity was destroyed; null entries are
                    // left alone.
                    if (ad != null && !ad.isReady()) {
                        iter.remove();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 尝试预加载
     */
    private void tryPreload(Activity context) {
        try {
            if (loading) {
                return;
            }
            if (!LoadGate.canLoad(context)) {
                return;
            }

            List<String> rewardedIds = GoogleAdConfig.getRewardedIds(context);
            if (rewardedIds == null || rewardedIds.isEmpty()) {
                return;
            }
            if (rewardedIds.contains("abmKsp")) {
                return;
            }
            removeExpired();
            // Refills only while the pool holds fewer ads than there are configured IDs. Example:
            // 3 IDs with 1 pooled means the loop below calls nextId 3 times, visiting all 3 IDs in
            // rotation; the pooled one is skipped, so 2 are queued.
            if (pendingAds.size() < rewardedIds.size()) {
                List<String> waits = new ArrayList<>();
                for (String rewardedId : rewardedIds) {
                    String adUnitId = nextId(context);
                    if (!TextUtils.isEmpty(adUnitId) && !hasPending(adUnitId)) {
                        waits.add(adUnitId);
                    }
                }
                // Set even if waits is empty; preloadNext then clears it at once.
                loading = true;
                if (handler != null) {
                    if (handler.hasMessages(300)) {
                        handler.removeMessages(300);
                    }
                    // If a load never reports back, this one-minute message clears loading so a
                    // later tryPreload can run.
                    handler.sendEmptyMessageDelayed(300, TimeUnit.MINUTES.toMillis(1));
                }
                this.preloadNext(context, waits);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 移除广告
     */
    public void removeAd(InterstitialAd ad) {
        try {
            if (!pendingAds.isEmpty() && pendingAds.contains(ad)) {
                pendingAds.remove(ad);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 提取广告
     */
    public AdBase takeAd(Activity context) {
        EventLog.log(context, "g1680");
        InterstitialAd ad = null;
        if (pendingAds.isEmpty()) {
            EventLog.log(context, "g2450");
            return null;
        }
        do {
            // Removes from the head, discarding ads that are no longer ready, until a ready one or
            // an empty pool remains. For [expired, ready], the expired ad is dropped and the ready
            // one returned. Discarded ads are not put back.
            if (!pendingAds.isEmpty()) {
                ad = pendingAds.remove(0);
            } else {
                ad = null;
            }
        } while (ad != null && !ad.isReady());

        if (ad == null) {
            EventLog.log(context, "g2044");
        } else {
            EventLog.log(context, "g7199");
        }
        return ad;
    }

    /**
     * 获取下个广告ID
     */
    public String nextId(Activity context) {
        try {
            List<String> rewardedIds = GoogleAdConfig.getRewardedIds(context);
            if (rewardedIds == null || rewardedIds.isEmpty()) {
                return null;
            }
            if (rewardedIds.contains("abmKsp")) {
                return null;
            }
            // Re-picks randomly when the index is past the list, as on first use or after the list
            // shrank. Example with 3 IDs: first call picks 1 at random, increments to 2 and
            // returns ids[2]; the next call goes to 3, wraps to 0 and returns ids[0].
            if (rotationIndex > rewardedIds.size()) {
                rotationIndex = new Random().nextInt(rewardedIds.size());
            }
            rotationIndex++;
            if (rotationIndex >= rewardedIds.size()) {
                rotationIndex = 0;
            }
            return rewardedIds.get(rotationIndex);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 添加可用广告
     */
    public void addAd(InterstitialAd ad) {
        // 缓存广告
        try {
            // The same instance is never added twice.
            if (!pendingAds.contains(ad)) {
                synchronized (pendingAds) {
                    pendingAds.add(ad);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 触发广告加载
     */
    public void scheduleLoad(final Activity context, int delaySeconds) {
        // A delayed request is ignored while another is already queued, so the first queued
        // activity is used. A delay of zero or less runs at once on the caller's thread.
        if (delaySeconds > 0) {
            if (handler != null && !handler.hasMessages(301)) {
                Message msg = Message.obtain();
                msg.what = 301;
                msg.obj = context;
                handler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(delaySeconds));
            }
        } else {
            tryPreload(context);
        }
    }

    /**
     * 广告加载监听
     */
    class PreloadCallback extends AdLoadListener {
        final Activity activity;
        final PreloadManager manager;
        /**
         * The same queue object that preloadNext removes from, shared across every load in one
         * run.
         */
        final List<String> list;

        PreloadCallback(PreloadManager manager, Activity activity, List<String> list) {
            this.manager = manager;
            this.activity = activity;
            this.list = list;
        }

        @Override
        public void onLoadFailed(AdFailure failure) {
            // Posting moves preloadNext onto the main thread, whatever thread the SDK callback
            // used.
            if (manager.handler != null) {
                manager.handler.post(new OnAdFailedTask(this));
            }
        }

        @Override
        public void onLoaded(AdErrorInfo adInfo) {
            if (manager.handler != null) {
                manager.handler.post(new OnAdLoadedTask(this));
            }
        }

        /**
         * 加载失败后继续加载下一个
         */
        class OnAdFailedTask implements Runnable {
            final PreloadCallback callback;

            OnAdFailedTask(PreloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Failure advances the queue just like success, so one failing unit does not stop
                // the rest.
                callback.manager.preloadNext(callback.activity, callback.list);
            }
        }

        /**
         * 加载成功后继续加载下一个
         */
        class OnAdLoadedTask implements Runnable {
            final PreloadCallback callback;

            OnAdLoadedTask(PreloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // After a success the ad is already pooled by InterstitialAd, so only the queue
                // needs to advance.
                callback.manager.preloadNext(callback.activity, callback.list);
            }
        }
    }
}
