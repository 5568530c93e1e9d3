/*
 * Request payload that adds an order id and a user number to BaseReqData. Both are plain strings
 * that are stored as given, with no checks.
 */
package com.syreria.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

public class IMData extends BaseReqData {

    private String psy_ord_id;
    private String usr_no;

    public String getPsy_ord_id() {
        return psy_ord_id;
    }

    public void setPsy_ord_id(String psy_ord_id) {
        this.psy_ord_id = psy_ord_id;
    }

    public String getUsr_no() {
        return usr_no;
    }

    public void setUsr_no(String usr_no) {
        this.usr_no = usr_no;
    }
}
