package com.syreria.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.syreria.R;
import com.syreria.bean.vo.TimeInfo;
import com.syreria.listener.onItemClickListener;
import com.syreria.ui.holder.TimeHolder;
import com.syreria.ui.main.TimeGlActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Time slots of one day. A slot is shown marked when its show_sts is already the status of the
 * current mode ("YES": "0" bookable, "NO": "1" not bookable) or when it has been selected by a
 * tap or a drag.
 */
public class TimeAdapter extends RecyclerView.Adapter<TimeHolder> implements IDragSelectAdapter {

    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }

    private Listener mCallback;
    private onItemClickListener mListener;
    private List<TimeInfo> mData = new ArrayList<>();
    private List<Integer> mSelected = new ArrayList<>();
    private String isSet = "YES";

    public TimeAdapter(TimeGlActivity activity) {
        mCallback = activity;
    }

    public void setListener(onItemClickListener listener) {
        mListener = listener;
    }

    public TimeInfo getItem(int position) {
        return mData.get(position);
    }

    public void setData(List<TimeInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The marks of the slots in list, which is the data just set, follow each slot's show_sts (see
     * isMarked): there is nothing to keep, and setData has already shown them.
     */
    public void selectPosition(List<TimeInfo> list) {
    }

    /**
     * "YES" or "NO". The marks are shown again for the new mode.
     */
    public void setIsSet(String isSet) {
        this.isSet = isSet;
        notifyDataSetChanged();
    }

    /**
     * Whether the slot's show_sts already is the status of the current mode.
     */
    private boolean isMarked(int index) {
        return ("NO".equals(isSet) ? "1" : "0").equals(mData.get(index).getShow_sts());
    }

    /**
     * A tap's or an undo's toggle: the activity has already recorded it, so the item listener is
     * not told.
     */
    public void toggleSelected(int index) {
        select(index, !mSelected.contains(index));
    }

    public void clearSelected() {
        mSelected.clear();
        notifyDataSetChanged();
        mCallback.onSelectionChanged(0);
    }

    /**
     * The drag's choices: a selectable slot whose selection changes goes to the item listener, as a
     * tap does, so that it is recorded and saved.
     */
    @Override
    public void setSelected(int index, boolean selected) {
        if (isIndexSelectable(index) && select(index, selected)) {
            mListener.onItemClick(index);
        }
    }

    private boolean select(int index, boolean selected) {
        if (selected == mSelected.contains(index)) {
            return false;
        }
        if (selected) {
            mSelected.add(index);
        } else {
            mSelected.remove(Integer.valueOf(index));
        }
        notifyItemChanged(index);
        mCallback.onSelectionChanged(mSelected.size());
        return true;
    }

    /**
     * Only slots not yet at the mode's status can be selected, as in TimeGlActivity.onClick.
     */
    @Override
    public boolean isIndexSelectable(int index) {
        return !isMarked(index);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sxp_item_time, parent, false);
        final TimeHolder holder = new TimeHolder(view, TimeHolder.TYPE_ITEM);
        // A tap goes to the item listener (records the time) and to the activity (toggles it).
        holder.setListener(new onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mListener.onItemClick(position);
                mCallback.onClick(position);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mCallback.onLongClick(holder.getAdapterPosition());
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, int position) {
        holder.tvDate.setText(mData.get(position).getSta_tm());
        boolean marked = isMarked(position) || mSelected.contains(position);
        holder.getItemView().setBackgroundResource(marked ? R.color.time_selected : R.color.time_normal);
    }
}
