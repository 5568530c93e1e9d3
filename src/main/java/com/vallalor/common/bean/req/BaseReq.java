package com.vallalor.common.bean.req;

/**
 * One request for ProcessManager: the key (path) naming the call, the data sent as its JSON body,
 * and how long to wait before sending.
 */
public class BaseReq {

    private String key;

    private BaseReqData data;

    /** Milliseconds to wait before the request is sent. */
    private long waitTime;

    /**
     * Sends only the common fields (token, doc_no, ...), captured now.
     */
    public BaseReq(String key) {
        this(key, new BaseReqData());
    }

    public BaseReq(String key, BaseReqData data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public BaseReqData getData() {
        return data;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }
}
