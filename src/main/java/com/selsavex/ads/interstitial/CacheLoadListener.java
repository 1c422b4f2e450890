/*
 * Holds one preload chain's manager, activity and shared remaining-id list, and on either load
 * outcome posts a runnable that loads the next id.
 */
package com.selsavex.ads.interstitial;

import android.app.Activity;

import com.selsavex.ads.AdErrorInfo;
import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;

import java.util.List;

class CacheLoadListener extends AdLoadListener {

    final Activity activity;
    final List<String> unitIds;
    final SecondaryPreloadManager manager;

    CacheLoadListener(SecondaryPreloadManager manager, Activity act, List<String> ids) {
        this.manager = manager;
        activity = act;
        unitIds = ids;
    }

    @Override
    public void onLoadFailed(AdFailure failure) {
        if (manager.handler != null) {
            // Posting to the main-looper handler starts the next load on the main thread, after
            // this callback has returned.
            manager.handler.post(new LoadNextAfterFailure(this));
        }
    }

    @Override
    public void onLoaded(AdErrorInfo ad) {
        if (manager.handler != null) {
            manager.handler.post(new LoadNextAfterLoad(this));
        }
    }
}
