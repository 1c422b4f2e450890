// Stand-in for the MoPub SDK (not served here): renders a native ad into its ViewBinder's layout.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer extends MoPubAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        super(viewBinder);
    }
}
