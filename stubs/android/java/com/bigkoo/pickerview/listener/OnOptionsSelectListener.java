// Small stand-in for the Android-PickerView library (com.bigkoo.pickerview), written from the app's callers only, not from the vendor's code.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
