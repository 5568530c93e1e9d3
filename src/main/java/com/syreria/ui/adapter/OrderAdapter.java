package com.syreria.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syreria.R;
import com.syreria.bean.vo.MyOrderInfo;
import com.syreria.listener.onItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an order list (image-text or phone). The lists have no header, so a row's adapter
 * position is its order's index; the load-more footer comes after the last order.
 */
public abstract class OrderAdapter<VH extends RecyclerView.ViewHolder> extends UltimateViewAdapter<VH> {

    private Context mContext;
    private List<MyOrderInfo> mData = new ArrayList<>();
    protected onItemClickListener mListener;

    public OrderAdapter(Context context) {
        mContext = context;
    }

    public void setListener(onItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<MyOrderInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void insert(List<MyOrderInfo> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public MyOrderInfo getItem(int position) {
        return mData.get(position);
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    /**
     * Shows the order at position in a row: the patient's name and picture, the question, the time
     * and the status ("S" ended, "G" or "P" going on, "W" or anything else waiting).
     */
    protected MyOrderInfo bind(int position, TextView name, TextView issue, TextView time, TextView sts, ImageView picture) {
        MyOrderInfo info = getItem(position);
        name.setText(info.getUsr_nm());
        issue.setText(info.getUsr_rmk());
        time.setText(info.getPsy_ord_date_str());
        String status = info.getPsy_ord_sts();
        sts.setText("S".equals(status) ? "已结束" : "G".equals(status) || "P".equals(status) ? "进行中" : "待接诊");
        Glide.with(mContext).load(info.getUsr_pic_url())
                .placeholder(R.mipmap.i_friend)
                .error(R.mipmap.i_friend)
                .into(picture);
        return info;
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
