// Stand-in for the ads SDK's ad request (the ad service can't be had here): it serves no ads.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // Extras are ignored here, unlike the SDK.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
