/*
 * Holds the views of one image-and-text consult row and reports clicks on it. With isBody true it
 * finds the row's text and avatar views and registers itself as the row's click handler. With
 * isBody false no view is looked up and no click is handled. A click goes to the listener from
 * setListener with the row's adapter position, and then the row's unread mark and issue text are
 * hidden.
 */
package com.syreria.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.listener.onItemClickListener;
import com.syreria.widget.CircleImageView;

public class ImageTextConsultHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	private onItemClickListener mListener;

	public boolean isBody;
	public TextView tvName, tvIssue, tvGygSts, tvTime;
	public TextView tvRedPoint;
	public CircleImageView roundRectImageView;

	public ImageTextConsultHolder(View itemView, boolean isBody) {
		super(itemView);
		this.isBody = isBody;
		if (isBody) {
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			tvIssue = (TextView) itemView.findViewById(R.id.tvIssue);
			tvGygSts = (TextView) itemView.findViewById(R.id.tvGygSts);
			tvTime = (TextView) itemView.findViewById(R.id.tvTime);
			tvRedPoint = (TextView)itemView.findViewById(R.id.tvRedPoint);
			roundRectImageView = (CircleImageView) itemView.findViewById(R.id.roundRectImageView);
			itemView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing happens when Utils.isFastClick() returns true: the listener is not called and
		// both views stay as they are.
		if (!Utils.isFastClick()) {
			if (mListener != null) {
				mListener.onItemClick(getAdapterPosition());
				// The views are hidden only after the listener has run. GONE removes the mark from
				// the layout, while INVISIBLE keeps the issue text's space.
				tvRedPoint.setVisibility(View.GONE);
				tvIssue.setVisibility(View.INVISIBLE);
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
