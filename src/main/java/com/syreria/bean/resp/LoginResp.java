/*
 * Response that extends BaseResp with seven string fields, including token and im_token. Each
 * field has a plain getter and setter and no validation.
 */
package com.syreria.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

public class LoginResp extends BaseResp {

    private String doc_nm;
    private String id_no;
    private String mbl_no;
    private String pic_url;
    private String doc_no;
    /**
     * This field is separate from LoginData's token. A later request gets the value only through
     * an explicit setToken call.
     */
    private String token;
    /**
     * This is a second token stored and returned independently of token. Setting one leaves the
     * other unchanged.
     */
    private String im_token;

    public String getDoc_nm() {
        return doc_nm;
    }

    public void setDoc_nm(String doc_nm) {
        this.doc_nm = doc_nm;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getMbl_no() {
        return mbl_no;
    }

    public void setMbl_no(String mbl_no) {
        this.mbl_no = mbl_no;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getDoc_no() {
        return doc_no;
    }

    public void setDoc_no(String doc_no) {
        this.doc_no = doc_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }
}
