// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A picture-and-text message. The input bar here sends only text, so none is ever made.
 */
public class RichContentMessage extends MessageContent {
    private String content;

    public String getContent() {
        return content;
    }
}
