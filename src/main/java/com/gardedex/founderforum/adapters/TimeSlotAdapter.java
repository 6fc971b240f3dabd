/*
 * Lists the planner's time labels, one fixed-height row per entry of timeSlots, each shown as the
 * entry followed by labelSuffix. setTimeSlots swaps the list and redraws every row; a null list
 * shows none.
 */
package com.gardedex.founderforum.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardedex.ffnyboston.R;

import java.util.ArrayList;

/**
 * The planner's time column: one row per quarter hour, 15 _3sdp tall, as the planner draws one
 * _3sdp per minute.
 */
public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.SlotHolder> {

    private final Context context;
    private final String labelSuffix;
    private ArrayList<String> timeSlots;

    public TimeSlotAdapter(Context context, String labelSuffix, ArrayList<String> timeSlots) {
        this.context = context;
        this.labelSuffix = labelSuffix;
        this.timeSlots = timeSlots;
    }

    public void setTimeSlots(ArrayList<String> timeSlots) {
        this.timeSlots = timeSlots;
        // The list is replaced by reference and every row is rebound, as no finer change is known.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return timeSlots == null ? 0 : timeSlots.size();
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_time_slot, parent, false);
        // All rows share this height, so it is set once per created view rather than at each bind.
        view.getLayoutParams().height = (int) (15 * context.getResources().getDimension(R.dimen._3sdp));
        return new SlotHolder(view);
    }

    @Override
    public void onBindViewHolder(SlotHolder holder, int position) {
        holder.time.setText(timeSlots.get(position) + labelSuffix);
    }

    static class SlotHolder extends RecyclerView.ViewHolder {

        final TextView time;

        SlotHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time_slot);
        }
    }
}
