/*
 * Maps this app's endpoint keys to request URLs and turns JSON response bodies into typed response
 * objects, extending the common Service base. getAddressByKey accepts the keys declared here and
 * prefixes each with CommonConfig's base URL. parser picks a response class for each key,
 * deserializes through json2Resp and records the key on the result. json2Resp falls back to an
 * empty instance on null or unparsable input, so parser never returns null.
 */
package com.syreria.server;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.LogUtils;
import com.syreria.bean.resp.CheckVersionResp;
import com.syreria.bean.resp.IMResp;
import com.syreria.bean.resp.LoginResp;
import com.syreria.bean.resp.MyOrderResp;
import com.syreria.bean.resp.TimeResp;

public class Service extends com.vallalor.common.server.Service {

    // 登录
    public static final String KEY_Login          = "/login";
    // 登出
    public static final String KEY_logout          = "/logout";
    // 发送验证码
    public static final String KEY_sendCheckCode    = "/sendCheckCode";
    // 图文订单列表
    public static final String KEY_userChatOrderList  = "/chatOrderList";
    // 时间同步
    public static final String KEY_phoneDateTime = "/phoneDateTime";
    // 保存诊断建议
    public static final String KEY_saveAdvice = "/saveAdvice";
    // 进入聊天界面
    public static final String KEY_appIMFirstInfo = "/appIMFirstInfo";
    // appIM在线诊断
    public static final String KEY_qryIMOrderInfo = "/qryIMOrderInfo";
    public static final String KEY_sendIMInfWithTmOut = "/sendIMInfWithTmOut";
    // 结束问诊
    public static final String KEY_orderFinishByDoc = "/orderFinishByDoc";
    // 检测版本号
    public static final String KEY_checkUpdate = "/checkUpdate";
    // 电话订单列表
    public static final String KEY_phoneOrderList = "/phoneOrderList";
    // 电话订单详情
    public static final String KEY_phoneOrderInfo = "/phoneOrderInfo";
    // 医生端电话日期表达
    public static final String KEY_docPhoneMeetDate = "/docPhoneMeetDate";
    // 医生端电话会议管理
    public static final String KEY_docPhoneMeetMng = "/docPhoneMeetMng";
    // 医生呼叫用户手机
    public static final String KEY_docCallUsrPhone = "/docCallUsrPhone";
    // 医生端_电话_接诊结束
    public static final String KEY_endPhoneOrder = "/endPhoneOrder";




    /**
     * Creates an instance without keeping a reference to it.
     */
    public static void init() {
        new Service();
    }

    @Override
    public String getAddressByKey(final String key) {
        // All 17 key constants declared in this class are listed here, so each of them resolves to
        // a URL.
        if (KEY_Login.equals(key)
                ||KEY_sendCheckCode.equals(key)
                || KEY_userChatOrderList.equals(key)
                || KEY_phoneDateTime.equals(key)
                || KEY_saveAdvice.equals(key)
                || KEY_appIMFirstInfo.equals(key)
                || KEY_qryIMOrderInfo.equals(key)
                || KEY_sendIMInfWithTmOut.equals(key)
                || KEY_orderFinishByDoc.equals(key)
                || KEY_checkUpdate.equals(key)
                || KEY_phoneOrderList.equals(key)
                || KEY_phoneOrderInfo.equals(key)
                || KEY_docPhoneMeetDate.equals(key)
                || KEY_docPhoneMeetMng.equals(key)
                || KEY_docCallUsrPhone.equals(key)
                || KEY_endPhoneOrder.equals(key)
                || KEY_logout.equals(key))
        {
            // For example, KEY_Login yields the base URL followed by "/login".
            return CommonConfig.getBASE_URL() + key;
        }
        // Any other key gives null, which callers must handle.
        return null;
    }

    @Override
    public BaseResp parser(String key, String respStr) {
        BaseResp baseResp;
        // A String switch calls hashCode and equals on key, so key must not be null. Keys with no
        // case, such as KEY_logout, KEY_sendCheckCode and KEY_saveAdvice, fall to the default
        // BaseResp.
        switch (key) {
            case KEY_Login:
                baseResp = json2Resp(respStr, LoginResp.class);
                break;
            case KEY_userChatOrderList:
                baseResp = json2Resp(respStr, MyOrderResp.class);
                break;
            case KEY_appIMFirstInfo:
                baseResp = json2Resp(respStr, IMResp.class);
                break;
            case KEY_phoneDateTime:
                baseResp = json2Resp(respStr, TimeResp.class);
                break;
            case KEY_qryIMOrderInfo:
                baseResp = json2Resp(respStr, IMResp.class);
                break;
            case KEY_sendIMInfWithTmOut:
                baseResp = json2Resp(respStr, IMResp.class);
                break;
            case KEY_orderFinishByDoc:
                baseResp = json2Resp(respStr, IMResp.class);
                break;
            case KEY_checkUpdate:
                baseResp = json2Resp(respStr, CheckVersionResp.class);
                break;
            case KEY_phoneOrderList:
                baseResp = json2Resp(respStr, MyOrderResp.class);
                break;
            case KEY_phoneOrderInfo:
                baseResp = json2Resp(respStr, MyOrderResp.class);
                break;
            case KEY_docPhoneMeetDate:
                baseResp = json2Resp(respStr, TimeResp.class);
                break;
            case KEY_docPhoneMeetMng:
                baseResp = json2Resp(respStr, BaseResp.class);
                break;
            case KEY_docCallUsrPhone:
                baseResp = json2Resp(respStr, MyOrderResp.class);
                break;
            case KEY_endPhoneOrder:
                baseResp = json2Resp(respStr, MyOrderResp.class);
                break;

            default:
                baseResp = json2Resp(respStr, BaseResp.class);
                break;
        }
        // The key is set after parsing so that each response records which request it answers.
        // This is safe because json2Resp never returns null.
        baseResp.setKey(key);
        return baseResp;
    }

    private BaseResp json2Resp(String json, @NonNull Class cls) {
        BaseResp baseResp = null;
        // A null body skips parsing and goes straight to the empty-instance fallback.
        if (json != null) {
            try {
                // fastjson fills an instance of cls. Malformed JSON or a type mismatch throws, and
                // the exception is logged and swallowed, which leaves baseResp null.
                baseResp = (BaseResp) JSON.parseObject(json, cls);
            } catch (Exception e) {
                LogUtils.debug(e.getMessage());
            }
        }
        if (baseResp == null) {
            try {
                // newInstance needs an accessible no-argument constructor. If it fails, a plain
                // BaseResp is returned, which is not of type cls.
                baseResp = (BaseResp) cls.newInstance();
            } catch (Exception e) {
                baseResp = new BaseResp();
            }
        }
        return baseResp;
    }
}
