/*
 * Shows a paged list of image-text consultation orders and opens a private chat for a tapped
 * order. Every onResume starts the list over with a fresh request object, pull-to-refresh resets
 * it to page 1 with size 10, and load-more asks for the next page until page_num reaches pages.
 * Server replies arrive in onDone, which stores the response and posts a call id. call then runs
 * on the main thread and either updates the adapter or, for an order query, works out countdowns
 * into the static fields before startChart opens the chat.
 */
package com.syreria.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.refresh.AbsRefreshLayout;
import com.vallalor.common.refresh.base.OnPullListener;
import com.vallalor.common.refresh.normalstyle.NestRefreshLayout;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.bean.req.IMData;
import com.syreria.bean.req.MyOrderData;
import com.syreria.bean.resp.IMResp;
import com.syreria.bean.resp.MyOrderResp;
import com.syreria.bean.vo.MyOrderInfo;
import com.syreria.listener.onItemClickListener;
import com.syreria.rongcloud.RongIMUtils;
import com.syreria.ui.adapter.ImageTextConsultAdapter;
import com.syreria.utils.Constants;
import com.syreria.utils.RecycleLoadMore;
import com.syreria.utils.Utilst;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;

/**
 * 说明：图文咨询
 */

public class ImageTextConsultFragment extends BaseFragment implements
         OnPullListener  {

    private NestRefreshLayout swipeRefresh;
    private UltimateRecyclerView mRecyclerView;
    /**
     * Controls the load-more footer: startLoad, done and noMore set its state.
     */
    private RecycleLoadMore mRecycleLoadMore;


    /**
     * The request body shared by all pages; load-more changes its page_num in place, and onResume
     * replaces it.
     */
    private MyOrderData mData;
    /**
     * Holds only the latest page; load-more reads its page_num and pages to choose the next
     * request.
     */
    private MyOrderResp mResp;//图文咨询订单列表
    private ImageTextConsultAdapter mAdapter;
    /**
     * Set on a successful /qryIMOrderInfo reply and read by call and startChart.
     */
    private IMResp imResp;

    /**
     * call runs as a main-thread message, which can only run after the click listener returns, so
     * this is already set by the time startChart reads it.
     */
    private int clickedPosition = 0;
    /**
     * Static state that is rewritten each time an order is opened, before the chat starts. The
     * end-button flag and both countdowns are cleared first, so none of them carries over from the
     * previous order.
     */
    public static boolean ischat = true;
    /**
     * Becomes true only for an order that has a start time and is not in state "S".
     */
    public static boolean isSendMsg = false;
    /**
     * Becomes true when the elapsed time has already reached count_tm × 60.
     */
    public static boolean isVisibilityBtn = false;

    public static String psy_ord_id = null;
    public static String sur_no = null;
    public static String doc_no = null;
    /**
     * Countdown to showing the end button; endXhtTime is the countdown to the timeout notice. Both
     * are count_tm × 60 or unit_num × 60 minus the difference from Utilst.getDate, and 0 means
     * none.
     */
    public static long endBtnTime = 0;
    public static long endXhtTime = 0;
    public static String startTime = null;

    /**
     * 订单状态
     */
    public static String orderSts = null;

    public static ImageTextConsultFragment newInstance() {
        return new ImageTextConsultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes this fragment's layout to the base inflater, which then calls findViews.
        return super.onCreateView(inflater, container, savedInstanceState, R.layout.sxp_fragment_img_text);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        //连接融云服务器
        RongIMUtils.connectRongServer(Global.getInstance().getIm_token());
        showLoadFull();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request object each time, so returning to the fragment reloads from the start
        // instead of the last page.
        mData = new MyOrderData();
        userChatOrderListReq();
    }

    @Override
    public void findViews() {
        swipeRefresh = (NestRefreshLayout) findViewById(R.id.swipeRefresh);
        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimateRecyclerView);

    }

    @Override
    public void addAction() {
        // Pull-up loading on the refresh layout is off; paging goes through the recycler's
        // load-more footer instead.
        swipeRefresh.setOnLoadingListener(this);
        swipeRefresh.setPullLoadEnable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        enableEmptyView();
        enableLoadMore();
        mAdapter = new ImageTextConsultAdapter(getActivity());
        // Set before setAdapter, so the adapter uses the custom load-more view from the start.
        mAdapter.enabled_custom_load_more_view = true;
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setListener(new onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MyOrderInfo info = mAdapter.getItem(position);
                SelectOrderInfoReq(info.getPsy_ord_id(), info.getUsr_no());
                clickedPosition = position;
            }
        });

    }


    private void enableEmptyView() {
        // EMPTY_CLEAR_ALL is the empty-view policy handed to the recycler.
        mRecyclerView.setEmptyView(R.layout.sxp_recycler_empty, UltimateRecyclerView.EMPTY_CLEAR_ALL);
    }


    private void enableLoadMore() {
        mRecycleLoadMore = new RecycleLoadMore(getActivity());
        mRecyclerView.setLoadMoreView(mRecycleLoadMore.getView());
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // An empty list has nothing to page, so the footer is simply finished.
                if (mAdapter.isEmpty()) mRecycleLoadMore.done();
                else {
                    // Both values fall back to 1.0 when they can't be parsed. For example,
                    // page_num "2" with pages "3" requests page 3, while page_num "3" gives
                    // noMore; two unparsable values give 1 ≥ 1, so noMore.
                    int nowPage = Utils.StringToNumber(mResp.getPage_num(), 1.0).intValue();
                    int maxPage = Utils.StringToNumber(mResp.getPages(), 1.0).intValue();
                    if (nowPage >= maxPage) mRecycleLoadMore.noMore();
                    else {
                        mData.setPage_num(String.valueOf(nowPage + 1));
                        mRecycleLoadMore.startLoad();
                        userChatOrderListReq();
                    }
                }
            }
        });
    }


    // 图文咨询列表请求
    private void userChatOrderListReq() {
        BaseReq baseReq = new BaseReq("/chatOrderList", mData);
        // Page 1 has a wait time of 0 and every other page_num, including null, has 2000.
        baseReq.setWaitTime("1".equals(mData.getPage_num()) ? 0L : 2000L);
        ProcessManager.getInstance().addProcess(getActivity(), baseReq, this);

    }

    //查询订单信息
    private void SelectOrderInfoReq(String psy_ord_id, String usr_no) {
        // A small overlay, closed in call once the reply has been handled.
        showLoadSmall();
        IMData imData = new IMData();
        imData.setPsy_ord_id(psy_ord_id);
        imData.setUsr_no(usr_no);
        BaseReq baseReq = new BaseReq("/qryIMOrderInfo", imData);
        ProcessManager.getInstance().addProcess(getActivity(), baseReq, this);
    }

    //发送超时提示消息
    private void sendIMInfWithTmOut() {
        IMData imData = new IMData();
        imData.setPsy_ord_id(psy_ord_id);
        imData.setUsr_no(sur_no);
        BaseReq baseReq = new BaseReq("/sendIMInfWithTmOut", imData);
        ProcessManager.getInstance().addProcess(getActivity(), baseReq, this);
    }


    @Override
    public boolean onDone(BaseResp responseBean) {
        // Replies are matched by key, and each branch only stores data and posts an id, so no
        // views are touched here.
        if ("/chatOrderList".equals(responseBean.getKey())) {
            if (responseBean.isSuccess()) {
                mResp = (MyOrderResp) responseBean;
                // A null or empty list is sent down the failure path with a no-data message.
                if (mResp.getList() == null || mResp.getList().isEmpty())
                    runCallFunctionInHandler(Constants.WHAT_CALL_FAIL, "暂无数据");
                else runCallFunctionInHandler(Constants.WHAT_CALL_SUCCESS);
            } else runCallFunctionInHandler(Constants.WHAT_CALL_FAIL, responseBean.getErr_msg());

        } else if ("/qryIMOrderInfo".equals(responseBean.getKey())) {
            if (responseBean.isSuccess()) {
                imResp = (IMResp) responseBean;
                runCallFunctionInHandler(Constants.WHAT_SUCCESS);
            } else runCallFunctionInHandler(Constants.WHAT_FAIL, responseBean.getErr_msg());
        }

        // Lets the base class apply its "401" handling to every reply.
        return super.onDone(responseBean);
    }


    @Override
    public void call(int id, Object... objects) throws IOException {
        if (id == Constants.WHAT_CALL_SUCCESS) {
            swipeRefresh.onLoadFinished();
            mRecyclerView.setRefreshing(false);
            mRecycleLoadMore.done();

            // Page 1 replaces the data and scrolls to the top; any other page is appended.
            if ("1".equals(mResp.getPage_num())) {
                mAdapter.setData(mResp.getList());
                mRecyclerView.scrollVerticallyToPosition(0);
            } else mAdapter.insert(mResp.getList());

            // The strings are compared, so page_num "3" against pages "3" marks the end.
            if (mAdapter.isEmpty()) mRecyclerView.showEmptyView();
            else if (mResp.getPage_num().equals(mResp.getPages()))
                mRecycleLoadMore.noMore();
            closeAllLayout();

        } else if (id == Constants.WHAT_CALL_FAIL) {
            //加载失败
            swipeRefresh.onLoadFinished();
            mRecycleLoadMore.done();
            // Shows the error panel with a null listener, which removes any earlier retry listener
            // from the refresh button.
            showError(String.valueOf(objects[0]), null);
        }


        //跳转到聊天页面
        if (id == Constants.WHAT_SUCCESS) {
            orderSts = imResp.getPsy_ord_sts();
            // Flag and countdowns are reset before the branches set them, so an order with no
            // start time keeps them all off.
            isVisibilityBtn = false;
            endBtnTime = 0;
            endXhtTime = 0;
            // Stored before the timeout notice and startChart so that both use this order.
            psy_ord_id = imResp.getPsy_ord_id();
            sur_no = imResp.getUsr_no();
            doc_no = imResp.getDoc_no();
            // A missing start time, whether null or the text "null", leaves the chat without
            // countdowns.
            if (imResp.getStart_tm() == null || "null".equals(imResp.getStart_tm())) {
                isSendMsg = false;
                isVisibilityBtn = false;
            } else if ("S".equals(imResp.getPsy_ord_sts())) {                       //结束状态
                // An ended order ("S") sends the timeout notice only if has_send_info is "0"; its
                // countdowns stay 0.
                if ("0".equals(imResp.getHas_send_info())) {
                    System.out.println("---发送小灰条3---------");
                    sendIMInfWithTmOut();
                }
            } else {
                // Date and time strings are joined and reformatted; Utilst.getDate(end, start)
                // gives the difference used below.
                String strStart = Utils.changeDate(imResp.getStart_dt() + imResp.getStart_tm(), "yyyy-MM-dd HH:mm:ss");
                String strEnd = Utils.changeDate(imResp.getCur_dt() + imResp.getCur_tm(), "yyyy-MM-dd HH:mm:ss");
                System.out.println("------strStart------" + strStart);
                System.out.println("--------strEnd------" + strEnd);

                long second = Utilst.getDate(strEnd, strStart);
                System.out.println((Integer.parseInt(imResp.getCount_tm()) * 60 >= second) + "---时间差---" + second);
                // count_tm and unit_num must be numeric strings, because Integer.parseInt throws
                // otherwise. For example, count_tm "30" gives 1800; with second 600, endBtnTime is
                // 1200. At second ≥ 1800 the end button is shown.
                if (Integer.parseInt(imResp.getCount_tm()) * 60 >= second) {
                    //showEndTM--结束按钮显示时间  ---总时长-时间差

                    int showEndTM = Integer.parseInt(imResp.getCount_tm()) * 60;
                    System.out.println(imResp.getCount_tm() + "---showEndTM----" + showEndTM);

                    // Only equality reaches the else: count_tm "30" with second 1800 gives 0, so
                    // the button shows at once.
                    if (showEndTM - second > 0) {
                        endBtnTime = showEndTM - second;
                    } else {
                        isVisibilityBtn = true;
                    }
                    System.out.println(showEndTM + "-----结束按钮倒计时时间--------  " + endBtnTime);
                } else {
                    isVisibilityBtn = true;
                }


                //orderTM--订单时长，超过后发送小灰条
                int orderTM = Integer.parseInt(imResp.getUnit_num()) * 60;
                System.out.println("-----发送笑灰条 --  " + orderTM);

                // For example, unit_num "20" gives 1200; with second 1500 the notice is sent if
                // has_send_info is "0", and with second 600 endXhtTime becomes 600.
                if (second - orderTM >= 0) {
                    if ("0".equals(imResp.getHas_send_info())) {//发送小灰条
                        System.out.println("---发送小灰条1---------");
                        sendIMInfWithTmOut();
                    }
                } else {
                    endXhtTime = orderTM - second;
                    System.out.println("---发送小灰条2---------" + endXhtTime);
                }
                isSendMsg = true;
            }

            // startChart may return early without opening a chat, but the overlay is closed in
            // every case.
            startChart();
            closeAllLayout();

        } else if (id == Constants.WHAT_FAIL) {
            // A failed order query shows a toast instead of the error panel.
            showToastText(String.valueOf(objects[0]));
            closeAllLayout();
        }

    }


    private void startChart() {
        // Only states "G" and "P" set ischat to true.
        if ("G".equals(imResp.getPsy_ord_sts())
                || "P".equals(imResp.getPsy_ord_sts())) {
            ischat = true;
        } else {
            ischat = false;
        }
        /**
         * 启动单聊界面。
         * @param context   应用上下文。
         * @param targetUserId  要与之聊天的用户 Id。
         * @param title 聊天的标题，如果传入空值，则默认显示与之聊天的用户名称。
         */

        //准备chat参数
        MyOrderInfo info = mAdapter.getItem(clickedPosition);
        // If the user number, name or picture URL is empty, no chat is opened.
        if (TextUtils.isEmpty(info.getUsr_no()) || TextUtils.isEmpty(info.getUsr_nm())
                || TextUtils.isEmpty(info.getUsr_pic_url())) {
            return;
        }
        // Sets the doctor as the current user and caches the other user, so incoming messages show
        // both names and pictures.
        if (RongIM.getInstance() != null) {
            //传入doc_No设置当前用户信息，便于在收消息时显示自己名称和头像。
            RongIM.getInstance().setCurrentUserInfo(
                    new UserInfo(info.getDoc_no(), info.getDoc_nm(),
                            Uri.parse(info.getDoc_pic_url())));

            //传入usr_no缓存对方信息，便于在收消息时显示对方名称和头像。
            RongIM.getInstance().refreshUserInfoCache(
                    new UserInfo(info.getUsr_no(), info.getUsr_nm(),
                            Uri.parse(info.getUsr_pic_url())));
        }

        //显示用户信息
        RongIM.getInstance().setMessageAttachedUserInfo(true);

        // Both entries are refreshed again after attached user info is enabled.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.getDoc_no(), info.getDoc_nm(), Uri.parse(info.getDoc_pic_url())));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.getUsr_no(), info.getUsr_nm(), Uri.parse(info.getUsr_pic_url())));


        //开启私聊页面
        RongIM.getInstance().startPrivateChat(getActivity(), info.getUsr_no(), info.getUsr_nm());
    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public void onRefresh(AbsRefreshLayout listLoader) {
        // Changes the current mData in place to page 1 with size 10, and the reply replaces the
        // list.
        mData.setPage_num("1");
        mData.setPage_size("10");
        userChatOrderListReq();
    }

}
