// Stand-in for the MoPub SDK (not served here): the error code its listeners receive.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    INVALID_AD_UNIT_ID(1);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
