/*
 * Request payload with mbl_no, chk_no and token on top of BaseReqData. All three are strings that
 * are stored as given.
 */
package com.syreria.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

public class LoginData extends BaseReqData {

    private String mbl_no;
    private String chk_no;
    private String token;

    public String getMbl_no() {
        return mbl_no;
    }

    public void setMbl_no(String mbl_no) {
        this.mbl_no = mbl_no;
    }

    public String getChk_no() {
        return chk_no;
    }

    public void setChk_no(String chk_no) {
        this.chk_no = chk_no;
    }

    /**
     * Overrides the inherited accessor. Any call to getToken on a LoginData, including calls from
     * base-class code, reads this class's own field.
     */
    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }
}
