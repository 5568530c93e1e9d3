// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.imlib.model;

/**
 * Base of every message body.
 */
public abstract class MessageContent {
}
