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

    private OnPullListener mListener;
    // Pull-up loading flag. Nothing loads on pull-up here; the callers keep it off.
    private boolean pullLoadEnable;

    public AbsRefreshLayout(Context context) {
        super(context);
        init();
    }

    public AbsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh(AbsRefreshLayout.this);
                }
            }
        });
    }

    public void setOnLoadingListener(OnPullListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void onLoadFinished() {
        setRefreshing(false);
    }
}
