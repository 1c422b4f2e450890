/*
 * Declares what each rewarded ad supplies: showing, a priority, release, and a show listener given
 * through setCallback.
 */
package com.selsavex.ads;

/**
 * 激励广告的基类。
 */
public abstract class AdBase implements AdErrorInfo {

    public abstract void show();

    public abstract void setCallback(AdShowListener callback);

    public abstract int getPriority();

    public abstract void onRelease();
}
