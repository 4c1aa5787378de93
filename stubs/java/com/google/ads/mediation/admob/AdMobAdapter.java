// Stand-in for the mobile ads SDK (not served here): a test ad, no network.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
