// Stand-in for the AdMob SDK's AdView: the ad service is not rebuilt here. It fetches no ad;
// loadAd only shows the banner slot as a plain solid bar.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.parseColor("#3F51B5"));
    }
}
