/*
 * Receives one load result: the loaded ad, or the failure reason.
 */
package com.selsavex.ads;

/**
 * 广告加载监听。
 */
public abstract class AdLoadListener {

    public abstract void onLoadFailed(AdFailure failure);

    public abstract void onLoaded(AdErrorInfo ad);
}
