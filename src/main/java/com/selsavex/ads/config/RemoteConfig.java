/*
 * Holds one process-wide config, parsed from a JSON string saved in preferences, behind static
 * getters that catch every exception: ad unit ID lists, percentage rolls and a flag. getInstance
 * builds the instance on first use through loadConfig. If the stored string is empty or cannot be
 * parsed, instance stays null and each getter returns its default. Once set, the instance is
 * replaced only by calling loadConfig directly.
 */
package com.selsavex.ads.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import lib.core.util.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程配置
 */
public class RemoteConfig {

    private static RemoteConfig instance = null;

    private List<String> matIds;
    private List<String> rowLevIds;
    private List<String> abdIds;
    private List<String> takConIds;

    // 概率（0-100）
    private int bodAdChance;
    // 概率（0-100）
    private int dipFliChance;
    // 为 1 时只使用 mopub 原生广告
    private int mopubOnlyNativeFlag;

    public static RemoteConfig getInstance(Context context) {
        try {
            if (instance != null) {
                return instance;
            }
            // While nothing is stored, every call reads and parses the preference again.
            loadConfig(context);
        } catch (Exception e) {
        }
        return instance;
    }

    public static List<String> getMatIds(Context context) {
        List<String> result = new ArrayList<>();
        try {
            RemoteConfig config = getInstance(context);
            if (config != null && config.matIds != null && !config.matIds.isEmpty()) {
                // A list containing "abmKsp" makes the getter return null rather than a list, so
                // callers must handle null as well as empty.
                if (config.matIds.contains("abmKsp")) {
                    return null;
                }
                result.addAll(config.matIds);
            }
            // When no IDs are configured, two built-in IDs are returned instead.
            if (result.isEmpty()) {
                if (!TextUtils.isEmpty("YOUR_AD_UNIT_ID_1")) {
                    result.add("YOUR_AD_UNIT_ID_1");
                }
                if (!TextUtils.isEmpty("YOUR_AD_UNIT_ID_2")) {
                    result.add("YOUR_AD_UNIT_ID_2");
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static List<String> getAbdIds(Context context) {
        List<String> result = new ArrayList<>();
        try {
            RemoteConfig config = getInstance(context);
            // Unlike the other ID getters, this one has no built-in fallback, so an unset config
            // gives an empty list.
            if (config != null && config.abdIds != null && !config.abdIds.isEmpty()) {
                if (config.abdIds.contains("abmKsp")) {
                    return null;
                }
                result.addAll(config.abdIds);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static List<String> getRowLevIds(Context context) {
        List<String> result = new ArrayList<>();
        try {
            RemoteConfig config = getInstance(context);
            if (config != null && config.rowLevIds != null && !config.rowLevIds.isEmpty()) {
                if (config.rowLevIds.contains("abmKsp")) {
                    return null;
                }
                result.addAll(config.rowLevIds);
            }
            if (result.isEmpty()) {
                if (!TextUtils.isEmpty("YOUR_AD_UNIT_ID_3")) {
                    result.add("YOUR_AD_UNIT_ID_3");
                }
                if (!TextUtils.isEmpty("YOUR_AD_UNIT_ID_4")) {
                    result.add("YOUR_AD_UNIT_ID_4");
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean rollBodAd(Context context) {
        try {
            RemoteConfig config = getInstance(context);
            if (config != null) {
                // nextInt(100) returns 0 to 99. With a chance of 40, results 0 to 39 succeed,
                // which is 40 of 100 outcomes. A chance of 0 never succeeds, and 100 or more
                // always succeeds.
                if (config.bodAdChance != 0 && new Random().nextInt(100) < config.bodAdChance) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean rollDipFli(Context context) {
        try {
            RemoteConfig config = getInstance(context);
            if (config != null) {
                if (config.dipFliChance != 0 && new Random().nextInt(100) < config.dipFliChance) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean hasBodAd(Activity activity) {
        try {
            RemoteConfig config = getInstance(activity);
            // True only when a config exists and its chance is nonzero; the catch path returns
            // true.
            return config != null && config.bodAdChance != 0;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 只使用mopub的原生广告
     */
    public static boolean isMopubOnlyNative(Context context) {
        try {
            RemoteConfig config = getInstance(context);
            if (config == null) {
                return false;
            }
            // Only the exact value 1 turns the flag on; a missing key reads as 0.
            if (config.mopubOnlyNativeFlag == 1) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns null, not an empty list, for a missing or empty array, so the getters treat both the
     * same as unset.
     */
    private static List<String> parseIds(JSONArray array) {
        List<String> result = null;
        if (array != null && array.length() > 0) {
            result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
        }
        return result;
    }

    public static void loadConfig(Context context) {
        try {
            // Stored under "oppEasRec", with "" as the default when nothing was saved.
            String value = (String) Prefs.get(context, "oppEasRec", "");
            if (TextUtils.isEmpty(value)) {
                return;
            }
            JSONObject obj = new JSONObject(value);
            instance = new RemoteConfig();
            // optInt gives 0 for a missing or non-numeric key, and 0 turns off the matching roll
            // or flag.
            instance.bodAdChance = obj.optInt("bodAda");
            instance.dipFliChance = obj.optInt("dipFli");
            instance.mopubOnlyNativeFlag = obj.optInt("mopubOnlyNative");
            instance.matIds = parseIds(obj.optJSONArray("mat"));
            instance.rowLevIds = parseIds(obj.optJSONArray("rowLev"));
            instance.abdIds = parseIds(obj.optJSONArray("abd"));
            instance.takConIds = parseIds(obj.optJSONArray("takCon"));
        } catch (Exception e) {
        }
    }
}
