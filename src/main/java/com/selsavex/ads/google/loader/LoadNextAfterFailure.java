/*
 * Runnable posted after a failed load. It calls loadNext with the listener's activity and the
 * remaining id list, so a failure moves on to the next id.
 */
package com.selsavex.ads.google.loader;

//用于继续加载
class LoadNextAfterFailure implements Runnable {
    final InterstitialLoadListener listener;

    LoadNextAfterFailure(InterstitialLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.manager.loadNext(this.listener.activity, this.listener.list);
    }
}
