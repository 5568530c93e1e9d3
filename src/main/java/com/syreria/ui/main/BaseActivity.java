/*
 * Base activity that wires each screen's layout and moves UI work onto one Handler. Each
 * setContentView override runs initView, which binds the title and back button and then calls the
 * subclass's findViews and then addAction. Loading, error and close requests, and the subclass's
 * call(id, args), are posted as messages, and handleMessage runs them in queue order. onDone
 * handles a "401" response by sending the user to login and clearing the session.
 */
package com.syreria.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.common.activity.CommonBaseActivity;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessListener;
import com.vallalor.common.utils.CacheActivity;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.ui.fragment.BaseFragment;
import com.syreria.utils.Constants;

public abstract class BaseActivity extends CommonBaseActivity implements
		ProcessListener,Handler.Callback,View.OnClickListener{
	
	protected Dialog tempDialog;
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler uses the looper of the thread that runs onCreate. Each send and remove
		// helper uses mHandler, so calling one before onCreate throws NullPointerException.
		mHandler = new Handler(this);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// initView has to run after the layout is set so that findViewById can find the layout's
		// views. Calling setContentView again repeats findViews and addAction.
		initView();
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initView();
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initView();
	}
	
	
	public abstract void findViews();
	
	public abstract void addAction();
	
	public abstract BaseFragment getFragment();
	
	private TextView tvTitle;
	private View butBack;
	private void initView(){
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// tvTitle is assigned first, so the overridden setTitle also copies the activity title
		// into the layout's title view.
		setTitle(getTitle());
		
		butBack = findViewById(R.id.btnBack);
		if (butBack != null) {
			butBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Utils.isFastClick()) {
						onBackPressed();
					}
				}
			});
		}
		// findViews runs before addAction, so listeners are attached to views that have already
		// been found.
		findViews();
		addAction();
	}
	
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * 弹出Toast文字提示
	 * @param msg 显示内容
	 */
	public void showToastText(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Messages that arrive after finish() are dropped and reported as not handled.
		if( isFinishing() )return false;
		
		// Example: runCallFunctionInHandler(WHAT_SUCCESS) posts what=WHAT_CALL_FUNCTION,
		// arg1=WHAT_SUCCESS and obj set to an empty array, which leads here to call(WHAT_SUCCESS)
		// with no args.
		if(msg.what == Constants.WHAT_CALL_FUNCTION){
			if(msg.obj == null ){
				// A null obj calls call with an empty varargs array.
				call(msg.arg1);
			}else{
				call(msg.arg1, (Object[]) msg.obj);
			}
		}else if(msg.what == Constants.WHAT_CALL_CLOSEALLLAYOUT ){
			closeAllLayoutByHandler();
		}else if(msg.what == Constants.WHAT_CALL_SHOWLOADFULL ){
			showLoadByHandler(true);
		}else if(msg.what == Constants.WHAT_CALL_SHOWLOADSMALL ){
			showLoadByHandler(false);
		}else if(msg.what == Constants.WHAT_CALL_SHOWERROR ){
			// objs is the array built by showError: [0] is the message and [1] is the refresh
			// listener.
			Object[] objs = (Object[])msg.obj;
			showErrorByHandler((String)objs[0], (View.OnClickListener) objs[1]);
		}else{
			// Any other what value is used as the call id. A null obj then reaches call as a null
			// args array, not an empty one.
			call(msg.what, (Object[]) msg.obj);
		}
		return true;
	}

	public void showLoadFull() {
		sendMessageToHandler(Constants.WHAT_CALL_SHOWLOADFULL);
	}
	public void showLoadSmall(){
		sendMessageToHandler(Constants.WHAT_CALL_SHOWLOADSMALL);
	}
	private View layoutLoading;
	private View imgLoading;
	private View layoutError;
	private RotateAnimation mRotateAnimation;
	private AlphaAnimation alphaAnimation;
	
	private void showLoadByHandler(boolean isBig) {
		// The loading layout is looked up lazily. If the content has no layoutLoading, the method
		// returns, and the lookup is tried again on the next call.
		if(layoutLoading == null ){
			layoutLoading = findViewById(R.id.layoutLoading);
			if(layoutLoading == null)return;
			imgLoading = layoutLoading.findViewById(R.id.imgLoading);
		}
		
		if (mRotateAnimation == null) {
			// The spinner makes one full turn about its own centre every 1500 ms and repeats
			// without end. It is built once and reused.
			mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setDuration(1500);
			mRotateAnimation.setRepeatMode(Animation.RESTART);
			mRotateAnimation.setRepeatCount(Animation.INFINITE);
			
			alphaAnimation = new AlphaAnimation(0.1F, 1.0F);
			alphaAnimation.setDuration(1500);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			
		}
		
		// Full mode paints an opaque white background over the content. Small mode is transparent,
		// so the content stays visible beneath the spinner.
		layoutLoading.setBackgroundColor(isBig? 0xFFFFFFFF:0x00000000);
		imgLoading.startAnimation(mRotateAnimation);
		layoutLoading.setVisibility(View.VISIBLE);
	}
	
	public void closeAllLayout(){
		// The close is posted 200 ms later, so anything posted in the meantime, such as a toast
		// from call, runs first.
		sendMessageToHandlerDelayed(200, Constants.WHAT_CALL_CLOSEALLLAYOUT, null, 0);
	}
	
	private void closeAllLayoutByHandler() {
		if(layoutLoading != null && layoutLoading.getVisibility() == View.VISIBLE ){
			// The rotation is cleared before hiding, so the endless animation stops with the
			// layout.
			imgLoading.clearAnimation();
			layoutLoading.setVisibility(View.GONE);
		}
		if(layoutError !=null && layoutError.getVisibility() ==View.VISIBLE){
			layoutError.setVisibility(View.GONE);
		}
	}
	
	public void showError( String error,View.OnClickListener listener){
		Object[] objs = new Object[]{error,listener};
		sendMessageToHandler(Constants.WHAT_CALL_SHOWERROR, objs);
	}
	
	
	private void showErrorByHandler( String error,View.OnClickListener listener) {
		// The error view is looked up only on the first call; the refresh button gets each
		// caller's listener.
		if(layoutError == null ){
			layoutError = findViewById(R.id.layoutError);
		}
		// butRefresh is searched in the whole content, not only inside layoutError, and it takes
		// the listener from the latest caller.
		View butRefresh = findViewById(R.id.butRefresh);
		if(butRefresh != null){
			butRefresh.setOnClickListener(listener);
		}
		
		TextView tvError = (TextView)layoutError.findViewById(R.id.tvError);
		if(tvError != null){
			tvError.setText(error);
		}
		layoutError.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onDone(BaseResp responseBean) {
		String err_code = responseBean.getErr_code();
		// Only the exact string "401" starts the logout path. Every result returns false, and
		// subclasses end their onDone with super.onDone, so this check sees every response.
		if("401".equals(err_code)){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			CacheActivity.getInstance().finishActivity(LoginActivity.class);
			Global.getInstance().clearUser(this);
			CacheActivity.getInstance().finishAllActivity();
		}
		return false;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog left showing after its activity is destroyed leaks its window, so it is
		// dismissed here.
		if(tempDialog != null && tempDialog.isShowing()){
			tempDialog.dismiss();
		}
	}
	
	/**
	 * Called from handleMessage with a subclass-defined id. args may be empty or null, depending
	 * on how the message was posted.
	 */
	public abstract void call(int id,Object ...args);
	
	public void runCallFunctionInHandler( int callID, Object ...args){
		// callID travels in arg1 and the args array in obj, and handleMessage unpacks them in the
		// same way.
		sendMessageToHandler(Constants.WHAT_CALL_FUNCTION, args, callID);
	}
	public void runCallFunctionInHandlerDelayed(int delayMillis, int callID, Object... args) {
		sendMessageToHandlerDelayed(delayMillis,Constants.WHAT_CALL_FUNCTION, args, callID);
	}
	public void removeMessages( int what ){
		// This removes every pending message with this what value. For WHAT_CALL_FUNCTION that
		// means all queued calls, whatever their callID.
		mHandler.removeMessages(what);
	}
	
	public void sendMessageToHandler(int what,int arg1){
		Message obtainMessage = mHandler.obtainMessage();
		obtainMessage.what = what;
		obtainMessage.arg1 = arg1;
		obtainMessage.sendToTarget();
	}
	
	public void sendMessageToHandler(int what){
		Message obtainMessage = mHandler.obtainMessage();
		obtainMessage.what = what;
		obtainMessage.sendToTarget();
	}
	
	public void sendMessageToHandler(int what,Object obj){
		Message obtainMessage = mHandler.obtainMessage();
		obtainMessage.what = what;
		obtainMessage.obj = obj;
		obtainMessage.sendToTarget();
	}
	public void sendMessageToHandler(int what,Object obj,int arg1){
		Message obtainMessage = mHandler.obtainMessage();
		obtainMessage.what = what;
		obtainMessage.obj = obj;
		obtainMessage.arg1 = arg1;
		obtainMessage.sendToTarget();
	}
	
	public void sendMessageToHandlerDelayed(int timeMillis,int what,Object obj,int arg1){
		Message obtainMessage = new Message();
		obtainMessage.what = what;
		obtainMessage.obj = obj;
		obtainMessage.arg1 = arg1;
		// The message is delivered after timeMillis ms unless finishing or removeMessages stops it
		// first.
		mHandler.sendMessageDelayed(obtainMessage,timeMillis);
	}
	
	public boolean isDialogShowing(){
		return tempDialog != null && tempDialog.isShowing();
	}
}
