/*
 * Runs each BaseReq as a task on a shared pool of four daemon threads. addProcess queues the
 * request. process waits the request's wait time, then looks up the address and the parser on the
 * Service that is current at that moment. It posts the data as UTF-8 JSON and turns the reply into
 * a BaseResp. Any exception raised while sending, including one from the parser, becomes the same
 * failResp answer, so the listener gets a BaseResp instead of an exception.
 */
package com.vallalor.common.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests to the server off the main thread. Each request is posted as JSON to the address
 * Service gives for its key; the parsed answer, or a failed BaseResp, goes to the listener on the
 * background thread.
 */
public class ProcessManager {

    /**
     * Applied separately to connecting and to reading, so a dead server can hold a thread for
     * about 30 s, plus the wait time.
     */
    private static final int TIMEOUT = 15000;

    private static ProcessManager mInstance;

    /**
     * Four threads means at most four requests are in flight. A fifth waits in the queue, and a
     * long waitTime sleep holds a thread the whole time. Daemon threads do not keep the process
     * alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ProcessManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ProcessManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProcessManager();
        }
        return mInstance;
    }

    /**
     * Returns at once. Because up to four requests run together, answers can arrive in a different
     * order than the calls.
     */
    public void addProcess(Context context, final BaseReq req, final ProcessListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onDone(process(req));
            }
        });
    }

    private BaseResp process(BaseReq req) {
        String key = req.getKey();
        try {
            if (req.getWaitTime() > 0) {
                Thread.sleep(req.getWaitTime());
            }
            // A key without an address fails in new URL(null) below, like a failed connection.
            Service service = Service.getCurrent();
            // Reads the current Service only after the wait, so a Service built meanwhile is used.
            // A null Service throws here and ends as failResp.
            String address = service.getAddressByKey(key);
            String body = JSON.toJSONString(req.getData());
            LogUtils.debug(this, address + " <- " + body);

            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                // The body must be fully written and the stream closed before getResponseCode
                // sends the request and reads the status.
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
                // Only 200 counts; a 201 or 204 answer also ends as failResp.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogUtils.debug(this, key + " HTTP " + conn.getResponseCode());
                    return failResp(key);
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Utils.copy closes the input stream. The bytes are decoded as UTF-8 whatever
                // charset the reply declares.
                Utils.copy(conn.getInputStream(), bytes);
                String respStr = bytes.toString("UTF-8");
                LogUtils.debug(this, key + " -> " + respStr);
                return service.parser(key, respStr);
            } finally {
                // Runs on every return path, including the failResp returns.
                conn.disconnect();
            }
        } catch (InterruptedException e) {
            // Thread.sleep clears the interrupt flag, so it is set again for the pool thread.
            Thread.currentThread().interrupt();
            return failResp(key);
        } catch (Exception e) {
            LogUtils.debug(this, key + " " + e);
            return failResp(key);
        }
    }

    private static BaseResp failResp(String key) {
        // err_code "-1" makes isSuccess false. The key lets the listener tell which request
        // failed.
        BaseResp resp = new BaseResp();
        resp.setErr_code("-1");
        resp.setErr_msg("网络连接失败");
        resp.setKey(key);
        return resp;
    }
}
