/*
 * Runs the phone-number and verification-code login screen. A click on the code button or the
 * login button checks the input and queues a "/sendCheckCode" or "/login" request through
 * ProcessManager. onDone matches each reply by its key and posts a message id to call through
 * runCallFunctionInHandler, and call does all the view updates. A sent code starts a one-second
 * countdown on the code button, kept in the countdown field. A successful login copies the
 * returned token and profile into Global and opens MainActivity. addAction attaches listeners to
 * the views that findViews binds.
 */
package com.syreria.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CacheActivity;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.bean.req.LoginData;
import com.syreria.bean.resp.LoginResp;
import com.syreria.rongcloud.RongIMUtils;
import com.syreria.ui.fragment.BaseFragment;
import com.syreria.utils.Constants;
import com.syreria.utils.DownLoadUtils;
import com.syreria.utils.Utilst;
import com.syreria.widget.ClearEditText;

/**
 * 登录界面
 * <p/>
 */
public class LoginActivity extends BaseActivity {
    private View lAgreement;
    private ClearEditText etPutPhone;
    private EditText etPutCode;
    private TextView tvGetCode;
    private View btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sxp_activity_login);
        // Registers the screen with CacheActivity, so the logout path's finishAllActivity can
        // close it along with the other screens.
        CacheActivity.getInstance().addActivity(this);
        slideCloseEnable(false);
    }

    private void checkVersion() {
        DownLoadUtils mDownLoadUtils = new DownLoadUtils(this);
        mDownLoadUtils.setIsAuto(true);
        mDownLoadUtils.checkUpdate();
    }

    @Override
    public void findViews() {
        lAgreement = findViewById(R.id.lAgreement);
        etPutPhone = (ClearEditText) findViewById(R.id.etPutPhone);
        etPutPhone.showType = true;
        etPutPhone.showMobileType = true;
        etPutCode = (EditText) findViewById(R.id.etPutCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        btnLogin = findViewById(R.id.btnLogin);
    }

    @Override
    public void addAction() {
        tvGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        lAgreement.setOnClickListener(this);
    }

    @Override
    public BaseFragment getFragment() {
        return null;
    }

    /**
     * Hides the keyboard and shows the loading view before queuing the request. The reply comes
     * back through onDone under the key "/login". Spaces are stripped from the phone text, so "138
     * 0013 8000" is sent as "13800138000".
     */
    private void LoginReq() {
        Utilst.closeKey(this);
        showLoadSmall();
        LoginData mData = new LoginData();
        mData.setChk_no(etPutCode.getText().toString());
        mData.setMbl_no(etPutPhone.getText().toString().replaceAll(" ",""));
        BaseReq baseReq = new BaseReq("/login", mData);
        ProcessManager.getInstance().addProcess(getApplicationContext(), baseReq, this);
    }

    /**
     * Sends only the space-stripped phone number. The reply returns to onDone under
     * "/sendCheckCode".
     */
    private void sendCheckCodeResp() {
        LoginData mData = new LoginData();
        mData.setMbl_no(etPutPhone.getText().toString().replaceAll(" ",""));
        BaseReq baseReq = new BaseReq("/sendCheckCode", mData);
        ProcessManager.getInstance().addProcess(getApplicationContext(), baseReq, this);
    }

    @Override
    public boolean onDone(BaseResp responseBean) {
        if ("/login".equals(responseBean.getKey())) {
            if (responseBean.isSuccess()) {
                // Kept in a field because the success branch of call reads the response from
                // mResp, not from the message arguments.
                mResp = (LoginResp) responseBean;
                runCallFunctionInHandler(Constants.WHAT_CALL_SUCCESS, mResp);
            } else {
                runCallFunctionInHandler(Constants.WHAT_CALL_FAIL, responseBean.getErr_msg());
            }
        } else if ("/sendCheckCode".equals(responseBean.getKey())) {
            if (responseBean.isSuccess()) {
                // Set before the first tick. call shows "60s", "59s" … "1s", one per second, then
                // sees 0 and restores the button, about sixty seconds later.
                countdown = 60;
                runCallFunctionInHandler(Constants.WHAT_CALL_LIST_SUCCESS);
            } else {
                runCallFunctionInHandler(Constants.WHAT_CALL_LIST_FAIL, responseBean.getErr_msg());
            }
        }

        return super.onDone(responseBean);
    }

    protected LoginResp mResp;

    /**
     * Shared by the send reply, the ticking branch and the login-success branch. Setting it to 0
     * makes any pending delayed tick restore the button instead of counting on.
     */
    private int countdown;

    @Override
    public void call(int id, Object... args) {
        if (id == Constants.WHAT_CALL_SUCCESS) {


            // Stops the countdown and restores the code button before the screen is left.
            tvGetCode.setText("获取验证码");
            countdown = 0;
            tvGetCode.setEnabled(true);

            //登录成功，连接融云
            RongIMUtils.connectRongServer(mResp.getIm_token());
            Global.getInstance().setIm_token(mResp.getIm_token());


            Global.getInstance().setToken(mResp.getToken());
            Global.getInstance().setUSR_NM(mResp.getDoc_nm());
            Global.getInstance().setUSR_PHO_URL(mResp.getPic_url());
            Global.getInstance().setDoc_no(mResp.getDoc_no());
            Global.getInstance().setUSR_ID(mResp.getId_no());
            // The phone is stored without spaces, in the same form that was sent to the server.
            Global.getInstance().setPhone(etPutPhone.getText().toString().replaceAll(" ",""));

            // Runs after every setter above, so it sees the complete login state.
            Global.getInstance().syncCache(this);

            // Reports success to any caller, opens the main screen and finishes this one, so Back
            // does not return here.
            setResult(Constants.LOGIN_RESULT_OK);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else if (id == Constants.WHAT_CALL_FAIL) {
            // For the failure ids, args[0] carries the server's error message.
            showToastText(String.valueOf(args[0]));
        } else if (id == Constants.WHAT_CALL_LIST_SUCCESS) {
            // Each tick shows the current value, decrements it and schedules the next tick one
            // second later. At 0 the button text is restored and the button is enabled again.
            if (countdown > 0) {
                tvGetCode.setText(String.format("%ds", countdown));
                countdown--;
                runCallFunctionInHandlerDelayed(1000, Constants.WHAT_CALL_LIST_SUCCESS);//此处发送消息是为了让handler去处理
            } else {
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
            }
        }else if (id == Constants.WHAT_CALL_LIST_FAIL) {
            // Re-enables the button that onClick disabled, so the user can ask for the code again.
            tvGetCode.setEnabled(true);
            showToastText(String.valueOf(args[0]));
        }
        // Runs after every message id, including each countdown tick.
        closeAllLayout();
    }

    @Override
    public void onClick(View v) {
        //快速点击
        if (Utils.isFastClick()) {
            return;
        }

        if (v == tvGetCode) {
            // Both checks want 13 characters for an 11-digit number. The requests strip spaces, so
            // the field text is expected to hold two separators.
            if (TextUtils.isEmpty(etPutPhone.getText()) || etPutPhone.getText().length() != 13) {
                showToastText("请输入11位手机号码");
            } else {
                sendCheckCodeResp();
                // Disabled at once to block a second send while the request is pending. The button
                // comes back through the failure branch or when the countdown ends.
                tvGetCode.setEnabled(false);
                requestFocus(etPutCode);
            }
        } else if (v == btnLogin) {
            // Login needs the 13-character phone text and exactly 4 characters of code. Each
            // failed check shows its own toast and sends nothing.
            if (TextUtils.isEmpty(etPutPhone.getText()) || etPutPhone.getText().length() != 13) {
                showToastText("请输入11位手机号码");

            } else if (TextUtils.isEmpty(etPutCode.getText()) || etPutCode.getText().length() != 4) {
                showToastText( "请输入验证码");
            } else {
                LoginReq();
            }
        } else if (v == lAgreement) {
            //用户协议
            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
            intent.putExtra("title", "白云心事服务端协议");//显示标题
            intent.putExtra("url", Constants.dlxy);//显示URL
            startActivity(intent);
        }
    }

    /**
     * Makes the field focusable, focuses it and asks the input method to show the soft keyboard
     * for it.
     */
    private void requestFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText
                .getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
