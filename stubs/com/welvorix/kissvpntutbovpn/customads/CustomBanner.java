package com.welvorix.kissvpntutbovpn.customads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad library's banner view; there is no ad network, so it shows nothing.
 */
public class CustomBanner extends FrameLayout {

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBanner(Activity activity, String unitId, String secondaryId, String tertiaryId) {
        setVisibility(View.GONE);
    }
}
