/*
 * Carries the framework's own failure code and optional message. The SDK's code and message are
 * filled in afterwards through the setters, and toString prints all four fields, which the tests
 * compare as whole strings.
 */
package com.brirator.framework.ads;

/**
 * An ad failure as the framework reports it: its own code and message, and the ad SDK's code and
 * message where the failure came from the SDK.
 */
public class AdError {
    int code;
    String msg;
    /**
     * Stays 0 when the failure did not come from the SDK, as in the 3003 "no ad" failure.
     */
    int sdkCode;
    String sdkMsg;

    public AdError(int code) {
        this(code, null);
    }

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    public void setSdkMsg(String sdkMsg) {
        this.sdkMsg = sdkMsg;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", msg=" + msg + ", sdkCode=" + sdkCode + ", sdkMsg=" + sdkMsg + "}";
    }
}
