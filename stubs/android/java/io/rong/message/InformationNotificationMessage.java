// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * The grey notice bar in a conversation. It only arrives from the IM server, so none is ever made here.
 */
public class InformationNotificationMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
