package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the loading spinner library, which no registry here serves: a plain view that
 * i() shows and h() hides.
 */
public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void i() {
        setVisibility(VISIBLE);
    }

    public void h() {
        setVisibility(GONE);
    }
}
