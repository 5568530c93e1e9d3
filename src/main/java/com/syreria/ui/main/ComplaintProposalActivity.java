/*
 * Screen where a user submits written feedback. setContentView in onCreate triggers BaseActivity's
 * findViews and addAction, and these bind the text field and the submit button. A submit click
 * checks login: a logged-in user's trimmed text is checked to be 1 to 400 characters and sent to
 * "/saveAdvice", and otherwise LoginActivity is started for a result. A successful login result
 * repeats the same check. The response comes through onDone, then the handler, to call, which
 * shows a toast, finishes on success and closes the loading view.
 */
package com.syreria.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CacheActivity;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.bean.req.OpinionData;
import com.syreria.ui.fragment.BaseFragment;
import com.syreria.utils.Constants;

/**
 * 意见提交页面
 *
 */
public class ComplaintProposalActivity extends BaseActivity {

    private EditText etOpinion;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sxp_activity_complaintproposal);
        // Registering here lets CacheActivity.finishAllActivity(), as used on BaseActivity's 401
        // path, close this screen as well.
        CacheActivity.getInstance().addActivity(this);
    }

    @Override
    public void findViews() {
        etOpinion = (EditText) findViewById(R.id.etOpinion);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    public void addAction() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public BaseFragment getFragment() {
        return null;
    }




    /**
     * 提交意见
     */
    private void tousuyijian() {
        // The small loading view covers the wait. call closes it through closeAllLayout once a
        // response arrives.
        showLoadSmall();
        // 请求参数
        OpinionData mData = new OpinionData();
        // Sent trimmed, the same text that the length checks measured. For example, "  a b  "
        // passes with length 3 and is sent as "a b".
        mData.setCpt_cont(etOpinion.getText().toString().trim());

        BaseReq baseReq = new BaseReq("/saveAdvice",mData);
        // This activity is passed as the ProcessListener, and its onDone picks out the reply by
        // the "/saveAdvice" key.
        ProcessManager.getInstance().addProcess(getApplicationContext(), baseReq, this);
    }

    @Override
    public boolean onDone(BaseResp responseBean) {
        // Responses with other keys go straight to super.onDone, which still applies the 401
        // logout.
        if("/saveAdvice".equals(responseBean.getKey())){
            if (responseBean.isSuccess()) {
                // The result is sent through the handler, so the toast and finish in call run on
                // the handler's thread.
                runCallFunctionInHandler(Constants.WHAT_SUCCESS);
            } else {
                // The server's error message becomes args[0]. call prints it with String.valueOf,
                // so a null message shows as "null".
                runCallFunctionInHandler(Constants.WHAT_FAIL,responseBean.getErr_msg());
            }
        }

        return super.onDone(responseBean);
    }

    @Override
    public void call(int id, Object... args) {
        if (id == Constants.WHAT_SUCCESS) {
            showToastText("提交成功");
            // After finish(), the delayed close from closeAllLayout is dropped by handleMessage
            // because isFinishing() is true.
            finish();
        } else if (id == Constants.WHAT_FAIL) {
            showToastText(String.valueOf(args[0]));
        }
        closeAllLayout();
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastClick()) {
            if (v == btnSubmit) {
                //提交意见反馈
                if(Global.getInstance().isLogin()){
                    // Lengths are taken after trim(). Example: "   " has length 0 and gets the
                    // empty-input toast, and 401 characters gets the over-limit toast.
                    if (etOpinion.getText().toString().trim().length() == 0) {
                        showToastText("请输入");
                    } else if (etOpinion.getText().toString().trim().length() > 400) {
                        showToastText("不能超过400");
                    } else {
                        tousuyijian();
                    }
                }else {
                    Intent intent = new Intent(this,LoginActivity.class);
                    // Request code 1 is not checked on return. Only resultCode decides whether the
                    // submit goes ahead.
                    startActivityForResult(intent,1);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of LOGIN_RESULT_OK runs the same check and submit as a click by a logged-in
        // user. Any other result does nothing.
        if(resultCode == Constants.LOGIN_RESULT_OK){
            if (etOpinion.getText().toString().trim().length() == 0) {
                showToastText("请输入");
            } else if (etOpinion.getText().toString().trim().length() > 400) {
                showToastText("不能超过400");
            } else {
                tousuyijian();
            }
        }
    }
}
