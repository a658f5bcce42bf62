// Stand-in for the ad consent SDK (the consent service can't be had here): it can't learn where
// the device is, so every update reports the status UNKNOWN and the location as unknown.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    public static ConsentInformation getInstance(Context context) {
        // This returns a new object per call, unlike the SDK's single shared instance.
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
