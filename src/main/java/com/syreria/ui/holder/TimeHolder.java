/*
 * Holds one row of a date list. Only item rows find tvDate and take clicks, and a click gives the
 * adapter position to the listener from setListener.
 */
package com.syreria.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syreria.R;
import com.syreria.listener.onItemClickListener;

public class TimeHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	public static final int TYPE_ITEM = 1;
	public static final int TYPE_FOOT = 2;

	private onItemClickListener mListener;

	public TextView tvDate;

	public TimeHolder(View itemView, int type) {
		super(itemView);
		// A TYPE_FOOT row, or any type other than TYPE_ITEM, leaves tvDate null and is not
		// clickable.
		if (type == TYPE_ITEM) {
			itemView.setOnClickListener(this);
			tvDate = (TextView) itemView.findViewById(R.id.tvDate);
		}
	}

	public View getItemView() {
		return itemView;
	}

	@Override
	public void onClick(View v) {

		// No fast-click filter is used here, so every tap reaches the listener.
		if (mListener != null) {
			mListener.onItemClick(getAdapterPosition());
		}

	}

	public onItemClickListener getListener() {
		return mListener;
	}

	public void setListener(onItemClickListener mListener) {
		this.mListener = mListener;
	}
}
