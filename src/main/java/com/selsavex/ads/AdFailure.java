/*
 * Failure reasons for loads and shows; each constant exists once, so its code and message hold
 * whatever setCode and setMessage last stored.
 */
package com.selsavex.ads;

/**
 * 加载或展示失败的原因，带上广告 SDK 给出的错误码与信息。
 */
public enum AdFailure {
    LOAD_FAILED_TO_NO_FILL,
    SHOW_FAILED_TO_INVALID;

    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
