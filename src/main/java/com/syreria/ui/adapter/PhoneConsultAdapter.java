/*
 * Builds and binds the rows of the phone consultation list. Body rows inflate the phone item
 * layout and are filled by OrderAdapter.bind. Footer and header holders are flagged as not body
 * and stay unbound. Unlike the image-text list, these rows get no red dot.
 */
package com.syreria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syreria.R;
import com.syreria.ui.holder.PhoneConsultHolder;

/**
 * Phone consultation orders.
 */
public class PhoneConsultAdapter extends OrderAdapter<PhoneConsultHolder> {

    public PhoneConsultAdapter(Context context) {
        super(context);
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
        // Skips footer and header holders, which lack the row views that bind fills.
        if (!holder.isBody) return;
        bind(position, holder.tvName, holder.tvIssue, holder.tvTime, holder.tvGygSts, holder.roundRectImageView);
        holder.setListener(mListener);
    }
}
