/*
 * Response for one order's IM session: ids for the order, user and doctor, a start date and time,
 * a status, unit_num, a countdown, the current date and time, and a Y/N notice flag. Every value
 * is a string, so durations and times must be parsed before any arithmetic. Nothing is filled in
 * until a setter runs.
 */
package com.syreria.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

public class IMResp extends BaseResp {

    private String prod_unid; //  十八位流水号
    private String psy_ord_id; // 咨询主性医生患者订单
    private String usr_no; // 咨询患者用户号
    private String doc_no; // 咨询医生号
    private String start_dt; // 服务开始日期
    private String start_tm; //  服务开始时间
    /**
     * Codes such as "04" keep their leading zero only as text. Compare them with equals; parsing
     * them to int and back would turn "04" into "4".
     */
    private String psy_ord_sts; //  00待执行01已成功02已取消03待确认04进行中
    /**
     * This is numeric in meaning but stored as text, so parse it before use and expect null when
     * it has not been set.
     */
    private String unit_num; //  每单元时长
    private String count_tm; // 倒计时时间
    /**
     * Together with start_dt and start_tm, these fields let the time left before the start be
     * worked out entirely from values in the same response.
     */
    private String cur_dt; // 当前日期
    private String cur_tm; // 当前时间
    /**
     * Only "Y" and "N" are described. Null or any other text matches neither, so test explicitly
     * for the value you act on.
     */
    private String has_send_info; //  Y已发过通知启动IM N还没发通知启动IM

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

    public String getCur_dt() {
        return cur_dt;
    }

    public void setCur_dt(String cur_dt) {
        this.cur_dt = cur_dt;
    }

    public String getCur_tm() {
        return cur_tm;
    }

    public void setCur_tm(String cur_tm) {
        this.cur_tm = cur_tm;
    }

    public String getCount_tm() {
        return count_tm;
    }

    public void setCount_tm(String count_tm) {
        this.count_tm = count_tm;
    }

    public String getPsy_ord_sts() {
        return psy_ord_sts;
    }

    public void setPsy_ord_sts(String psy_ord_sts) {
        this.psy_ord_sts = psy_ord_sts;
    }

    public String getUnit_num() {
        return unit_num;
    }

    public void setUnit_num(String unit_num) {
        this.unit_num = unit_num;
    }

    public String getHas_send_info() {
        return has_send_info;
    }

    public void setHas_send_info(String has_send_info) {
        this.has_send_info = has_send_info;
    }

    public String getProd_unid() {
        return prod_unid;
    }

    public void setProd_unid(String prod_unid) {
        this.prod_unid = prod_unid;
    }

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

    public String getDoc_no() {
        return doc_no;
    }

    public void setDoc_no(String doc_no) {
        this.doc_no = doc_no;
    }
}
