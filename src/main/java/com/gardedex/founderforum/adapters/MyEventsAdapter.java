package com.gardedex.founderforum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gardedex.ffnyboston.R;
import com.gardedex.founderforum.models.program_list.ProgramListData;

import java.util.List;

/**
 * The registered sessions under start-time headers, each with a checked box. Tapping the row
 * reports isChecked false, tapping the box reports true.
 */
public class MyEventsAdapter extends SessionListAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, boolean isChecked);
    }

    private final OnItemClickListener listener;

    public MyEventsAdapter(Context context, List<ProgramListData> myEvents, OnItemClickListener listener) {
        super(context, myEvents, false, false, position -> listener.onItemClick(position, false));
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_my_event, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.registered != null) {
            // The box stays checked while the session is registered; a tap asks to withdraw.
            holder.registered.setChecked(true);
            holder.registered.setOnClickListener(v -> {
                holder.registered.setChecked(true);
                listener.onItemClick(holder.getAdapterPosition(), true);
            });
        }
    }
}
