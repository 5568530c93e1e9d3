package com.vallalor.common.refresh.normalstyle;

import android.content.Context;
import android.util.AttributeSet;

import com.vallalor.common.refresh.AbsRefreshLayout;

/**
 * The plain pull-to-refresh layout used by the order lists.
 */
public class NestRefreshLayout extends AbsRefreshLayout {

    public NestRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
