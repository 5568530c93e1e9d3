/*
 * Response type that extends BaseResp with three string fields and their accessors. for_up_flg is
 * a string, not a boolean, so any check of it is a text comparison and must allow for null.
 */
package com.syreria.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

public class CheckVersionResp extends BaseResp {
    private String for_up_flg;
    private String ver_loc;
    private String ver_rek;

    public String getFor_up_flg() {
        return for_up_flg;
    }

    public void setFor_up_flg(String for_up_flg) {
        this.for_up_flg = for_up_flg;
    }

    public String getVer_loc() {
        return ver_loc;
    }

    public void setVer_loc(String ver_loc) {
        this.ver_loc = ver_loc;
    }

    public String getVer_rek() {
        return ver_rek;
    }

    public void setVer_rek(String ver_rek) {
        this.ver_rek = ver_rek;
    }
}
