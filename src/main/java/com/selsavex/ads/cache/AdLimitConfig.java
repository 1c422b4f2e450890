/*
 * Counts shows of ads whose info matches a configured string and decides whether more shows are
 * allowed. The match string and limit are parsed once from the "freFas" preference into a static
 * instance. The count lives in the "dis" preference, so it outlasts the process and is shared by
 * recordMatchedShow and shouldShow.
 */
package com.selsavex.ads.cache;

import android.content.Context;
import android.text.TextUtils;

import lib.core.util.Prefs;

import org.json.JSONObject;

/**
 * 按匹配字符串统计广告展示次数的限制配置。
 */
public class AdLimitConfig {

    private static AdLimitConfig instance;
    public String matchString; //与广告信息匹配的字符串。
    public int displayLimit;//允许展示的次数。

    /**
     * 记录广告展示情况
     * @param context context
     * @param adInfo 展示广告信息
     *
     */
    public static void recordMatchedShow(Context context, String adInfo) {
        try {
            AdLimitConfig config = getInstance(context);
            if (config != null && !TextUtils.isEmpty(config.matchString) && !TextUtils.isEmpty(adInfo)) {
                // The contains test already covers equality, so any adInfo holding the match
                // string counts. For example, matchString "abc" with adInfo "xabcx" raises the
                // stored count by one.
                if (TextUtils.equals(adInfo, config.matchString) || adInfo.contains(config.matchString)) {
                    int count = (int) Prefs.get(context, "dis", 0);
                    Prefs.put(context, "dis", count + 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the cached instance, or else tries a load. It stays null while the preference is
     * empty or unparsable, and each later call tries again.
     */
    public static AdLimitConfig getInstance(Context context) {
        try {
            if (instance != null) {
                return instance;
            }
            loadConfig(context);
        } catch (Exception e) {
        }
        return instance;
    }

    public static void loadConfig(Context context) {
        try {
            String str = (String) Prefs.get(context, "freFas", "");
            if (TextUtils.isEmpty(str)) {
                return;
            }
            JSONObject object = new JSONObject(str);
            AdLimitConfig adLimitConfig = new AdLimitConfig();
            adLimitConfig.matchString = object.optString("strDec");
            adLimitConfig.displayLimit = object.optInt("dis");
            instance = adLimitConfig;
        } catch (Exception e) {
        }
    }

    public static boolean shouldShow(Context context) {
        try {
            AdLimitConfig config = getInstance(context);
            if (config != null && !TextUtils.isEmpty(config.matchString)) {
                int count = (int) Prefs.get(context, "dis", 0);
                // Example: with displayLimit 3, a count of 2 gives true and a count of 3 gives
                // false. A JSON without "dis" gives a limit of 0, so the result is false. No
                // config, or an empty match string, also gives false.
                return count < config.displayLimit;
            }
        } catch (Exception e) {
        }
        return false;
    }

}
