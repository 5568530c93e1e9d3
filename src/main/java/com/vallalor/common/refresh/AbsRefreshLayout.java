package com.vallalor.common.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.vallalor.common.refresh.base.OnPullListener;

/**
 * Pull-to-refresh base. Pulling down hands this layout to the OnPullListener; onLoadFinished stops
 * the refresh indicator.
 */
public abstract class AbsRefreshLayout extends SwipeRefreshLayout {

    public AbsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadingListener(final OnPullListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(AbsRefreshLayout.this);
            }
        });
    }

    /**
     * Nothing loads on pull-up here; the callers only turn it off.
     */
    public void setPullLoadEnable(boolean enable) {
    }

    public void onLoadFinished() {
        setRefreshing(false);
    }
}
