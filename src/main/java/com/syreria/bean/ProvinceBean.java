package com.syreria.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One item of the option picker: an id and the text shown for it.
 */
public class ProvinceBean implements IPickerViewData {
    private long id;
    private String name;

    public ProvinceBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
