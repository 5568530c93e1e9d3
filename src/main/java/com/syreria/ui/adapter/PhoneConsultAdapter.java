package com.syreria.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syreria.R;
import com.syreria.bean.vo.MyOrderInfo;
import com.syreria.listener.onItemClickListener;
import com.syreria.ui.holder.PhoneConsultHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone consultation orders. Positions are adapter positions: with a header view the first
 * order is at 1; the load-more footer comes after the last order.
 */
public class PhoneConsultAdapter extends UltimateViewAdapter<PhoneConsultHolder> {

    private Context mContext;
    private List<MyOrderInfo> mData = new ArrayList<>();
    private onItemClickListener mListener;

    public PhoneConsultAdapter(Context context) {
        mContext = context;
    }

    public void setListener(onItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<MyOrderInfo> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    public void insert(List<MyOrderInfo> data) {
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * @param position adapter position, as the holder reports it
     */
    public MyOrderInfo getItem(int position) {
        return mData.get(hasHeaderView() ? position - 1 : position);
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    @Override
    public PhoneConsultHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sxp_item_phone, parent, false);
        return new PhoneConsultHolder(view, true);
    }

    @Override
    public PhoneConsultHolder newFooterHolder(View view) {
        return new PhoneConsultHolder(view, false);
    }

    @Override
    public PhoneConsultHolder newHeaderHolder(View view) {
        return new PhoneConsultHolder(view, false);
    }

    @Override
    public void onBindViewHolder(PhoneConsultHolder holder, int position) {
        if (!holder.isBody) return;
        MyOrderInfo info = getItem(position);
        holder.tvName.setText(info.getUsr_nm());
        holder.tvIssue.setText(info.getUsr_rmk());
        holder.tvTime.setText(info.getPsy_ord_date_str());
        holder.tvGygSts.setText(getStsText(info.getPsy_ord_sts()));
        Glide.with(mContext).load(info.getUsr_pic_url())
                .placeholder(R.mipmap.i_friend)
                .error(R.mipmap.i_friend)
                .into(holder.roundRectImageView);
        holder.setListener(mListener);
    }

    /**
     * "S" ended, "G" or "P" going on, "W" (or anything else) waiting.
     */
    private String getStsText(String sts) {
        if ("S".equals(sts)) return "已结束";
        if ("G".equals(sts) || "P".equals(sts)) return "进行中";
        return "待接诊";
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
