// Small stand-in for the Android-PickerView library (com.bigkoo.pickerview), written from the app's callers only, not from the vendor's code.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Shows the options as a single-choice list dialog; a tap selects that option, closes the dialog
 * and tells the listeners (options2 and options3 are always 0).
 */
public class OptionsPickerView {
    private final OptionsPickerBuilder builder;
    private List<? extends IPickerViewData> options;
    private int selected;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        this.selected = builder.option1;
    }

    /**
     * The list is read each time the picker is shown, so later changes to it are shown too.
     */
    public void setPicker(List<? extends IPickerViewData> options) {
        this.options = options;
    }

    public void show() {
        int size = options.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; i++) {
            labels[i] = options.get(i).getPickerViewText();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(builder.context,
                android.R.layout.select_dialog_singlechoice, labels) {
            private ColorStateList normalColor;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                if (normalColor == null) normalColor = tv.getTextColors();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
                if (position == selected) tv.setTextColor(builder.textColorCenter);
                else tv.setTextColor(normalColor);
                return tv;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.titleText)
                .setSingleChoiceItems(adapter, selected < size ? selected : -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selected = which;
                        d.dismiss();
                        builder.changeListener.onOptionsSelectChanged(which, 0, 0);
                        builder.selectListener.onOptionsSelect(which, 0, 0, null);
                    }
                })
                .create();
        dialog.show();
        ListView list = dialog.getListView();
        list.setBackgroundColor(builder.bgColor);
        list.setDivider(new ColorDrawable(builder.dividerColor));
        list.setDividerHeight(1);
        dialog.getWindow().setDimAmount(Color.alpha(builder.backgroundId) / 255f);
    }
}
