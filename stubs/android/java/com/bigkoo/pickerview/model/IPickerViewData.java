// Small stand-in for the Android-PickerView library (com.bigkoo.pickerview), written from the app's callers only, not from the vendor's code.
package com.bigkoo.pickerview.model;

/**
 * An option item that gives its own text for the picker (else toString() is shown).
 */
public interface IPickerViewData {
    String getPickerViewText();
}
