/*
 * Request payload that adds one free-text string to BaseReqData and stores it without trimming or
 * length checks.
 */
package com.syreria.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

public class OpinionData extends BaseReqData {
    private String cpt_cont;

    public String getCpt_cont() {
        return cpt_cont;
    }

    public void setCpt_cont(String cpt_cont) {
        this.cpt_cont = cpt_cont;
    }
}
