package com.syreria.utils;

import com.vallalor.common.utils.CommonConfig;

/**
 * Handler message kinds, call ids and fixed values of the app. BaseActivity treats an unknown
 * message kind as a call id, and call ids travel in arg1, so every value here is distinct.
 */
public class Constants {

    // Message kinds handled by BaseActivity / BaseFragment
    public static final int WHAT_CALL_FUNCTION = 1001;
    public static final int WHAT_CALL_CLOSEALLLAYOUT = 1002;
    public static final int WHAT_CALL_SHOWLOADFULL = 1003;
    public static final int WHAT_CALL_SHOWLOADSMALL = 1004;
    public static final int WHAT_CALL_SHOWERROR = 1005;

    // Call ids passed to call()
    public static final int WHAT_CALL_SUCCESS = 1101;
    public static final int WHAT_CALL_FAIL = 1102;
    public static final int WHAT_CALL_LIST_SUCCESS = 1103;
    public static final int WHAT_CALL_LIST_FAIL = 1104;
    public static final int WHAT_SUCCESS = 1105;
    public static final int WHAT_FAIL = 1106;
    public static final int WHAT_CALL_REFRESHDONE = 1107;
    public static final int WHAT_CALL_LOAD = 1108;

    /** Result code of LoginActivity after a successful login (not RESULT_CANCELED or RESULT_OK). */
    public static final int LOGIN_RESULT_OK = 100;

    /** 服务协议页面 */
    public static final String dlxy = CommonConfig.getBASE_URL() + "/agreement.html";
}
