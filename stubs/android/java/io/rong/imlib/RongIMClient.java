// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Callback types of the IM client. The work itself is done by io.rong.imkit.RongIM.
 */
public class RongIMClient {

    /**
     * Told about every message that arrives, on the main thread. left is how many more are queued.
     */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /**
     * Result of RongIM.connect.
     */
    public interface ConnectCallback {
        void onSuccess();

        void onError(String reason);
    }
}
