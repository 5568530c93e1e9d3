// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * IM entry point. There is no IM server: connect checks and keeps the token, and a sent message
 * counts as sent; receiveMessage hands in a message that arrived.
 */
public class RongIM {
    private static RongIM sInstance;
    private static RongIMClient.OnReceiveMessageListener sReceiveListener;

    private String token;
    private OnSendMessageListener sendMessageListener;

    public static void init(Context context) {
        sInstance = new RongIM();
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onError("token is empty");
        } else {
            sInstance.token = token;
            callback.onSuccess();
        }
    }

    /**
     * The token of the last successful connect, or null.
     */
    public String getToken() {
        return token;
    }

    // The stand-in shows no names or pictures, so user info is not kept.
    public void setCurrentUserInfo(UserInfo userInfo) {
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    /**
     * Opens rong://<package>/conversation/private?targetId=..&title=.. (the app's manifest routes it).
     */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    /**
     * Where a message that arrived for this user is handed in (there is no IM server to push one); it
     * reaches the receive listener on the main thread.
     */
    public static void receiveMessage(final Message message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sReceiveListener != null) sReceiveListener.onReceived(message, 0);
            }
        });
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Sends a message: onSend may change or drop (null) the message; a sent one is
     * reported through onSent(message, null). Returns the sent message or null.
     */
    Message sendMessage(Message message) {
        message = sendMessageListener.onSend(message);
        if (message != null) sendMessageListener.onSent(message, null);
        return message;
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /**
     * Why a send failed; a send here never fails, so onSent always gets null.
     */
    public enum SentMessageErrorCode {
    }
}
