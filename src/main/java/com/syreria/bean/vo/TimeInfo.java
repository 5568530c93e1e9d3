/*
 * Holds a call time and a status string, the same two values PublicData carries as sta_tm and
 * show_sts. Both stay null until set.
 */
package com.syreria.bean.vo;

public class TimeInfo {
    private String sta_tm; //拨打时间
    private String show_sts; //状态

    public String getSta_tm() {
        return sta_tm;
    }

    public void setSta_tm(String sta_tm) {
        this.sta_tm = sta_tm;
    }

    public String getShow_sts() {
        return show_sts;
    }

    public void setShow_sts(String show_sts) {
        this.show_sts = show_sts;
    }
}
