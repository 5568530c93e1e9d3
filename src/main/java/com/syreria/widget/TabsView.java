package com.syreria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.syreria.R;

/**
 * Row of equally wide text tabs. The current tab is selected and drawn in the primary colour
 * with a line under it; a tap marks the tab and tells the listener.
 */
public class TabsView extends LinearLayout implements View.OnClickListener {

    public interface OnTabsItemClickListener {
        void onClick(View view, int position);
    }

    private OnTabsItemClickListener mListener;
    private Paint mPaint = new Paint();
    private int mLineHeight;

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mPaint.setColor(getResources().getColor(R.color.color_primary));
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setTabs(String... titles) {
        removeAllViews();
        int padding = mLineHeight * 6;
        for (int i = 0; i < titles.length; i++) {
            MenuTabButtonView tab = new MenuTabButtonView(getContext(), null);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(0, padding, 0, padding);
            tab.setTag(i);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(0, false);
    }

    public void setOnTabsItemClickListener(OnTabsItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Marks the tab at position. The line moves at once; smooth is accepted for the callers but
     * no animation is run.
     */
    public void setCurrentTab(int position, boolean smooth) {
        for (int i = 0; i < getChildCount(); i++) {
            ((MenuTabButtonView) getChildAt(i)).setIsSelect(i == position);
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        setCurrentTab(position, true);
        mListener.onClick(v, position);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.isSelected()) {
                canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mPaint);
            }
        }
    }
}
