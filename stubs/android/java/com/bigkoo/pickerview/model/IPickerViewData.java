// Small stand-in for the Android-PickerView library (com.bigkoo.pickerview), written from the app's callers only, not from the vendor's code.
package com.bigkoo.pickerview.model;

/**
 * An option item: the text the picker shows for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
