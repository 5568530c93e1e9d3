/*
 * Builds and binds the rows of the image-text consultation list on top of OrderAdapter. Body rows
 * inflate their own layout and are filled by bind. Footer and header holders wrap views the list
 * supplies and are flagged as not body, so binding skips them. Each body row also gets the waiting
 * red dot and the shared item click listener.
 */
package com.syreria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syreria.R;
import com.syreria.bean.vo.MyOrderInfo;
import com.syreria.ui.holder.ImageTextConsultHolder;

/**
 * Image-text consultation orders.
 */
public class ImageTextConsultAdapter extends OrderAdapter<ImageTextConsultHolder> {

    public ImageTextConsultAdapter(Context context) {
        super(context);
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
        // Footer and header holders were made with false and have none of the row views to fill.
        if (!holder.isBody) return;
        MyOrderInfo info = bind(position, holder.tvName, holder.tvIssue, holder.tvTime, holder.tvGygSts, holder.roundRectImageView);
        // A click hides the red dot and the question; a new bind shows them again. The dot marks
        // orders still waiting for the doctor.
        holder.tvIssue.setVisibility(View.VISIBLE);
        holder.tvRedPoint.setVisibility("W".equals(info.getPsy_ord_sts()) ? View.VISIBLE : View.GONE);
        holder.setListener(mListener);
    }
}
