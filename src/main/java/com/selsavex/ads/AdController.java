/*
 * Singleton that records, before ads load, the orientation of the given activity into the static
 * AdEnvironment.portrait flag.
 */
package com.selsavex.ads;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * 广告加载前的准备。
 */
public class AdController {

    private static final AdController instance = new AdController();

    public static AdController getInstance() {
        return instance;
    }

    /**
     * Records the activity's orientation in AdEnvironment.portrait.
     */
    public void prepare(Activity activity) {
        // Any orientation other than landscape, including undefined, yields true.
        AdEnvironment.portrait = activity.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }
}
