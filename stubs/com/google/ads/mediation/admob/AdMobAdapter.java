// Stand-in for the ad service, which serves no ad here.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
