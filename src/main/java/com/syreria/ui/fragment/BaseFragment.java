/*
 * Inflates a layout chosen by a subclass and sends all loading, error and callback work through
 * one Handler bound to the main thread. Subclasses supply three hooks. findViews runs right after
 * inflation, addAction runs in onActivityCreated once the handler exists, and call receives the
 * ids that were posted. The public showLoad, showError and closeAllLayout methods only post
 * messages; the private ByHandler methods do the view work when each message is handled. The
 * fragment is registered on EventBus between onStart and onStop. onDone reacts to an error code of
 * "401" by opening LoginActivity and clearing the stored user and cached activities.
 */
package com.syreria.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessListener;
import com.vallalor.common.utils.CacheActivity;
import com.vallalor.common.utils.Global;
import com.syreria.R;
import com.syreria.bean.vo.EventRefresh;
import com.syreria.ui.main.LoginActivity;
import com.syreria.utils.Constants;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, Handler.Callback, ProcessListener {

    //布局
    private ViewGroup rootView;

    /**
     * Null until onActivityCreated; every send method silently drops its message while it is null,
     * and isDestroy reports true.
     */
    private Handler mHandler;
    /**
     * Subclasses may assign this; onDestroy dismisses it only while it is showing.
     */
    protected Dialog tempDialog;

    /**
     * Looked up lazily on the first showLoad or showError and then cached; closeAllLayoutByHandler
     * skips any that are still null.
     */
    private View layoutLoading, imgLoading, imgLogo2, layoutError;
    //加载动画
    private RotateAnimation mRotateAnimation;
    /**
     * Built together with mRotateAnimation on the first loading call and reused after that, so
     * each later call only restarts them.
     */
    private AlphaAnimation alphaAnimation;

    /********************** Override Method ***********************/

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, @LayoutRes int resource) {
        // Inflated with attachToRoot false because the fragment returns the view itself; rootView
        // must be set before findViews, since findViewById returns null until then.
        rootView = (ViewGroup) inflater.inflate(resource, container, false);
        findViews();
        return rootView;

    }

    /**
     * Only stores the flag for isSelect; nothing in this class acts on it.
     */
    public void onSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus requires a @Subscribe method on a registered object; onEvent supplies one, even
        // though it is empty here.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tempDialog != null && tempDialog.isShowing()) {
            tempDialog.dismiss();
        }

    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the registration after super.onStart, so
        // events are delivered only while the fragment is started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handler exists before addAction runs, so a showLoad, showError or call message
        // posted from addAction is handled.
        createHandler();
        addAction();
    }

    private void createHandler() {
        // The guard keeps the existing handler and its queued messages if onActivityCreated runs
        // again.
        if (mHandler == null) mHandler = new Handler(this);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after the activity has gone or while it is finishing are dropped,
        // so no view of a dead activity is touched.
        if (getActivity() == null || getActivity().isFinishing()) return false;

        // runCallFunctionInHandler always packs params into an array, so call with no params
        // arrives as an empty array. A null obj only comes from sendMessageToHandler(what, arg1).
        if (msg.what == Constants.WHAT_CALL_FUNCTION) {
            if (msg.obj == null) {
                try {
                    call(msg.arg1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    call(msg.arg1, (Object[]) msg.obj);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == Constants.WHAT_CALL_CLOSEALLLAYOUT) {
            closeAllLayoutByHandler();
        } else if (msg.what == Constants.WHAT_CALL_SHOWLOADFULL) {
            showLoadByHandler(true);
        } else if (msg.what == Constants.WHAT_CALL_SHOWLOADSMALL) {
            showLoadByHandler(false);
        } else if (msg.what == Constants.WHAT_CALL_SHOWERROR) {
            // The two-element array from showError: the text at index 0 and the listener at index
            // 1.
            Object[] objs = (Object[]) msg.obj;
            showErrorByHandler((String) objs[0], (View.OnClickListener) objs[1]);
        }

        // Reports the message as handled for every other what as well, including unknown ones.
        return true;
    }


    /**
     * 显示大加载动画
     */
    public void showLoadFull() {
        // Posting instead of acting directly lets any thread call this; the overlay appears after
        // the messages already queued.
        sendMessageToHandler(Constants.WHAT_CALL_SHOWLOADFULL);
    }

    /**
     * 显示小加载动画
     */
    public void showLoadSmall() {
        sendMessageToHandler(Constants.WHAT_CALL_SHOWLOADSMALL);
    }

    /**
     * 显示加载动画
     *
     * @param isBig 是否大图
     */
    private void showLoadByHandler(boolean isBig) {
        // If the layout has no layoutLoading, the call does nothing, and the lookup is retried on
        // every later call.
        if (layoutLoading == null) {
            layoutLoading = findViewById(R.id.layoutLoading);
            if (layoutLoading == null) return;
            imgLoading = layoutLoading.findViewById(R.id.imgLoading);
            imgLogo2 = layoutLoading.findViewById(R.id.imgLogo2);
        }

        if (mRotateAnimation == null) {
            // Rotates around the view's centre, 0 to 360 degrees every 1500 ms, without end; the
            // alpha animation fades in and back out, 1500 ms each way.
            mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setDuration(1500);//设置动画持续时间
            mRotateAnimation.setRepeatMode(Animation.RESTART);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);

            alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1500);
            alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
        }

        // The full variant paints an opaque white background that hides the content; the small one
        // stays transparent so the content shows through.
        layoutLoading.setBackgroundColor(isBig ? 0xffffffff : 0x00000000);
        imgLoading.startAnimation(mRotateAnimation);
        imgLogo2.startAnimation(alphaAnimation);
        layoutLoading.setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏所有布局
     */
    public void closeAllLayout() {
        sendMessageToHandler(Constants.WHAT_CALL_CLOSEALLLAYOUT);
    }

    private void closeAllLayoutByHandler() {
        // Animations are cleared only when the overlay is visible, so a second close does nothing.
        if (layoutLoading != null && layoutLoading.getVisibility() == View.VISIBLE) {
            imgLoading.clearAnimation();
            imgLogo2.clearAnimation();
            layoutLoading.setVisibility(View.GONE);
        }

        if (layoutError != null && layoutError.getVisibility() == View.VISIBLE)
            layoutError.setVisibility(View.GONE);
    }

    /**
     * 显示错误信息
     *
     * @param error 错误信息
     */
    public void showError(String error, View.OnClickListener listener) {
        Object[] objs = new Object[]{error, listener};
        // The array order must match the unpacking in handleMessage.
        sendMessageToHandler(Constants.WHAT_CALL_SHOWERROR, objs);
    }

    private void showErrorByHandler(String error, View.OnClickListener listener) {
        // The error view is looked up only on the first call; butRefresh gets each caller's
        // listener.
        if (layoutError == null) {
            layoutError = findViewById(R.id.layoutError);
        }
        // Passing null removes the click listener left by an earlier caller.
        findViewById(R.id.butRefresh).setOnClickListener(listener);
        TextView tvError = (TextView) layoutError.findViewById(R.id.tvError);
        tvError.setText(error);
        layoutError.setVisibility(View.VISIBLE);
    }

    /************************** Reset Method******************************/

    public View findViewById(@IdRes int resource) {
        // Returns null before onCreateView has inflated the layout.
        return rootView == null ? null : rootView.findViewById(resource);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /*********************************Event********************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRefresh event) {
    }


    /**
     * callID travels in arg1 and params in obj; handleMessage hands both to call.
     */
    public void runCallFunctionInHandler(int callID, Object... params) {
        sendMessageToHandler(Constants.WHAT_CALL_FUNCTION, params, callID);
    }

    public void runCallFunctionInHandlerDelayed(int delayMillis, int callID, Object... params) {
        // Same path as runCallFunctionInHandler, with a delay given in milliseconds.
        sendMessageToHandlerDelayed(delayMillis, Constants.WHAT_CALL_FUNCTION, params, callID);
    }

    /**
     * Removes every pending message with this what; for WHAT_CALL_FUNCTION that means every queued
     * call, whatever its callID.
     */
    public void removeMessages(int what) {
        if (mHandler != null)
            mHandler.removeMessages(what);
    }

    /**
     * obj stays null, so handleMessage calls call(arg1) with empty varargs.
     */
    public void sendMessageToHandler(int what, int arg1) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.sendToTarget();
        }
    }

    public void sendMessageToHandler(int what) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            message.sendToTarget();
        }
    }

    public void sendMessageToHandler(int what, Object obj) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            message.obj = obj;
            message.sendToTarget();
        }
    }

    public void sendMessageToHandler(int what, Object obj, int arg1) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            message.obj = obj;
            message.arg1 = arg1;
            message.sendToTarget();
        }
    }

    /**
     * Builds a new Message instead of obtainMessage; the handler is still the target through
     * sendMessageDelayed.
     */
    public void sendMessageToHandlerDelayed(int delayMillis, int what, Object obj, int arg1) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = what;
            message.obj = obj;
            message.arg1 = arg1;
            mHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    public void showToastText(String info) {
        // The toast is skipped unless the fragment is visible and its activity is not finishing.
        if (isVisible() && !getActivity().isFinishing())
            Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs once, after the handler is created, so it may post messages.
     */
    public abstract void addAction();

    /**
     * Runs right after inflation; findViewById works from this point.
     */
    public abstract void findViews();

    /**
     * Receives each callId posted through the handler, on the main thread.
     */
    public abstract void call(int callId, Object... objects) throws IOException;

    public boolean isDestroy() {
        // True before onActivityCreated or once the fragment has no activity.
        return mHandler == null || getActivity() == null;
    }

    @Override
    public boolean onDone(BaseResp responseBean) {
        // For code "401", starts LoginActivity and finishes the current activity, then clears the
        // user and the cached activities; the method returns false for every response.
        if ("401".equals(responseBean.getErr_code())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
            CacheActivity.getInstance().finishActivity(LoginActivity.class);
            Global.getInstance().clearUser(getActivity());
            CacheActivity.getInstance().finishAllActivity();

        }
        return false;
    }
}
