/*
 * Runnable posted after an interstitial load fails; it continues the chain with loadNext, so one
 * failing id doesn't stop the others.
 */
package com.selsavex.ads.interstitial;

class LoadNextAfterFailure implements Runnable {

    final CacheLoadListener cacheLoadListener;

    LoadNextAfterFailure(CacheLoadListener cacheLoadListener) {
        this.cacheLoadListener = cacheLoadListener;
    }

    @Override
    public void run() {
        cacheLoadListener.manager.loadNext(cacheLoadListener.activity, cacheLoadListener.unitIds);
    }
}
