/*
 * Runnable posted after a native load fails; it calls loadNext with the chain's remaining ids so
 * the other ids still load.
 */
package com.selsavex.ads.nativead;

class LoadNextAfterFailure implements Runnable {

    final NativeCacheLoadListener cacheLoadListener;

    LoadNextAfterFailure(NativeCacheLoadListener cacheLoadListener) {
        this.cacheLoadListener = cacheLoadListener;
    }

    @Override
    public void run() {
        cacheLoadListener.manager.loadNext(cacheLoadListener.activity, cacheLoadListener.unitIds);
    }

}
