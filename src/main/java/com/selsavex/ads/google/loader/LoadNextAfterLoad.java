/*
 * Runnable posted after a successful load. It calls loadNext with the listener's activity and the
 * remaining id list to load the next id.
 */
package com.selsavex.ads.google.loader;

class LoadNextAfterLoad implements Runnable {
    final InterstitialLoadListener listener;

    LoadNextAfterLoad(InterstitialLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.manager.loadNext(this.listener.activity, this.listener.list);
    }
}
