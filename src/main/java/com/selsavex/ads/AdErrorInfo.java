package com.selsavex.ads;

/**
 * 加载成功时交给加载监听的广告，插屏、原生与激励广告都是它。
 */
public interface AdErrorInfo {
}
