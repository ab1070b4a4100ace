/*
 * Static slot that holds one loaded splash ad shared across the process.
 */
package com.elneren.shixipc.ksad;

import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * 快手开屏广告缓存
 */
public class SplashAd {
    public static KsSplashScreenAd ksSplashScreenAd;
}
