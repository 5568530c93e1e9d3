/*
 * Common request body carrying version, OS, device, channel, push and login fields. Field values
 * are captured from CommonConfig, Global and Build when the object is constructed, and the request
 * time is stamped in the constructor. An object therefore reflects the state at its creation, and
 * a later login does not update it.
 */
package com.vallalor.common.bean.req;

import android.os.Build;

import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.Global;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseReqData  implements Serializable {

    /** 版本号 */
    private String ver_id = CommonConfig.getVERSION();

    /** 终端版本 */
    private String osversion = Build.VERSION.RELEASE;

    /** 终端标识 */
    private String termid = CommonConfig.getIMEI();

    /** 终端类型 */
    private String termtyp = "ANDROID";

    /** 渠道号 */
    private String channelid = CommonConfig.getCHANNEL();

    /** 请求时间 */
    private String requesttm;

    /**
     * Field initialisers run before the constructor body, so format already exists when requesttm
     * is stamped. The pattern yields a 14-digit 24-hour timestamp, for example a request at
     * 14:05:09 ends in "140509".
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    /** 推送注册ID */
    private String registrationid = CommonConfig.getPushId();

    /** 登录令牌 */
    private String token = Global.getInstance().getToken();

    private String doc_no = Global.getInstance().getDoc_no();



    public BaseReqData() {

        requesttm = format.format(new Date(System.currentTimeMillis()));
    }






    public String getVer_id() {
        return ver_id;
    }

    public void setVer_id(String ver_id) {
        this.ver_id = ver_id;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getTermtyp() {
        return termtyp;
    }

    public void setTermtyp(String termtyp) {
        this.termtyp = termtyp;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getTermid() {
        return termid;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public String getRequesttm() {
        return requesttm;
    }

    public void setRequesttm(String requesttm) {
        this.requesttm = requesttm;
    }

    public String getRegistrationid() {
        return registrationid;
    }

    public void setRegistrationid(String registrationid) {
        this.registrationid = registrationid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDoc_no() {
        return doc_no;
    }

    public void setDoc_no(String doc_no) {
        this.doc_no = doc_no;
    }

}
