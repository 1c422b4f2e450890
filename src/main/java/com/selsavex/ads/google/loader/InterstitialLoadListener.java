/*
 * Continues the sequential load chain. On success or failure of one load, it posts a task to the
 * manager's main-thread handler that calls loadNext with the same shared id list. Holding the list
 * reference lets loadNext see the ids already consumed.
 */
package com.selsavex.ads.google.loader;

import android.app.Activity;

import com.selsavex.ads.AdErrorInfo;
import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;

import java.util.List;

class InterstitialLoadListener extends AdLoadListener {
    final InterstitialAdManager manager;
    final Activity activity;
    final List<String> list;

    InterstitialLoadListener(InterstitialAdManager interstitialAdManager, Activity activity, List<String> list) {
        this.manager = interstitialAdManager;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onLoadFailed(AdFailure failure) {
        if (this.manager.handler != null) {
            this.manager.handler.post(new LoadNextAfterFailure(this));
        }
    }

    @Override
    public void onLoaded(AdErrorInfo ad) {
        if (this.manager.handler != null) {
            this.manager.handler.post(new LoadNextAfterLoad(this));
        }
    }
}
