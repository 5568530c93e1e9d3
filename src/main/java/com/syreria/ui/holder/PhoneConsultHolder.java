/*
 * Holds the views of one phone consult row. Views and the click handler are set up only when
 * isBody is true. A click gives the row's adapter position to the listener from setListener,
 * unless Utils.isFastClick() returns true.
 */
package com.syreria.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.listener.onItemClickListener;
import com.syreria.widget.CircleImageView;

public class PhoneConsultHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	private onItemClickListener mListener;

	public boolean isBody;
	public TextView tvName, tvIssue, tvTime,tvGygSts;
	public CircleImageView roundRectImageView;

	public PhoneConsultHolder(View itemView, boolean isBody) {
		super(itemView);
		this.isBody = isBody;
		// Header rows (isBody false) keep every view field null, so a binder must check isBody
		// before using them.
		if (isBody) {
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			tvIssue = (TextView) itemView.findViewById(R.id.tvIssue);
			tvTime = (TextView) itemView.findViewById(R.id.tvTime);
			tvGygSts = (TextView) itemView.findViewById(R.id.tvGygSts);
			roundRectImageView = (CircleImageView) itemView.findViewById(R.id.roundRectImageView);
			itemView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			if (mListener != null) {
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
