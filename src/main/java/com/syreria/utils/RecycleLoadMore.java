package com.syreria.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Footer of the order lists. The list shows or hides the footer view itself; this class only
 * sets the text inside it: loading, no more, or nothing (idle).
 */
public class RecycleLoadMore {

    private TextView mView;

    public RecycleLoadMore(Context context) {
        mView = new TextView(context);
        mView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        mView.setPadding(0, padding, 0, padding);
        mView.setGravity(Gravity.CENTER);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mView.setTextColor(0xFF999999);
        done();
    }

    public View getView() {
        return mView;
    }

    public void startLoad() {
        mView.setText("加载中...");
    }

    /**
     * Idle: the text is cleared but the footer keeps its height.
     */
    public void done() {
        mView.setText("");
    }

    public void noMore() {
        mView.setText("没有更多了");
    }
}
