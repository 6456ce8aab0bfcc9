/*
 * Narrow view given to loadAdSource, exposing only the app id.
 */
package com.brirator.framework.ads.internal;

public interface IAdSourceParamInternal {
    String getAppId();
}
