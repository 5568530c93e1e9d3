package com.syreria.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;
import com.syreria.bean.vo.TimeInfo;

import java.util.ArrayList;

/**
 * Answer of /docPhoneMeetDate (date_list, "yyyy-MM-dd") and /phoneDateTime (time_list). The
 * field not sent by the server stays null.
 */
public class TimeResp extends BaseResp {
    private ArrayList<String> date_list;
    private ArrayList<TimeInfo> time_list;

    public ArrayList<String> getDate_list() {
        return date_list;
    }

    public void setDate_list(ArrayList<String> date_list) {
        this.date_list = date_list;
    }

    public ArrayList<TimeInfo> getTime_list() {
        return time_list;
    }

    public void setTime_list(ArrayList<TimeInfo> time_list) {
        this.time_list = time_list;
    }
}
