package com.vallalor.common.server;

import com.vallalor.common.bean.resp.BaseResp;

/**
 * Receives the answer of a request given to ProcessManager. Called on a background thread.
 */
public interface ProcessListener {

    boolean onDone(BaseResp responseBean);
}
