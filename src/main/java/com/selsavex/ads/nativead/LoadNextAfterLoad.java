/*
 * Runnable posted after a native ad loads; it passes the same remaining-id list to the manager's
 * loadNext to start the next load.
 */
package com.selsavex.ads.nativead;

class LoadNextAfterLoad implements Runnable {

    final NativeCacheLoadListener cacheLoadListener;

    LoadNextAfterLoad(NativeCacheLoadListener cacheLoadListener) {
        this.cacheLoadListener = cacheLoadListener;
    }

    @Override
    public void run() {
        cacheLoadListener.manager.loadNext(cacheLoadListener.activity, cacheLoadListener.unitIds);
    }
}
