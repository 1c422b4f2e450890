/*
 * Holds Google ad unit id lists parsed from the "google" preference JSON into a lazily loaded
 * static instance. Each getter copies the configured list into a new list per call. When nothing
 * is configured, it falls back to two built-in ids. It returns null when the list holds the marker
 * "abmKsp". InterstitialAdManager checks for both null and that marker before loading anything.
 */
package com.selsavex.ads.google;

import android.content.Context;
import android.text.TextUtils;

import lib.core.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google 广告位 id 配置。
 */
public class GoogleAdConfig {

    private List<String> interstitialIds;//全屏广告
    private List<String> rewardedIds;//视频广告
    private List<String> bannerIds;//横幅广告

    public GoogleAdConfig() {
    }

    private static GoogleAdConfig instance;

    /**
     * Same lazy pattern as the other configs: the instance stays null, and each call retries,
     * until the preference parses.
     */
    public static GoogleAdConfig getInstance(Context context) {
        try {
            if (instance != null) {
                return instance;
            }
            loadConfig(context);
        } catch (Exception e) {
        }
        return instance;
    }

    public static List<String> getInterstitialIds(Context context) {
        List<String> ids = new ArrayList<>();
        try {
            GoogleAdConfig config = getInstance(context);
            if (config != null && config.interstitialIds != null && !config.interstitialIds.isEmpty()) {
                // Returns null rather than an empty list, so no built-in ids are added either.
                if (config.interstitialIds.contains("abmKsp")) {
                    return null;
                }
                ids.addAll(config.interstitialIds);
            }
            // Reached when there is no config or the configured list is null or empty. An
            // exception jumps to the catch and skips this fallback, returning whatever ids were
            // already added.
            if (ids.isEmpty()) {
                if (!TextUtils.isEmpty("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1")) {
                    ids.add("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1");
                }
                if (!TextUtils.isEmpty("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2")) {
                    ids.add("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2");
                }
            }
        } catch (Exception e) {
        }
        return ids;
    }

    public static List<String> getRewardedIds(Context context) {
        List<String> ids = new ArrayList<>();
        try {
            GoogleAdConfig config = getInstance(context);
            if (config != null && config.rewardedIds != null && !config.rewardedIds.isEmpty()) {
                if (config.rewardedIds.contains("abmKsp")) {
                    return null;
                }
                ids.addAll(config.rewardedIds);
            }
            if (ids.isEmpty()) {
                if (!TextUtils.isEmpty("YOUR_ADMOB_REWARDED_UNIT_ID_1")) {
                    ids.add("YOUR_ADMOB_REWARDED_UNIT_ID_1");
                }
                if (!TextUtils.isEmpty("YOUR_ADMOB_REWARDED_UNIT_ID_2")) {
                    ids.add("YOUR_ADMOB_REWARDED_UNIT_ID_2");
                }
            }
        } catch (Exception e) {
        }
        return ids;
    }

    /**
     * Returns null for a missing or empty array, which the getters treat as unconfigured. Each
     * element is read with optString.
     */
    private static List<String> parseIds(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    public static void loadConfig(Context context) {
        try {
            String str = (String) Prefs.get(context, "google", "");
            if (TextUtils.isEmpty(str)) {
                return;
            }
            JSONObject object = new JSONObject(str);

            // A fresh object is filled and assigned only after parsing succeeds, so a parse
            // failure keeps the previous instance.
            GoogleAdConfig cfg = new GoogleAdConfig();
            cfg.interstitialIds = parseIds(object.optJSONArray("googleInterstitialAdIds"));
            cfg.rewardedIds = parseIds(object.optJSONArray("googleRewardedVideoAdIds"));
            cfg.bannerIds = parseIds(object.optJSONArray("googleBannerIds"));

            instance = cfg;
        } catch (Exception e) {
        }
    }

}
