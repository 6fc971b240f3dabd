/*
 * Shows one text cell per entry of hallNames, in list order, with no click handling.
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
 * The planner's hall header: one cell per hall, as wide as a planner column.
 */
public class SessionHallAdapter extends RecyclerView.Adapter<SessionHallAdapter.HallHolder> {

    private final Context context;
    private final ArrayList<String> hallNames;

    public SessionHallAdapter(Context context, ArrayList<String> hallNames) {
        this.context = context;
        this.hallNames = hallNames;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the header can be created before the hall names are
        // known.
        return hallNames == null ? 0 : hallNames.size();
    }

    @Override
    public HallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HallHolder(LayoutInflater.from(context).inflate(R.layout.item_hall, parent, false));
    }

    @Override
    public void onBindViewHolder(HallHolder holder, int position) {
        holder.name.setText(hallNames.get(position));
    }

    static class HallHolder extends RecyclerView.ViewHolder {

        final TextView name;

        HallHolder(View itemView) {
            super(itemView);
            // The inflated item_hall layout must contain tv_hall_name, or binding fails on a null
            // view.
            name = itemView.findViewById(R.id.tv_hall_name);
        }
    }
}
