/*
 * Stand-in for the Tencent GDT SDK's error (an ad service, not served): not the SDK itself.
 */
package com.qq.e.comm.util;

public class AdError {
    int mErrorCode;
    String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
