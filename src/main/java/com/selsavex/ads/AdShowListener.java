/*
 * Callbacks an ad uses to report one show, from failure or display to reward and dismissal.
 */
package com.selsavex.ads;

/**
 * 应用交给 show() 的展示监听。
 */
public interface AdShowListener {

    void onShowFailed(AdFailure failure);

    void onShown();

    void onDismissed();

    void onClicked();

    void onRewarded(Object reward);
}
