// Small stand-in for the RongCloud IM SDK (io.rong), written from the app's callers only, not from the vendor's code.
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The conversation's input bar. Its children come from the layout; a tap on rc_send_toggle sends
 * the text of rc_edit_text.
 */
public class RongExtension extends LinearLayout {
    private EditText editText;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(getResources().getIdentifier("rc_edit_text", "id", getContext().getPackageName()));
        View send = findViewById(getResources().getIdentifier("rc_send_toggle", "id", getContext().getPackageName()));
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    private void sendText() {
        String text = editText.getText().toString();
        if (text.trim().length() == 0) return;
        if (RongIM.getInstance().sendMessage(new Message(TextMessage.obtain(text))) != null) {
            editText.setText("");
        }
    }
}
