package com.selsavex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 全屏展示原生广告的视图，关闭时调用广告的 close()。
 */
public class AdActivity extends Activity {

    // A view can't travel in an Intent, so the ad and its view wait here for the screen.
    private static BaseAd pendingAd;
    private static View pendingView;

    private BaseAd ad;

    public static void start(Activity activity, BaseAd ad, View view) {
        pendingAd = ad;
        pendingView = view;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        setContentView(pendingView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ad.close();
    }
}
