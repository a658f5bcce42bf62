// Stand-in for the ads SDK's banner sizes (the ad service can't be had here).
package com.google.android.gms.ads;

public class AdSize {
    /**
     * It has no dimensions, unlike the SDK's 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
