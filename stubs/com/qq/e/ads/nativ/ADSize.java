/*
 * Stand-in for the Tencent GDT SDK's ad size in dp (an ad service, not served): not the SDK itself.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    /**
     * Width and height are dropped here, unlike GDT's ADSize, which keeps them.
     */
    public ADSize(int width, int height) {
    }
}
