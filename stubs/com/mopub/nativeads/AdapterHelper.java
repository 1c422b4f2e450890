// Stand-in for the MoPub SDK (not served here): builds a native ad's view with the renderer the ad
// was loaded with.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHelper {

    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        View view = nativeAd.renderer.createAdView(context, parent);
        nativeAd.renderer.renderAdView(view, nativeAd);
        nativeAd.prepare(view);
        return view;
    }
}
