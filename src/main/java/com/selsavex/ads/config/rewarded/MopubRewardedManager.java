package com.selsavex.ads.config.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selsavex.ads.AdBase;
import com.selsavex.ads.AdErrorInfo;
import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;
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
 * MoPub 激励广告预加载控制，广告位 id 来自 RemoteConfig.getRowLevIds。
 */
public class MopubRewardedManager {

    /**
     * 可用广告列表
     */
    static final List<MopubRewardedAd> pendingAds = Collections.synchronizedList(new LinkedList<MopubRewardedAd>());
    private static volatile MopubRewardedManager instance = null;
    private boolean loading;
    /**
     * Starts out of range so the first nextId call picks a random starting id.
     */
    private int rotationIndex = Integer.MAX_VALUE;
    // 400：复位加载标记；401：延迟加载
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 400) {
                loading = false;
            } else if (msg.what == 401) {
                tryPreload((Activity) msg.obj);
            }
        }
    };

    public static MopubRewardedManager getInstance() {
        if (instance == null) {
            synchronized (MopubRewardedManager.class) {
                if (instance == null) {
                    instance = new MopubRewardedManager();
                }
            }
        }
        return instance;
    }

    private boolean hasPending(String adUnitId) {
        synchronized (pendingAds) {
            for (MopubRewardedAd ad : pendingAds) {
                if (TextUtils.equals(adUnitId, ad.adUnitId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the first remaining id; its result calls back here with the same list. An empty list
     * ends the round and drops the one-minute guard.
     */
    final void preloadNext(final Activity context, final List<String> waits) {
        if (waits.isEmpty()) {
            loading = false;
            handler.removeMessages(400);
            return;
        }
        // Either result moves the round on to the next id, on the main thread.
        final Runnable next = new Runnable() {
            @Override
            public void run() {
                preloadNext(context, waits);
            }
        };
        MopubRewardedAd ad = new MopubRewardedAd(context, waits.remove(0));
        ad.setListener(new AdLoadListener() {
            @Override
            public void onLoadFailed(AdFailure failure) {
                handler.post(next);
            }

            @Override
            public void onLoaded(AdErrorInfo loaded) {
                handler.post(next);
            }
        });
        try {
            ad.load();
        } catch (Exception ignored) {
        }
    }

    private void tryPreload(Activity context) {
        // Only one round at a time; the guard clears loading if a load never calls back.
        if (loading || !LoadGate.canLoad(context)) {
            return;
        }
        List<String> ids = RemoteConfig.getRowLevIds(context);
        if (ids == null || ids.isEmpty() || ids.contains("abmKsp")) {
            return;
        }
        synchronized (pendingAds) {
            Iterator<MopubRewardedAd> iter = pendingAds.iterator();
            while (iter.hasNext()) {
                if (!iter.next().isReady()) {
                    iter.remove();
                }
            }
        }
        if (pendingAds.size() < ids.size()) {
            List<String> waits = new ArrayList<>();
            for (String ignored : ids) {
                String adUnitId = nextId(ids);
                if (!hasPending(adUnitId)) {
                    waits.add(adUnitId);
                }
            }
            loading = true;
            handler.removeMessages(400);
            handler.sendEmptyMessageDelayed(400, TimeUnit.MINUTES.toMillis(1));
            preloadNext(context, waits);
        }
    }

    void removeAd(MopubRewardedAd ad) {
        pendingAds.remove(ad);
    }

    void addAd(MopubRewardedAd ad) {
        synchronized (pendingAds) {
            if (!pendingAds.contains(ad)) {
                pendingAds.add(ad);
            }
        }
    }

    /**
     * 提取广告：the returned ad leaves the queue; ads no longer ready are dropped on the way.
     */
    public AdBase takeAd(Activity context) {
        EventLog.log(context, "7310");
        MopubRewardedAd ad = null;
        if (pendingAds.isEmpty()) {
            EventLog.log(context, "7311");
            return null;
        }
        do {
            ad = pendingAds.isEmpty() ? null : pendingAds.remove(0);
        } while (ad != null && !ad.isReady());
        EventLog.log(context, ad == null ? "7312" : "7313");
        return ad;
    }

    /**
     * Round-robin over ids from a random start; a list that shrank picks a new start.
     */
    private String nextId(List<String> ids) {
        if (rotationIndex > ids.size()) {
            rotationIndex = new Random().nextInt(ids.size());
        }
        if (++rotationIndex >= ids.size()) {
            rotationIndex = 0;
        }
        return ids.get(rotationIndex);
    }

    /**
     * 触发广告加载：a positive delay posts one message 401, and further delayed calls are dropped
     * while it waits; zero or less loads at once.
     */
    public void scheduleLoad(Activity context, int delaySeconds) {
        if (delaySeconds > 0) {
            if (!handler.hasMessages(401)) {
                handler.sendMessageDelayed(handler.obtainMessage(401, context), TimeUnit.SECONDS.toMillis(delaySeconds));
            }
        } else {
            tryPreload(context);
        }
    }
}
