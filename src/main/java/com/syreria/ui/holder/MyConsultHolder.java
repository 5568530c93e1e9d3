/*
 * Holds the views of one row in the user's own consult list. A tap on the row gives its adapter
 * position to the listener from setListener, unless Utils.isFastClick() returns true.
 */
package com.syreria.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.listener.onItemClickListener;

/**
 * Unlike the other holders, views are looked up and clicks registered whatever isBody is. An id
 * missing from the row layout leaves its field null.
 */
public class MyConsultHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	private onItemClickListener mListener;

	/**
	 * isBody is stored here but never read inside this holder.
	 */
	public boolean isBody;
	public TextView tvTime, tvDoctorName, tvJxz,tvtitle_nm, tvYjs;

	public MyConsultHolder(View itemView, boolean isBody) {
		super(itemView);
		this.isBody = isBody;
		tvTime = (TextView) itemView.findViewById(R.id.tvTime);
		tvDoctorName = (TextView) itemView.findViewById(R.id.tvDoctorName);
		tvJxz = (TextView) itemView.findViewById(R.id.tvJxz);
		tvYjs = (TextView) itemView.findViewById(R.id.tvYjs);
		tvtitle_nm = (TextView) itemView.findViewById(R.id.tvtitle_nm);
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			if (mListener != null) {
				// getAdapterPosition() is read at click time, so the position reflects any item
				// moves since the row was bound.
				mListener.onItemClick(getAdapterPosition());
			}
		}
	}

	public onItemClickListener getListener() {
		return mListener;
	}

	public void setListener(onItemClickListener mListener) {
		this.mListener = mListener;
	}
}
