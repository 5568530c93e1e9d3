/*
 * Loads a paged list of phone consult orders from the "/phoneOrderList" request and shows it in a
 * recycler with pull-down refresh and a load-more footer. onStart shows full loading and sends the
 * first request through ProcessManager with this fragment as listener. onDone sorts the result
 * into a success or a fail code and hands it to call through the handler. call then replaces or
 * appends rows and sets the footer state. Two fields are shared: mData holds the outgoing page
 * parameters, which refresh and load-more change, and mResp holds the last successful response,
 * whose page counters drive the paging.
 */
package com.syreria.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.refresh.AbsRefreshLayout;
import com.vallalor.common.refresh.base.OnPullListener;
import com.vallalor.common.refresh.normalstyle.NestRefreshLayout;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.bean.req.MyOrderData;
import com.syreria.bean.resp.MyOrderResp;
import com.syreria.bean.vo.MyOrderInfo;
import com.syreria.listener.onItemClickListener;
import com.syreria.ui.adapter.PhoneConsultAdapter;
import com.syreria.ui.main.ConsultXqActivity;
import com.syreria.utils.Constants;
import com.syreria.utils.RecycleLoadMore;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.io.IOException;

//使用自定义的recycleView
public class PhoneConsultFragment extends BaseFragment implements OnPullListener {
    private NestRefreshLayout swipeRefresh;
    private UltimateRecyclerView mRecyclerView;
    private RecycleLoadMore mRecycleLoadMore;
    private PhoneConsultAdapter mAdapter;
    /**
     * This one request object is reused by every page request. Load-more and refresh change its
     * page_num, and onStart replaces it.
     */
    private MyOrderData mData;
    /**
     * This is set only on success. Load-more and call read its page_num and pages.
     */
    private MyOrderResp mResp;

    public static PhoneConsultFragment newInstance() {
        return new PhoneConsultFragment();
    }

    public PhoneConsultFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState, R.layout.sxp_fragment_phone);
    }

    @Override
    public void findViews() {
        swipeRefresh = (NestRefreshLayout) findViewById(R.id.swipeRefresh);
        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimateRecyclerView);

    }

    @Override
    public void addAction() {
        swipeRefresh.setOnLoadingListener(this);
        // Only pull-down refresh is used here. Paging at the bottom goes through the recycler's
        // load-more footer instead.
        swipeRefresh.setPullLoadEnable(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        enableEmptyView();
        enableLoadMore();

        mAdapter = new PhoneConsultAdapter(getActivity());
        mAdapter.enabled_custom_load_more_view = true;
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen and passes the tapped order's psy_ord_id under the extra
                // key "psyordid".
                MyOrderInfo info = mAdapter.getItem(position);
                Intent intent = new Intent(getContext(), ConsultXqActivity.class);
                intent.putExtra("psyordid", info.getPsy_ord_id());
                startActivity(intent);
            }
        });
    }

    private void enableEmptyView() {
        mRecyclerView.setEmptyView(R.layout.sxp_recycler_empty, UltimateRecyclerView.EMPTY_CLEAR_ALL);

    }

    private void enableLoadMore() {
        mRecycleLoadMore = new RecycleLoadMore(getActivity());
        mRecyclerView.setLoadMoreView(mRecycleLoadMore.getView());
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // With no rows shown, the footer is reset and no request is sent.
                if (mAdapter.isEmpty()) {
                    mRecycleLoadMore.done();
                } else {
                    int pageNum = Utils.StringToNumber(mResp.getPage_num(), 1.0).intValue();
                    int page = Utils.StringToNumber(mResp.getPages(), 1.0).intValue();

                    // For example, page_num "2" and pages "5" send page 3, while "5" and "5"
                    // switch the footer to no-more.
                    if (pageNum >= page) {
                        mRecycleLoadMore.noMore();
                    } else {
                        // The pre-increment writes the next page into the shared request. The
                        // page_num in the response then decides in call whether the rows are
                        // appended.
                        mData.setPage_num(String.valueOf(++pageNum));
                        mRecycleLoadMore.startLoad();
                        PhoneOrderResp();
                    }
                }
            }
        });
    }


    private void PhoneOrderResp() {
        BaseReq req = new BaseReq("/phoneOrderList", mData);
        // Page 1 is sent with a wait time of 0, and every later page with 2000.
        req.setWaitTime(mData.getPage_num().equals("1") ? 0 : 2000);
        ProcessManager.getInstance().addProcess(getActivity(), req, this);
    }


    @Override
    public void onStart() {
        super.onStart();
        showLoadFull();

        // A fresh request object on each start restarts paging from whatever page MyOrderData
        // begins at.
        mData = new MyOrderData();
        PhoneOrderResp();
    }

    @Override
    public boolean onDone(BaseResp responseBean) {
        // Responses with other keys pass through untouched to the base handler.
        if ("/phoneOrderList".equals(responseBean.getKey())) {
            if (responseBean.isSuccess()) {
                mResp = (MyOrderResp) responseBean;
                if (mResp.getList() == null || mResp.getList().isEmpty()) {
                    // An empty or null list goes down the fail path with a no-data message. This
                    // applies to later pages too, so an empty next page shows an error rather than
                    // appending nothing.
                    runCallFunctionInHandler(Constants.WHAT_CALL_LIST_FAIL, "暂无数据");
                } else {
                    runCallFunctionInHandler(Constants.WHAT_CALL_LIST_SUCCESS);
                }
            } else {
                runCallFunctionInHandler(Constants.WHAT_CALL_LIST_FAIL, responseBean.getErr_msg());
            }
        }
        return super.onDone(responseBean);
    }

    @Override
    public void call(int id, Object... args) throws IOException {
        if (id == Constants.WHAT_CALL_LIST_SUCCESS) {
            swipeRefresh.onLoadFinished();
            // Stops the recycler's own refresh indicator as well as the pull layout's.
            mRecyclerView.setRefreshing(false);
            mRecycleLoadMore.done();

            // Page 1 replaces the rows and scrolls to the top, which covers both the first load
            // and a refresh. Any other page is appended.
            if (mResp.getPage_num().equals("1")) {
                mAdapter.setData(mResp.getList());
                mRecyclerView.scrollVerticallyToPosition(0);
            } else {
                mAdapter.insert(mResp.getList());
            }
            if (mAdapter.isEmpty()) {
                mRecyclerView.showEmptyView();
            } else {
                // The page counters are compared as strings: page_num "3" with pages "3" marks the
                // end.
                if (mResp.getPage_num().equals(mResp.getPages())) {
                    mRecycleLoadMore.noMore();
                }
            }

            closeAllLayout();

        } else if (id == Constants.WHAT_CALL_LIST_FAIL) {
            // args[0] is the message passed from onDone: either the server error text or the
            // no-data text. The pull's indicator and the footer end as after a success.
            swipeRefresh.onLoadFinished();
            mRecycleLoadMore.done();
            showError(String.valueOf(args[0]), null);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(AbsRefreshLayout own) {
        // A refresh always asks for page 1 with a page size of 10, so call replaces the list
        // rather than appending to it.
        mData.setPage_num("1");
        mData.setPage_size("10");
        PhoneOrderResp();
    }
}
