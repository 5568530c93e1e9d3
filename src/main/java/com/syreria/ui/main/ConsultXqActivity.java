/*
 * Shows one phone-consultation order and lets the doctor call the client or close the order.
 * onCreate starts the /phoneOrderInfo request for the order id passed in the intent. Each request
 * goes through ProcessManager with this activity as the callback. onDone sorts replies by key into
 * task ids, and call handles them. The detail reply fills the views and stores the number and
 * order id that the call and end requests later send, so those two buttons rely on that reply
 * having arrived first.
 */
package com.syreria.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.bean.req.PublicData;
import com.syreria.bean.resp.MyOrderResp;
import com.syreria.ui.fragment.BaseFragment;
import com.syreria.utils.Constants;

/**
 * 电话咨询
 * @ClassName: ConsultXqActivity
 */
public class ConsultXqActivity extends BaseActivity {

	/**
	 * Intent extra key the caller must set; its value becomes the order id sent in the detail
	 * request.
	 */
	public static final String Key_psy_ord_id = "psyordid"; //订单号
	private View imgPhone, imgEnd; 
	private TextView tvName, tvAge, tvSex, tvIssue;
	private TextView tvTime;
	/**
	 * Holds the last successful reply of any of the three requests, not only the detail one; call
	 * reads whichever reply was just posted.
	 */
	private MyOrderResp mResp;
	/**
	 * Both are set only from the detail reply in call: DocCallUsrPhoneResp sends Mbl_no as the
	 * answering number and EndPhoneResp sends psy_ord_id.
	 */
	private String Mbl_no ,psy_ord_id;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.sxp_activity_zx);
		PhoneOrderInfoResp(); //获取数据
	}
	
	@Override
	public void findViews() {
		tvName = (TextView) findViewById(R.id.tvName);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvIssue = (TextView) findViewById(R.id.tvIssue);
		tvTime = (TextView) findViewById(R.id.tvTime);
		imgPhone = findViewById(R.id.imgPhone);
		imgEnd = findViewById(R.id.imgEnd);
	}

	@Override
	public void addAction() {
		imgPhone.setOnClickListener(this);
		imgEnd.setOnClickListener(this);
	}
	
	@Override
	public BaseFragment getFragment() {
		return null;
	}
	
	//查询订单详情
	private void PhoneOrderInfoResp() {
		showLoadFull();
		PublicData mData = new PublicData();
		mData.setPsy_ord_id(getIntent().getStringExtra(Key_psy_ord_id));
		BaseReq baseReq = new BaseReq("/phoneOrderInfo", mData);
		ProcessManager.getInstance().addProcess(this, baseReq, this);
	}
	
	//拨打电话。
	private void DocCallUsrPhoneResp() {
		showLoadSmall();
		PublicData mData = new PublicData();
		// The answering number comes from the loaded order, and the calling number is the phone
		// held in Global.
		mData.setAns_mbl_no(Mbl_no);
		mData.setCall_mbl_no(Global.getInstance().getPhone());
		BaseReq baseReq = new BaseReq("/docCallUsrPhone", mData);
		ProcessManager.getInstance().addProcess(this, baseReq, this);
	}
	
	//关闭订单
	private void EndPhoneResp() {
		showLoadSmall();
		PublicData mData = new PublicData();
		mData.setPsy_ord_id(psy_ord_id);
		mData.setCall_mbl_no(Global.getInstance().getPhone());
		BaseReq baseReq = new BaseReq("/endPhoneOrder", mData);
		ProcessManager.getInstance().addProcess(this, baseReq, this);
	}
	
	/**
	 * 接口回调，返回成功、失败
	 * @param responseBean
	 * @return
	 */
	@Override
	public boolean onDone(BaseResp responseBean) {
		if ("/phoneOrderInfo".equals(responseBean.getKey())) {
			//查询订单详情
			if (responseBean.isSuccess()) {
				// A successful reply for any of the three keys is cast to MyOrderResp, so each
				// must arrive as that type.
				mResp = (MyOrderResp) responseBean;
				runCallFunctionInHandler(Constants.WHAT_CALL_LIST_SUCCESS,
						mResp);
			} else {
				runCallFunctionInHandler(Constants.WHAT_CALL_LIST_FAIL,
						responseBean.getErr_msg());
			}
		}else if("/docCallUsrPhone".equals(responseBean.getKey())){
			//拨打电话
			if (responseBean.isSuccess()) {
				mResp = (MyOrderResp) responseBean;
				runCallFunctionInHandler(Constants.WHAT_CALL_SUCCESS,
						mResp);
			} else {
				runCallFunctionInHandler(Constants.WHAT_CALL_FAIL,
						responseBean.getErr_msg());
			}
		}else if("/endPhoneOrder".equals(responseBean.getKey())){
			//关闭订单
			if (responseBean.isSuccess()) {
				mResp = (MyOrderResp) responseBean;
				runCallFunctionInHandler(Constants.WHAT_SUCCESS,
						mResp);
			} else {
				runCallFunctionInHandler(Constants.WHAT_FAIL,
						responseBean.getErr_msg());
			}
		}
		// Every reply, matched or not, is still passed on to the base class.
		return super.onDone(responseBean);
	}
	
	@Override
	public void call(int taskId, Object... params) {
		if(taskId == Constants.WHAT_CALL_LIST_SUCCESS){
			//查询订单详情
			tvName.setText(mResp.getOrd_usr_nm());
			tvAge.setText(mResp.getOrd_usr_age());
			// Only the exact code "M" shows the male label; any other value shows the female one.
			tvSex.setText(mResp.getOrd_usr_sex().equals("M") ? "男" :"女");
			tvIssue.setText(mResp.getUsr_rmk());
			// Only the date part of the start value is shown, in the format given to
			// Utils.changeDate.
			tvTime.setText(Utils.changeDate(mResp.getStart_dt(),"yyyy-MM-dd"));
			Mbl_no = mResp.getMbl_no();
			psy_ord_id = mResp.getPsy_ord_id();
		}else if(taskId == Constants.WHAT_CALL_LIST_FAIL){
			showToastText(String.valueOf(params[0])); 
		}else if(taskId == Constants.WHAT_CALL_SUCCESS){
			//拨打电话
			showCallPhone(mResp.getEnc_mbl_no());
		}else if(taskId == Constants.WHAT_CALL_FAIL){
			showToastText(String.valueOf(params[0])); 
		}else if (taskId == Constants.WHAT_SUCCESS) {
			//结束订单
			showToastText("订单已结束");
			finish();
		}else if(taskId == Constants.WHAT_FAIL){
			showToastText(String.valueOf(params[0])); 
		}
		// Runs after every task id, including ones not matched above.
		closeAllLayout();
	}

	@Override
	public void onClick(View v) {
		// Clicks for which Utils.isFastClick returns true are ignored, so a quick double tap sends
		// no second request.
		if (!Utils.isFastClick()) {
			if (v == imgPhone) {
				DocCallUsrPhoneResp();
			} else if(v == imgEnd){
				EndPhoneResp();
			}
		}
	}
	
	
	/**
	 * 拨打电话
	 * @param mobile
	 */
	private void showCallPhone(final String mobile) {
		// The number shown and dialed is the enc_mbl_no of the docCallUsrPhone reply, not Mbl_no.
		// With autoDismiss and cancel both off, only the two buttons close the dialog.
		tempDialog = new AlertDialogWrapper.Builder(this)
				.setTitle("提示")
				.setMessage("确定拨打电话：" + mobile)
				.autoDismiss(false)
				.setCancelable(false)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// starts the call there.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
