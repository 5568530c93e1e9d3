/*
 * Base dialog tied to an Activity. Each constructor keeps the activity so that showToast can post
 * toasts on its UI thread from any thread, and show() does nothing once that activity is
 * finishing.
 */
package com.syreria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

public class BaseAllDialog extends Dialog{
    protected Activity mActivity;

    public BaseAllDialog(Activity context) {
        super(context);
        mActivity = context;
    }

    public BaseAllDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mActivity = context;
    }

    protected BaseAllDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mActivity = context;
    }
    public void showToast(final String msg){
        // runOnUiThread lets callers on background threads show the toast. On the UI thread it
        // runs at once.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void show() {
        // Showing a dialog whose activity is finishing can fail because its window may no longer
        // accept it, so the call is skipped. A context that is not an Activity is shown without
        // this check.
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                super.show();
            }
        } else {
            super.show();
        }
    }
}
