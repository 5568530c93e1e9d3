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
import com.syreria.ui.holder.ImageTextConsultHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Image-text consultation orders. Positions are adapter positions: with a header view the first
 * order is at 1; the load-more footer comes after the last order.
 */
public class ImageTextConsultAdapter extends UltimateViewAdapter<ImageTextConsultHolder> {

    private Context mContext;
    private List<MyOrderInfo> mData = new ArrayList<>();
    private onItemClickListener mListener;

    public ImageTextConsultAdapter(Context context) {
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
    public ImageTextConsultHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sxp_item_img_text, parent, false);
        return new ImageTextConsultHolder(view, true);
    }

    @Override
    public ImageTextConsultHolder newFooterHolder(View view) {
        return new ImageTextConsultHolder(view, false);
    }

    @Override
    public ImageTextConsultHolder newHeaderHolder(View view) {
        return new ImageTextConsultHolder(view, false);
    }

    @Override
    public void onBindViewHolder(ImageTextConsultHolder holder, int position) {
        if (!holder.isBody) return;
        MyOrderInfo info = getItem(position);
        holder.tvName.setText(info.getUsr_nm());
        holder.tvIssue.setText(info.getUsr_rmk());
        holder.tvTime.setText(info.getPsy_ord_date_str());
        holder.tvGygSts.setText(getStsText(info.getPsy_ord_sts()));
        // A click hides the red dot and the question; a new bind shows them again. The dot marks
        // orders still waiting for the doctor.
        holder.tvIssue.setVisibility(View.VISIBLE);
        holder.tvRedPoint.setVisibility("W".equals(info.getPsy_ord_sts()) ? View.VISIBLE : View.GONE);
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
