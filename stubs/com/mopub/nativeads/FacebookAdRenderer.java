// Stand-in for MoPub's Facebook native adapter (not served here): renders a native ad into its
// FacebookViewBinder's layout, title and text.
package com.mopub.nativeads;

public class FacebookAdRenderer extends MoPubAdRenderer {

    public FacebookAdRenderer(FacebookViewBinder facebookViewBinder) {
        super(facebookViewBinder.viewBinder);
    }

    public static class FacebookViewBinder {
        final ViewBinder viewBinder;

        FacebookViewBinder(ViewBinder viewBinder) {
            this.viewBinder = viewBinder;
        }

        public static class Builder {
            private final ViewBinder.Builder builder;

            public Builder(int layoutId) {
                builder = new ViewBinder.Builder(layoutId);
            }

            public Builder titleId(int titleId) {
                builder.titleId(titleId);
                return this;
            }

            public Builder textId(int textId) {
                builder.textId(textId);
                return this;
            }

            // The stand-in shows no media, icon, ad choices, advertiser or button text: these ids
            // are taken and not used.
            public Builder mediaViewId(int id) {
                return this;
            }

            public Builder adIconViewId(int id) {
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int id) {
                return this;
            }

            public Builder advertiserNameId(int id) {
                return this;
            }

            public Builder callToActionId(int id) {
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(builder.build());
            }
        }
    }
}
