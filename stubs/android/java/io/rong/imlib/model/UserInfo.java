// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A chat user's id, name and picture; the stand-in shows none of them.
 */
public class UserInfo {

    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
