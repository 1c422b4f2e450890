// Stand-in for the MoPub SDK (not served here): a loaded native ad. Its view reports an impression
// the first time it is attached to a window, and a click each time it is clicked.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    final MoPubAdRenderer renderer;
    final String title;
    final String text;
    private MoPubNativeEventListener listener;

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(MoPubAdRenderer renderer, String title, String text) {
        this.renderer = renderer;
        this.title = title;
        this.text = text;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    void prepare(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onImpression(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
