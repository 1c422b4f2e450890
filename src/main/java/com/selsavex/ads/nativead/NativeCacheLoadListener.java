/*
 * Holds one native preload chain's manager, activity and remaining-id list, and on either outcome
 * posts a runnable that loads the next id.
 */
package com.selsavex.ads.nativead;

import android.app.Activity;

import com.selsavex.ads.AdErrorInfo;
import com.selsavex.ads.AdFailure;
import com.selsavex.ads.AdLoadListener;

import java.util.List;

class NativeCacheLoadListener extends AdLoadListener {

    final PrimaryPreloadManager manager;
    final Activity activity;
    final List<String> unitIds;

    NativeCacheLoadListener(PrimaryPreloadManager manager, Activity act, List<String> ids) {
        this.manager = manager;
        activity = act;
        unitIds = ids;
    }

    @Override
    public void onLoadFailed(AdFailure failure) {
        if (manager.handler != null) {
            // Posted rather than called directly, so the next load starts on the main thread after
            // this callback returns.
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
