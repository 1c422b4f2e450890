/*
 * Wraps one MoPub native ad for a unit id. load registers a static renderer and a Facebook
 * renderer and requests the listed assets. On success it stores the ad with its load time, adds
 * itself to PrimaryPreloadManager's cache and notifies the load listener. show builds the ad view
 * and opens it in AdActivity, and the impression removes the ad from the cache. isAvailable
 * decides both whether the cache keeps the ad and whether show proceeds.
 */
package com.selsavex.ads.nativead;

import android.app.Activity;
import android.view.View;

import com.selsavex.ads.AdActivity;
import com.selsavex.ads.AdEnvironment;
import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;
import com.selsavex.ads.AdShowListener;
import com.selsavex.ads.BaseAd;
import com.selsavex.ads.config.RemoteConfig;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.stckman.war.odyssey.game.R;

import lib.core.util.EventLog;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public class NativeAdWrapper extends BaseAd {

    private final Activity activity;
    private NativeAd ad;
    public String adUnitId;
    private AdShowListener callback;
    private AdLoadListener listener;
    /**
     * Set when a load succeeds; isAvailable measures the ad's age from it.
     */
    private long loadTime;

    public NativeAdWrapper(Activity activity, String unitId) {
        this.activity = activity;
        this.adUnitId = unitId;
    }

    @Override
    public void close() {
        // Only tracks the close and tells the show listener; the loaded ad is not released here.
        EventLog.log(activity, "9542");
        if (callback != null) {
            callback.onDismissed();
        }
    }

    @Override
    public void show() {
        EventLog.log(activity, "ntv4");

        // Expired or never loaded: report the failure and stop before any view is built.
        if (!isAvailable()) {
            EventLog.log(activity, "ntv5");
            if (callback != null) {
                callback.onShowFailed(AdFailure.SHOW_FAILED_TO_INVALID);
            }
            return;
        }
        EventLog.log(activity, "ntv6");

        AdapterHelper helper = new AdapterHelper(activity, 0, 3);
        View adView = helper.getAdView(null, null, ad, new ViewBinder.Builder(0).build());
        // A null view is reported as a show failure, the same way as an expired ad.
        if (adView != null) {
            ad.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onClick(View view) {
                    EventLog.log(activity, "2691");
                    if (callback != null) {
                        callback.onClicked();
                    }
                }

                @Override
                public void onImpression(View view) {
                    EventLog.log(activity, "3248");
                    // Removing the ad on impression keeps pollAd from handing it out again.
                    PrimaryPreloadManager.getInstance().removeAd(NativeAdWrapper.this);
                    if (callback != null) {
                        callback.onShown();
                    }
                }
            });
            EventLog.log(activity, "ntv7");
            AdActivity.start(activity, this, adView);
        } else {
            EventLog.log(activity, "ntv8");
            if (callback != null) {
                callback.onShowFailed(AdFailure.SHOW_FAILED_TO_INVALID);
            }
        }
    }

    @Override
    public void setShowListener(AdShowListener cb) {
        this.callback = cb;
    }

    // 加载后 55 分钟内视为有效
    public boolean isAvailable() {
        // Also false without an activity or once it is destroyed. Example: an ad loaded 54 minutes
        // ago passes and one loaded 55 minutes ago fails; before any load ad is null, so the zero
        // loadTime is never compared.
        return ad != null && activity != null && !activity.isDestroyed() && System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
    }

    public void load() {

        MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                AdFailure failure = AdFailure.LOAD_FAILED_TO_NO_FILL;
                int code = -1;
                // code stays -1 when the SDK passes no error code; the tracked event name carries
                // it as a suffix.
                if (nativeErrorCode != null) {
                    code = nativeErrorCode.getIntCode();
                    failure.setCode(code);
                    failure.setMessage(nativeErrorCode.toString());
                }
                if (listener != null) {
                    listener.onLoadFailed(failure);
                }
                EventLog.log(activity, "1830_" + code);
            }

            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // Ad and timestamp are set before addAd, so the cache receives a wrapper that
                // already counts as available.
                ad = nativeAd;
                loadTime = System.currentTimeMillis();
                PrimaryPreloadManager.getInstance().addAd(NativeAdWrapper.this);
                if (listener != null) {
                    listener.onLoaded(NativeAdWrapper.this);
                }
                EventLog.log(activity, "1704");
            }
        };
        // Binder for the MoPub static renderer, which maps ad assets to views in the native
        // layout.
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mp_native_ad_layout)
                .mainImageId(R.id.native_ad_main_image)
                .iconImageId(R.id.native_ad_icon_image)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .sponsoredTextId(R.id.native_sponsored_text_view)
                .build();
        MoPubStaticNativeAdRenderer staticRender = new MoPubStaticNativeAdRenderer(viewBinder);

        int layout;
        // Layout follows AdEnvironment.portrait, but RemoteConfig.rollDipFli overrides both
        // choices when it returns true.
        if (AdEnvironment.portrait) {
            layout = R.layout.fb_native_ad_layout_p;
        } else {
            layout = R.layout.fb_native_ad_layout_l;
        }
        if (RemoteConfig.rollDipFli(activity)) {
            layout = R.layout.fb_native_ad_mis_layout;
        }
        FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(layout)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_sponsored_label)
                .mediaViewId(R.id.native_ad_media)
                .adIconViewId(R.id.native_ad_icon)
                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                .advertiserNameId(R.id.native_ad_title)
                .callToActionId(R.id.native_ad_call_to_action)
                .build();

        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(facebookViewBinder);

        MoPubNative moPubNative = new MoPubNative(activity, adUnitId, networkListener);
        moPubNative.registerAdRenderer(staticRender);
        // Both renderers are registered on the same MoPubNative before the request is made.
        moPubNative.registerAdRenderer(facebookAdRenderer);

        EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING);

        RequestParameters parameters = new RequestParameters.Builder().desiredAssets(assets).build();
        moPubNative.makeRequest(parameters);

        EventLog.log(activity, "4673");
    }

    /**
     * Must be set before load so the preload chain hears the result.
     */
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 2;
    }
}
