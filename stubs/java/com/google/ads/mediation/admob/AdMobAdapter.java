// Stand-in for the ads SDK's mediation adapter (the ad service can't be had here): it names the extras' network.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
