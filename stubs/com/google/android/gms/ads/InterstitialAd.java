// Stand-in for the ad service, which serves no ad here.
// loadAd keeps the request and loads nothing, so no ad is ever loaded to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
