/*
 * Adds no behaviour to SwipeRefreshLayout; it has only the two-argument constructor, which layout
 * inflation uses.
 */
package com.syreria.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout used around the WebView.
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
