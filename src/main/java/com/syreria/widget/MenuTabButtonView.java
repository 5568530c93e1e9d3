package com.syreria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syreria.R;

/**
 * Bottom menu button. The selected one has the selected state and is drawn in the primary colour.
 */
public class MenuTabButtonView extends TextView {

    public MenuTabButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsSelect(false);
    }

    public void setIsSelect(boolean isSelect) {
        setSelected(isSelect);
        setTextColor(getResources().getColor(isSelect ? R.color.color_primary : R.color.color_text_secondary));
    }
}
