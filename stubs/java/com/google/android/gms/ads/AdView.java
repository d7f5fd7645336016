// Stand-in for the Google Mobile Ads banner view: an empty View that inflates from XML,
// takes no space when wrapped and never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
