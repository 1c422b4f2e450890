/*
 * Keeps per-name limit records parsed from a JSON array stored under the "freActSta" preference,
 * in a static concurrent map that all callers share. ensureLoaded parses only while the map is
 * empty. getConfig reads the map without loading, so a lookup made before any load returns null.
 */
package com.selsavex.ads.cache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import lib.core.util.Prefs;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从偏好设置读取、按名称索引的配置。
 */
public class ActivityConfig {
    public String name;
    public int recordType;
    public int pcrLimit;
    public int rubLimit;

    static ConcurrentHashMap<String, ActivityConfig> configs = new ConcurrentHashMap<>();

    public static ActivityConfig getConfig(Activity activity, String str) {
        return configs.containsKey(str) ? configs.get(str) : null;
    }

    public static void ensureLoaded(Activity activity) {
        if (configs.isEmpty()) {
            loadConfigs(activity);
        }
    }

    /**
     * Synchronized so that two loads cannot interleave their puts. Records are added or replaced
     * by name, but none are removed. A missing or empty preference returns with the map unchanged.
     */
    public static synchronized void loadConfigs(Context context) {
        try {
            String str = (String) Prefs.get(context, "freActSta", "");
            if (TextUtils.isEmpty(str)) {
                return;
            }
            JSONArray array = new JSONArray(str);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element makes object null, so the next line throws, and the
                    // catch ends the load with only the earlier entries stored.
                    JSONObject object = array.optJSONObject(i);
                    ActivityConfig config = new ActivityConfig();
                    config.name = object.optString("legEgbMod");
                    config.recordType = object.optInt("seaRecOmo");
                    config.pcrLimit = object.optInt("seaPcr");
                    config.rubLimit = object.optInt("rub");

                    // When two elements share a name, the later one replaces the earlier one.
                    configs.put(config.name, config);
                }
            }
        } catch (Exception e) {
        }
    }
}
