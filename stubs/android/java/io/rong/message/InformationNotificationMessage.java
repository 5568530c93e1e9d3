// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * The grey notice bar in a conversation. extra starts as "" (the app calls getExtra().toString()).
 */
public class InformationNotificationMessage extends MessageContent {
    private String message;
    private String extra = "";

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage notice = new InformationNotificationMessage();
        notice.message = message;
        return notice;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
