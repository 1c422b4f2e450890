package com.selsavex.ads;

/**
 * 广告运行环境，由 AdController.prepare 记录。
 */
public class AdEnvironment {

    // 竖屏时为 true，决定原生广告的布局
    public static boolean portrait;
}
