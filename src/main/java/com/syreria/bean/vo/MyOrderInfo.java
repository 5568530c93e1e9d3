/*
 * Value object for one order entry, used as the element type of MyOrderResp's list. It holds
 * sixteen string fields, each with a getter and setter. No constructor is declared, so every field
 * starts as null. Unlike the request and response types here, it extends no base class.
 */
package com.syreria.bean.vo;

public class MyOrderInfo {

    /**
     * act_fee is text, so parse amounts before any arithmetic. Adding two with + concatenates
     * them: "30" + "20" gives "3020", not 50.
     */
    private String act_fee;
    private String prod_nm;
    private String doc_nm;
    /**
     * The date and time are split across two fields, and psy_ord_date_str below is another
     * independent string. The three are set separately and need not agree.
     */
    private String psy_ord_date;
    private String psy_ord_time;
    /**
     * The status is a string, so compare it with equals. Using == tests object identity and can
     * report false for equal codes.
     */
    private String psy_ord_sts;
    private String psy_ord_id;
    private String doc_no;
    /**
     * The user and doctor pictures are separate fields, so one entry can carry both.
     */
    private String usr_pic_url;
    private String doc_pic_url;
    private String usr_nm;
    private String usr_no;
    private String usr_rmk;
    /**
     * Parse this before any countdown arithmetic, and handle null when it has not been set.
     */
    private String surplus_time;
    private String psy_ord_date_str;
    /**
     * MyOrderResp also has a top-level start_dt. This entry's copy is independent of that one.
     */
    private String start_dt;

    public String getAct_fee() {
        return act_fee;
    }

    public void setAct_fee(String act_fee) {
        this.act_fee = act_fee;
    }

    public String getProd_nm() {
        return prod_nm;
    }

    public void setProd_nm(String prod_nm) {
        this.prod_nm = prod_nm;
    }

    public String getDoc_nm() {
        return doc_nm;
    }

    public void setDoc_nm(String doc_nm) {
        this.doc_nm = doc_nm;
    }

    public String getPsy_ord_date() {
        return psy_ord_date;
    }

    public void setPsy_ord_date(String psy_ord_date) {
        this.psy_ord_date = psy_ord_date;
    }

    public String getPsy_ord_time() {
        return psy_ord_time;
    }

    public void setPsy_ord_time(String psy_ord_time) {
        this.psy_ord_time = psy_ord_time;
    }

    public String getPsy_ord_sts() {
        return psy_ord_sts;
    }

    public void setPsy_ord_sts(String psy_ord_sts) {
        this.psy_ord_sts = psy_ord_sts;
    }

    public String getPsy_ord_id() {
        return psy_ord_id;
    }

    public void setPsy_ord_id(String psy_ord_id) {
        this.psy_ord_id = psy_ord_id;
    }

    public String getDoc_no() {
        return doc_no;
    }

    public void setDoc_no(String doc_no) {
        this.doc_no = doc_no;
    }

    public String getUsr_pic_url() {
        return usr_pic_url;
    }

    public void setUsr_pic_url(String usr_pic_url) {
        this.usr_pic_url = usr_pic_url;
    }

    public String getDoc_pic_url() {
        return doc_pic_url;
    }

    public void setDoc_pic_url(String doc_pic_url) {
        this.doc_pic_url = doc_pic_url;
    }

    public String getUsr_nm() {
        return usr_nm;
    }

    public void setUsr_nm(String usr_nm) {
        this.usr_nm = usr_nm;
    }

    public String getUsr_no() {
        return usr_no;
    }

    public void setUsr_no(String usr_no) {
        this.usr_no = usr_no;
    }

    public String getUsr_rmk() {
        return usr_rmk;
    }

    public void setUsr_rmk(String usr_rmk) {
        this.usr_rmk = usr_rmk;
    }

    public String getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(String surplus_time) {
        this.surplus_time = surplus_time;
    }

    public String getPsy_ord_date_str() {
        return psy_ord_date_str;
    }

    public void setPsy_ord_date_str(String psy_ord_date_str) {
        this.psy_ord_date_str = psy_ord_date_str;
    }

    public String getStart_dt() {
        return start_dt;
    }

    public void setStart_dt(String start_dt) {
        this.start_dt = start_dt;
    }
}
