package com.syreria.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One item of the option picker: the text shown for it. The picker answers with positions, so
 * the id (the position) is not kept.
 */
public class ProvinceBean implements IPickerViewData {
    private String name;

    public ProvinceBean(long id, String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
