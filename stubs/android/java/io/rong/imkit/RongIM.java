// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.imkit;

import android.app.Activity;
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
 * IM entry point. There is no IM server: connect checks and keeps the token, a sent message
 * counts as sent, and incoming messages are handed in through receiveMessage(Message).
 */
public class RongIM {
    private static RongIM sInstance;
    private static RongIMClient.OnReceiveMessageListener sReceiveListener;

    private final Context context;
    private String token;
    private OnSendMessageListener sendMessageListener;

    private RongIM(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        sInstance = new RongIM(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (sInstance == null) {
            if (callback != null) callback.onError("RongIM not initialised");
        } else if (TextUtils.isEmpty(token)) {
            if (callback != null) callback.onError("token is empty");
        } else {
            sInstance.token = token;
            if (callback != null) callback.onSuccess();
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
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Hands an incoming message to the registered receive listener on the main thread
     * (directly when called on the main thread, else posted to it).
     */
    public static void receiveMessage(final Message message) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (sReceiveListener != null) sReceiveListener.onReceived(message, 0);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
    }

    /**
     * Sends a message: onSend may change or drop (null) the message; a sent one is
     * reported through onSent(message, null). Returns the sent message or null.
     */
    Message sendMessage(Message message) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) return null;
        }
        if (sendMessageListener != null) sendMessageListener.onSent(message, null);
        return message;
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /**
     * Why a send failed; onSent gets null when it did not.
     */
    public enum SentMessageErrorCode {
        UNKNOWN
    }
}
