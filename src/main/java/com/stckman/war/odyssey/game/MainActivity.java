/*
 * Starts ad preloading from the launch screen's onCreate by calling AdPreloader.preloadSelected
 * with both flags true.
 */
package com.stckman.war.odyssey.game;

import android.app.Activity;
import android.os.Bundle;

import com.selsavex.ads.placement.AdPreloader;

/**
 * 启动页：开始预加载插屏与激励广告。
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdPreloader.preloadSelected(this, true, true);
    }
}
