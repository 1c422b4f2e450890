package com.selsavex.ads;

/**
 * 插屏与原生广告的基类。
 */
public abstract class BaseAd implements AdErrorInfo {

    public abstract void show();

    public abstract void setShowListener(AdShowListener showListener);

    public abstract int getType();

    /**
     * Only ads that hold a screen or an SDK object override this.
     */
    public void close() {
    }

    public void onRelease() {
    }
}
