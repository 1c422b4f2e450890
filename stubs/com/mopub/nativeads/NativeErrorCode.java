// Stand-in for the MoPub SDK (not served here): the error code a failed native load receives.
package com.mopub.nativeads;

public enum NativeErrorCode {
    INVALID_AD_UNIT_ID(1);

    private final int intCode;

    NativeErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
