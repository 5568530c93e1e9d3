/*
 * Request payload describing a call under an order: caller and callee numbers, a date, two status
 * codes and a call time. The status codes are kept as two-character strings such as "02", so the
 * leading zero survives.
 */
package com.syreria.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

public class PublicData extends BaseReqData {

    private String psy_ord_id;  //订单号--（段位用）
    private String call_mbl_no; //主动方手机号码（医生、患者）
    private String ans_mbl_no; //被叫方手机号
    private String reg_date;
    private String show_sts; //空号（00）、占线（01）、正常（02）
    /**
     * These codes do not line up with show_sts. Per the notes, "01" means busy there but enough
     * balance here, so never copy a value from one field into the other.
     */
    private String reg_sts; //00-余额不足；01-充足拨打；02-拨打时间已结束；03-未到拨打时间；04-10分钟未通话；
    /**
     * TimeInfo carries a field with the same name next to its own show_sts, so the two classes
     * hold matching pairs that are set separately.
     */
    private String sta_tm; //拨打时间

    public String getPsy_ord_id() {
        return psy_ord_id;
    }

    public void setPsy_ord_id(String psy_ord_id) {
        this.psy_ord_id = psy_ord_id;
    }

    public String getCall_mbl_no() {
        return call_mbl_no;
    }

    public void setCall_mbl_no(String call_mbl_no) {
        this.call_mbl_no = call_mbl_no;
    }

    public String getAns_mbl_no() {
        return ans_mbl_no;
    }

    public void setAns_mbl_no(String ans_mbl_no) {
        this.ans_mbl_no = ans_mbl_no;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getShow_sts() {
        return show_sts;
    }

    public void setShow_sts(String show_sts) {
        this.show_sts = show_sts;
    }

    public String getReg_sts() {
        return reg_sts;
    }

    public void setReg_sts(String reg_sts) {
        this.reg_sts = reg_sts;
    }

    public String getSta_tm() {
        return sta_tm;
    }

    public void setSta_tm(String sta_tm) {
        this.sta_tm = sta_tm;
    }
}
