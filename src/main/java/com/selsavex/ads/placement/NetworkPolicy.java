/*
 * Chooses which ad networks to use. It reads JSON arrays of network names from two preferences
 * ("weiWmlPar" for interstitials, "takEveClo" for rewarded) or takes the names directly. Both
 * preference readers fall back to a single-element MOPUB list when the value is missing or empty
 * or fails to parse, including on an unknown name. getNetworksByNames has no fallback and lets an
 * unknown name throw.
 */
package com.selsavex.ads.placement;

import android.app.Activity;
import android.text.TextUtils;

import lib.core.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 广告网络选择策略。
 */
public class NetworkPolicy {

    // 广告网络
    public enum AdNetwork {
        MOPUB,
        GOOGLE
    }

    /**
     * 读取插屏广告所用的网络列表，为空时返回 MOPUB。
     *
     * @param activity activity
     * @return 渠道列表
     */
    public static List<AdNetwork> getInterstitialNetworks(Activity activity) {
        List<AdNetwork> networks = null;
        try {
            String str = (String) Prefs.get(activity, "weiWmlPar", "");
            if (!TextUtils.isEmpty(str)) {
                networks = parseNetworks(new JSONArray(str));
            }
        } catch (Exception e) {
        }
        // Example: a stored value of ["google","x"] throws on "x", is caught and falls back to
        // [MOPUB]. One unknown name discards the whole list.
        if (networks == null || networks.isEmpty()) {
            networks = new ArrayList<>();
            networks.add(AdNetwork.MOPUB);
        }
        return networks;
    }

    /**
     * @param adName 网络名称，未知名称时抛出 IllegalStateException
     */
    private static AdNetwork parseNetwork(String adName) throws IllegalStateException {
        // Only "google" and "oppEasRec" map to a network. Any other string throws, and a null name
        // throws NullPointerException from the string switch.
        switch (adName) {
            case "google":
                return AdNetwork.GOOGLE;
            case "oppEasRec":
                return AdNetwork.MOPUB;
            default:
                throw new IllegalStateException("" + adName);
        }
    }

    /**
     * @param names 网络名称列表
     * @return 对应的广告网络列表，names 为空时返回 null
     */
    public static List<AdNetwork> getNetworksByNames(Activity activity, List<String> names) {
        if (names == null || names.isEmpty()) {
            return null;
        }
        List<AdNetwork> networks = new ArrayList<>();
        for (String name : names) {
            // Nothing is caught here, so an unknown name reaches the caller as
            // IllegalStateException. Duplicate names produce duplicate networks.
            networks.add(parseNetwork(name));
        }
        return networks;
    }

    /**
     * 读取激励广告所用的网络列表，为空时返回 MOPUB。
     *
     * @param activity activity
     * @return 渠道列表
     */
    public static List<AdNetwork> getRewardedNetworks(Activity activity) {
        // Same rules as getInterstitialNetworks, read from the "takEveClo" preference instead.
        List<AdNetwork> networks = null;
        try {
            String str = (String) Prefs.get(activity, "takEveClo", "");
            if (!TextUtils.isEmpty(str)) {
                networks = parseNetworks(new JSONArray(str));
            }
        } catch (Exception e) {
        }
        if (networks == null || networks.isEmpty()) {
            networks = new ArrayList<>();
            networks.add(AdNetwork.MOPUB);
        }
        return networks;
    }


    private static List<AdNetwork> parseNetworks(JSONArray array) throws Exception {
        if (array == null || array.length() <= 0) {
            return null;
        }
        List<AdNetwork> networks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Order and duplicates are kept: ["google","google"] gives [GOOGLE, GOOGLE], which
            // AdPreloader schedules twice. A missing element reads as an empty string and throws.
            networks.add(parseNetwork(array.optString(i)));
        }
        return networks;
    }

}
