package com.vallalor.common.server;

import com.vallalor.common.bean.resp.BaseResp;

/**
 * Maps request keys to addresses and parses answers. The last instance built is the one
 * ProcessManager uses.
 */
public abstract class Service {

    private static Service mCurrent;

    public Service() {
        mCurrent = this;
    }

    static Service getCurrent() {
        return mCurrent;
    }

    /**
     * @return the full URL for key, or null when the key is unknown
     */
    public abstract String getAddressByKey(String key);

    public abstract BaseResp parser(String key, String respStr);
}
