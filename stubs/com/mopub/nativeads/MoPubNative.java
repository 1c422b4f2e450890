// Stand-in for the MoPub SDK (not served here): no ad server is reached. A request answers later on
// the main looper, filled when the ad unit id has MoPub's form (32 hex digits), with an ad that the
// first registered renderer draws, titled with its ad unit id and worded with the assets asked for.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MoPubNative {

    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && adUnitId.matches("[0-9a-fA-F]{32}")) {
                listener.onNativeLoad(new NativeAd(renderers.get(0), adUnitId, String.valueOf(parameters.desiredAssets)));
            } else {
                listener.onNativeFail(NativeErrorCode.INVALID_AD_UNIT_ID);
            }
        });
    }
}
