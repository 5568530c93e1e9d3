package com.syreria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bottom menu button. The selected one is drawn in the highlight colour and has the selected
 * state, so state-list drawables set on it (e.g. drawableTop) follow too.
 */
public class MenuTabButtonView extends TextView {

    private static final int COLOR_SELECT = 0xFF3F9AE8;
    private static final int COLOR_NORMAL = 0xFF999999;

    public MenuTabButtonView(Context context) {
        this(context, null);
    }

    public MenuTabButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsSelect(false);
    }

    public void setIsSelect(boolean isSelect) {
        setSelected(isSelect);
        setTextColor(isSelect ? COLOR_SELECT : COLOR_NORMAL);
    }
}
