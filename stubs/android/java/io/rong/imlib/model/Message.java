// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.imlib.model;

/**
 * One chat message: its body.
 */
public class Message {
    private MessageContent content;

    public Message(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}
