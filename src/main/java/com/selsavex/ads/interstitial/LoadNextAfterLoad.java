/*
 * Runnable posted after an interstitial loads; it asks the manager to load the next id from the
 * chain's remaining list.
 */
package com.selsavex.ads.interstitial;

class LoadNextAfterLoad implements Runnable {

    final CacheLoadListener cacheLoadListener;

    LoadNextAfterLoad(CacheLoadListener cacheLoadListener) {
        this.cacheLoadListener = cacheLoadListener;
    }

    @Override
    public void run() {
        cacheLoadListener.manager.loadNext(cacheLoadListener.activity, cacheLoadListener.unitIds);
    }
}
