/*
 * Response holding the fields of one order together with a page of MyOrderInfo entries. page_num
 * and pages describe the paging. Some names, such as psy_ord_id, start_dt and usr_rmk, also appear
 * in each list entry. The top-level values and the per-entry values are set separately and are not
 * linked.
 */
package com.syreria.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;
import com.syreria.bean.vo.MyOrderInfo;

import java.util.ArrayList;

public class MyOrderResp extends BaseResp {

    private String psy_ord_date_str;
    private String psy_ord_id;
    private String ord_usr_nm;
    private String ord_usr_age;
    private String ord_usr_sex;
    private String usr_rmk;
    /**
     * The plain and enc_ forms of the mobile number are separate fields. Setting one does not
     * update the other.
     */
    private String mbl_no;
    private String enc_mbl_no;
    private String start_dt;
    private String start_tm;
    /**
     * page_num and pages are strings, so parse both before comparing them. As text,
     * "9".compareTo("10") is positive, so a string test for "more pages left" on page 9 of 10
     * gives the wrong answer.
     */
    private String page_num; //		页数
    private String pages; //			总页数
    /**
     * The type is ArrayList, so setList accepts only that class. The field is null until it is
     * set, so check it before iterating.
     */
    private ArrayList<MyOrderInfo> list;

    public String getPage_num() {
        return page_num;
    }

    public void setPage_num(String page_num) {
        this.page_num = page_num;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    /**
     * Returns the list object held by this response, not a copy. Changes a caller makes to it are
     * visible through this object.
     */
    public ArrayList<MyOrderInfo> getList() {
        return list;
    }

    public void setList(ArrayList<MyOrderInfo> list) {
        this.list = list;
    }

    public String getUsr_rmk() {
        return usr_rmk;
    }

    public void setUsr_rmk(String usr_rmk) {
        this.usr_rmk = usr_rmk;
    }

    public String getOrd_usr_nm() {
        return ord_usr_nm;
    }

    public void setOrd_usr_nm(String ord_usr_nm) {
        this.ord_usr_nm = ord_usr_nm;
    }

    public String getOrd_usr_age() {
        return ord_usr_age;
    }

    public void setOrd_usr_age(String ord_usr_age) {
        this.ord_usr_age = ord_usr_age;
    }

    public String getOrd_usr_sex() {
        return ord_usr_sex;
    }

    public void setOrd_usr_sex(String ord_usr_sex) {
        this.ord_usr_sex = ord_usr_sex;
    }

    public String getPsy_ord_date_str() {
        return psy_ord_date_str;
    }

    public void setPsy_ord_date_str(String psy_ord_date_str) {
        this.psy_ord_date_str = psy_ord_date_str;
    }

    public String getPsy_ord_id() {
        return psy_ord_id;
    }

    public void setPsy_ord_id(String psy_ord_id) {
        this.psy_ord_id = psy_ord_id;
    }

    public String getMbl_no() {
        return mbl_no;
    }

    public void setMbl_no(String mbl_no) {
        this.mbl_no = mbl_no;
    }

    public String getEnc_mbl_no() {
        return enc_mbl_no;
    }

    public void setEnc_mbl_no(String enc_mbl_no) {
        this.enc_mbl_no = enc_mbl_no;
    }

    public String getStart_dt() {
        return start_dt;
    }

    public void setStart_dt(String start_dt) {
        this.start_dt = start_dt;
    }

    public String getStart_tm() {
        return start_tm;
    }

    public void setStart_tm(String start_tm) {
        this.start_tm = start_tm;
    }
}
