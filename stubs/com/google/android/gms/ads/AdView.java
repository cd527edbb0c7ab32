// Stand-in for the ad service, which serves no ad here.
// A View that layouts inflate; loadAd keeps the request, loads nothing and calls no listener back.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
