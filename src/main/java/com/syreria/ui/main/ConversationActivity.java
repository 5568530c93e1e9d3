/*
 * Runs a doctor's image-and-text consultation on RongIM, sharing its state through static fields
 * of ImageTextConsultFragment. The first message sent triggers /appIMFirstInfo. Its reply sets how
 * long until the end button appears and how long until a timeout notice is requested from
 * /sendIMInfWithTmOut, each timed by a CountDownTimer. Tapping the end button calls
 * /orderFinishByDoc, and on success the input is locked and both timers stop. Server replies reach
 * onDone, which maps each key to a task id for call.
 */
package com.syreria.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CacheActivity;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.bean.req.IMData;
import com.syreria.bean.resp.IMResp;
import com.syreria.ui.fragment.BaseFragment;
import com.syreria.ui.fragment.ImageTextConsultFragment;
import com.syreria.utils.Constants;
import com.syreria.utils.Utilst;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationActivity extends BaseActivity {
	
	/**
	 * Both come from query parameters of the intent's data URI, read in addAction.
	 */
	private String title,mTargetId;      //整个页面主题、对方id
	/**
	 * These are static fields, so each new instance overwrites them with its own views.
	 */
	public static ImageView rc_voice_toggle,rc_emoticon_toggle,rc_plugin_toggle;//底部三个按钮。
	public static EditText rc_edit_text;
	public static RongExtension rc_extension;
	public TextView tvJSOrder;
	/**
	 * timer counts down to showing the end button, and timer1 counts down to sending the timeout
	 * notice.
	 */
	private CountDownTimer timer,timer1;
	private IMResp imResp;
	/**
	 * Seconds left until the timeout notice, computed in call; this is separate from the static
	 * ImageTextConsultFragment.endXhtTime.
	 */
	long endXhtTime = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_activity);
        CacheActivity.getInstance().addActivity(this);
    }

	@Override
	public void findViews() {
		tvJSOrder = (TextView) findViewById(R.id.tvJSOrder);
		rc_voice_toggle = (ImageView) findViewById(R.id.rc_voice_toggle);
		rc_plugin_toggle = (ImageView) findViewById(R.id.rc_plugin_toggle);
		rc_edit_text = (EditText) findViewById(R.id.rc_edit_text);
		rc_emoticon_toggle = (ImageView) findViewById(R.id.rc_emoticon_toggle);
		rc_extension = (RongExtension) findViewById(R.id.rc_extension);
		// The title shown comes from the same data URI that addAction reads.
		setTitle(getIntent().getData().getQueryParameter("title"));
		String type = getIntent().getData().getPath();
		Log.e("type", "type is:"+type);
		//隐藏语音按钮
		rc_voice_toggle.setVisibility(View.GONE);
		//是否显示结束按钮。
		System.out.println("-----------是否显示按钮-----"+ImageTextConsultFragment.isVisibilityBtn);
		// The flag is used up here: the button shows once, and reopening the screen hides it
		// unless something sets the flag again.
		if(ImageTextConsultFragment.isVisibilityBtn){
			tvJSOrder.setVisibility(View.VISIBLE);
			ImageTextConsultFragment.isVisibilityBtn = false;//结束按钮只显示一次。
		}else{
				tvJSOrder.setVisibility(View.GONE);
		}
		// Input controls are enabled only while the shared ischat flag is true.
		setEnb(ImageTextConsultFragment.ischat);
		// Leftover countdowns restart with their remaining seconds. This class never sets these
		// values; it only clears them when a countdown ends or the screen is destroyed.
		if(ImageTextConsultFragment.endBtnTime >0){
			System.out.println("------计时器---");
			 jsqBtnTime(ImageTextConsultFragment.endBtnTime);
		}
		if(ImageTextConsultFragment.endXhtTime > 0){
			 jsqXhtTime(ImageTextConsultFragment.endXhtTime);
		}
	}
	
	@Override
	public void addAction() {
		//设置标题
		Intent intent = getIntent();
		// Without data, neither IM listener is set and the end button gets no click handler.
		if(intent == null || intent.getData() == null){
			return;
		}
		title = intent.getData().getQueryParameter("title");
		mTargetId = intent.getData().getQueryParameter("targetId");
		System.out.println("----对方ID：---------"+mTargetId);
		System.out.println("----title：---------"+title);
		
		//监听事件
		RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
		RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
		
		tvJSOrder.setOnClickListener(this);
	}
	
	@Override
	public BaseFragment getFragment() {
		return null;
	}
	
	/**
	 * 第一次聊天-》请求后台接口
	 */
	private class MySendMessageListener implements RongIM.OnSendMessageListener {
		
		@Override
		public Message onSend(Message message) {
			
			return message;
		}
		
		@Override
		public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
			MessageContent messageContent = message.getContent();
			if (messageContent instanceof TextMessage) {//文本消息
				TextMessage textMessage = (TextMessage) messageContent;
				LogUtils.debug("发送:"+textMessage.getContent());
				// Every message type sent leads to sendFirstMsg. Whether a request goes out is
				// decided there.
				sendFirstMsg();
			} else if (messageContent instanceof ImageMessage) {//图片消息
				ImageMessage imageMessage = (ImageMessage) messageContent;
				LogUtils.debug("onSent-ImageMessage:" + imageMessage.getRemoteUri());
				sendFirstMsg();
			} else if (messageContent instanceof VoiceMessage) {//语音消息
				VoiceMessage voiceMessage = (VoiceMessage) messageContent;
				LogUtils.debug("onSent-voiceMessage:" + voiceMessage.getUri()
						.toString());
				sendFirstMsg();
		    } else if (messageContent instanceof RichContentMessage) {//图文消息
				RichContentMessage richContentMessage = (RichContentMessage) messageContent;
				LogUtils.debug("onSent-RichContentMessage:" + richContentMessage.getContent());
				sendFirstMsg();
			} else {
				LogUtils.debug("onSent-其他消息，自己来判断处理");
				sendFirstMsg();
			}

			return false;
		}
	}
	
	/**
	 * A request goes out only while isSendMsg is false. The flag turns true only after a
	 * successful /appIMFirstInfo reply in call, so each message sent before that reply sends a
	 * request of its own.
	 */
	private void sendFirstMsg(){
		//第一次聊天，向后台发送请求
		if(!ImageTextConsultFragment.isSendMsg){
			IMData imData = new IMData();
			imData.setPsy_ord_id(ImageTextConsultFragment.psy_ord_id);
			imData.setUsr_no(ImageTextConsultFragment.sur_no);
			BaseReq baseReq = new BaseReq("/appIMFirstInfo", imData);
			// The application context goes to ProcessManager, while this activity stays the
			// callback that receives onDone.
			ProcessManager.getInstance().addProcess(this.getApplicationContext(), baseReq, this);
		}
	}
	
	//患者超时未回复信息。灰条提示。
	private void sendIMInfWithTmOut() {
		IMData imData = new IMData();
		imData.setPsy_ord_id(ImageTextConsultFragment.psy_ord_id);
		imData.setUsr_no(ImageTextConsultFragment.sur_no);
		BaseReq baseReq = new BaseReq("/sendIMInfWithTmOut", imData);
		ProcessManager.getInstance().addProcess(this.getApplicationContext(), baseReq, this);
	}

	//医生关闭订单
	private void orderFinishByDoc(){
		// The small loader shown here is closed by closeAllLayout once call handles the reply.
		showLoadSmall();
		IMData imData = new IMData();
		imData.setUsr_no(ImageTextConsultFragment.sur_no);
		imData.setPsy_ord_id(ImageTextConsultFragment.psy_ord_id);
		imData.setDoc_no(ImageTextConsultFragment.doc_no);
		BaseReq baseReq = new BaseReq("/orderFinishByDoc", imData);
		ProcessManager.getInstance().addProcess(this.getApplicationContext(), baseReq, this);
	}
	
	/**
	 * 接收消息监听。
	 */
	private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
		
		@Override
		/**
		 * 收到消息的处理。
		 */
		public boolean onReceived(Message message, int left) {
			MessageContent messageContent = message.getContent();
			if (messageContent instanceof TextMessage) {//文本消息
				TextMessage textMessage = (TextMessage) messageContent;
				LogUtils.debug("onSent-TextMessage:" + textMessage.getExtra());
			} else if (messageContent instanceof ImageMessage) {//图片消息
				ImageMessage imageMessage = (ImageMessage) messageContent;
				LogUtils.debug("onSent-ImageMessage:" + imageMessage.getRemoteUri());
				
			} else if (messageContent instanceof VoiceMessage) {//语音消息
				VoiceMessage voiceMessage = (VoiceMessage) messageContent;
				LogUtils.debug("onSent-voiceMessage:" + voiceMessage.getUri()
						.toString());
		    } else if (messageContent instanceof RichContentMessage) {//图文消息
				RichContentMessage richContentMessage = (RichContentMessage) messageContent;
				LogUtils.debug("onSent-RichContentMessage:" + richContentMessage.getContent());
			} else if(messageContent instanceof InformationNotificationMessage) {//小灰条
				InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
				// String.valueOf turns a null extra into the text "null" instead of throwing.
				String xht = String.valueOf(informationNotificationMessage.getExtra());
				LogUtils.debug("小灰兔e:"+xht);
			}else {
				LogUtils.debug("onSent-其他消息，自己来判断处理");
			}
			return false;
		}
	}
	
	
	@Override
	public boolean onDone(BaseResp responseBean) {
		if ("/appIMFirstInfo".equals(responseBean.getKey())) {
			//发送首次信息
			if (responseBean.isSuccess()) {
				imResp = (IMResp) responseBean;
				runCallFunctionInHandler(Constants.WHAT_CALL_SUCCESS,
						imResp);
			} else {
				runCallFunctionInHandler(Constants.WHAT_CALL_FAIL,
						responseBean.getErr_msg());
			}
		}else if("/orderFinishByDoc".equals(responseBean.getKey())){
			//医生结束订单
			if (responseBean.isSuccess()) {
				imResp = (IMResp) responseBean;
				runCallFunctionInHandler(Constants.WHAT_SUCCESS,
						imResp);
			} else {
				runCallFunctionInHandler(Constants.WHAT_FAIL,
						responseBean.getErr_msg());
			}
		}else if("/sendIMInfWithTmOut".equals(responseBean.getKey())){
			// A successful notice cancels any pending countdown, so timer1 cannot send it a second
			// time.
			if(responseBean.isSuccess()){
				if(timer1 != null){
					timer1.cancel();
				}
			}
		}
		return super.onDone(responseBean);
	}
	
	@Override
	public void call(int taskId, Object... params) {
		if(taskId == Constants.WHAT_CALL_SUCCESS){
			// Set even when the order has already ended, so no later message asks again.
			ImageTextConsultFragment.isSendMsg = true; //已开始，之后的消息不再请求
			// Status "S" skips all timing work; any other status counts as an open order.
			if(!"S".equals(imResp.getPsy_ord_sts())){ //订单未结束
				
				if(!TextUtils.isEmpty(imResp.getStart_tm())){ 
				// Date and time strings are joined before formatting, so the difference covers
				// full timestamps, not just days.
				String strStart = Utils.changeDate(imResp.getStart_dt()+imResp.getStart_tm(),"yyyy-MM-dd HH:mm:ss");
				String strEnd = Utils.changeDate(imResp.getCur_dt()+imResp.getCur_tm(),"yyyy-MM-dd HH:mm:ss");
				// second is the elapsed time since the start. It is compared with minutes times 60
				// and later multiplied by 1000 for the timers, so it is used as seconds.
				long second = Utilst.getDate(strEnd, strStart);
					//单位分钟
					int showEndTM = Integer.parseInt(imResp.getCount_tm())*60;
					if(showEndTM >= second){//订单还有效,有剩余有事件
						if((showEndTM - second) >0){
							jsqBtnTime(showEndTM - second);
						}else{
							tvJSOrder.setVisibility(View.VISIBLE);
						}
					}else{//订单超时了
						tvJSOrder.setVisibility(View.VISIBLE);
					}
				
				//发送小灰条时间
				int orderTM = Integer.parseInt(imResp.getUnit_num())*60;
				System.out.println(second+"-----聊天发送笑灰条 --  "+orderTM);
				if(second-orderTM >=0){
					if("0".equals(imResp.getHas_send_info())){ //未发送过
						System.out.println("---聊天发送小灰条1---------");
						sendIMInfWithTmOut();//发送小灰条
					}
				}else{
					  endXhtTime = orderTM - second;
					  jsqXhtTime(endXhtTime);
					  System.out.println("---聊天发送小灰条2---------"+endXhtTime);
				  }
				}
			} 
		}else if(taskId == Constants.WHAT_CALL_FAIL){
			showToastText(String.valueOf(params[0])); 
		}
		// This is a separate if, so both chains are checked for every task id.
		if(taskId == Constants.WHAT_SUCCESS){
			// Ending the consultation locks input, clears the draft, hides the button and stops
			// both countdowns.
			setEnb(false);
			rc_edit_text.setText("");
			tvJSOrder.setVisibility(View.GONE);
			if(timer != null) timer.cancel();
			if(timer1 != null) timer1.cancel();
			showToastText("您已经结束本次咨询");
		}else if(taskId == Constants.WHAT_FAIL){
			showToastText(String.valueOf(params[0])); 
		}
		// Runs for every task id, matched or not.
		closeAllLayout();
	}
	/**
	 * 返回的订单状态修改按钮与状态
	 * @param is
	 */
	private void setEnb(boolean is){
		// The keyboard is hidden whether input is being enabled or disabled.
		Utilst.HideKeyboard(rc_edit_text);
		rc_edit_text.setEnabled(is);
		rc_emoticon_toggle.setEnabled(is);
		rc_voice_toggle.setEnabled(is);
		rc_plugin_toggle.setEnabled(is);	
	}
	/**
	 * 结束按钮倒计时。
	 * time 到结束行为时间差 
	 */
	private void jsqBtnTime(long time){
		// time is in seconds and becomes milliseconds here. Ticks come every second and only log.
		// A countdown already running is replaced, not left running beside the new one.
		if(timer != null) timer.cancel();
		timer = new CountDownTimer(time*1000, 1000) {
            //毫秒数，时间间隔
            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println("还剩" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
            	System.out.println("倒计时完毕了");
            	// On finish the button shows, and the shared remaining time is zeroed so a new
            	// screen does not restart the countdown.
            	tvJSOrder.setVisibility(View.VISIBLE);
            	ImageTextConsultFragment.endBtnTime = 0;
            }
        }.start();
	}
	/**
	 * 小灰条倒计时
	 * @param time
	 */
	private void jsqXhtTime(long time){
		// A running notice countdown is replaced, just as in jsqBtnTime.
		if(timer1 != null) timer1.cancel();
		timer1 = new CountDownTimer(time*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println("小灰条还剩" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
            	System.out.println("发送小灰条倒计时完毕了");
            	ImageTextConsultFragment.endXhtTime = 0;
            	// When the countdown ends, the notice is requested without checking has_send_info
            	// again.
            	sendIMInfWithTmOut();
            }
        }.start();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null)timer.cancel();
		if(timer1 != null)timer1.cancel();
		// The IM listeners are global: they are let go so they don't keep this screen.
		RongIM.setOnReceiveMessageListener(null);
		RongIM.getInstance().setSendMessageListener(null);
		// The shared remaining times are zeroed so the next screen resumes neither countdown.
		ImageTextConsultFragment.endXhtTime = 0;
		ImageTextConsultFragment.endBtnTime = 0;
	}
	
	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			// The end button is the only view with an action here.
			if(v == tvJSOrder){
				orderFinishByDoc();
			}
		}
	}

}
