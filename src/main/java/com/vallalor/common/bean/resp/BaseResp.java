package com.vallalor.common.bean.resp;

/**
 * Common part of every answer. err_code "0" means success; key is the request key it answers.
 */
public class BaseResp {

    private String err_code;

    private String err_msg;

    private String key;

    public BaseResp() {
    }

    public boolean isSuccess() {
        return "0".equals(err_code);
    }

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
