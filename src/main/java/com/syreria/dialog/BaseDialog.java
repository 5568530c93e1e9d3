package com.syreria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syreria.R;

/**
 * Prompt with a title, a message and cancel / ok buttons. Ok reports confirm true and leaves
 * dismissing to the listener; cancel reports false and dismisses.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private OnCloseListener mListener;
    private TextView tvTitle;
    private Button btnCancel;
    private Button btnOk;

    /**
     * cancelOutside: whether a touch outside the dialog closes it.
     */
    public BaseDialog(Context context, int themeResId, String content, boolean cancelOutside, OnCloseListener listener) {
        super(context, themeResId);
        setContentView(R.layout.sxp_dialog_base);
        setCanceledOnTouchOutside(cancelOutside);
        mListener = listener;
        tvTitle = (TextView) findViewById(R.id.tvDialogTitle);
        btnCancel = (Button) findViewById(R.id.btnDialogCancel);
        btnOk = (Button) findViewById(R.id.btnDialogOk);
        ((TextView) findViewById(R.id.tvDialogContent)).setText(content);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    public BaseDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public BaseDialog setPositiveButton(String text) {
        btnOk.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {
            mListener.onClick(this, true);
        } else if (v == btnCancel) {
            mListener.onClick(this, false);
            dismiss();
        }
    }
}
