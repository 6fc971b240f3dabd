/*
 * Builds the planner's body as one vertical LinearLayout per hall, filled at bind time from that
 * hall's HallSchedule rows. Each non-null row with a non-zero viewHeight becomes either a blank
 * spacer or a session cell showing its title and time range. Cells are stacked in list order, so a
 * cell's vertical place comes from the heights of the rows above it. The column's minimum height
 * keeps it as tall as TimeSlotAdapter's rows.
 */
package com.gardedex.founderforum.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardedex.ffnyboston.R;
import com.gardedex.founderforum.models.program_list.HallSchedule;
import com.gardedex.founderforum.models.program_list.ProgramListData;

import java.util.List;

/**
 * The planner grid: one column per hall, its sessions and empty_view spacers top to bottom, each
 * as tall as the viewHeight the screen gave it. A column spans all the time slots.
 */
public class PlannerGridAdapter extends RecyclerView.Adapter<PlannerGridAdapter.ColumnHolder> {

    private final List<HallSchedule> halls;
    private final Context context;
    private final int slotCount;

    public PlannerGridAdapter(List<HallSchedule> halls, Context context, int slotCount) {
        this.halls = halls;
        this.context = context;
        this.slotCount = slotCount;
    }

    @Override
    public int getItemCount() {
        return halls.size();
    }

    @Override
    public ColumnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColumnHolder(LayoutInflater.from(context).inflate(R.layout.item_planner_column, parent, false));
    }

    @Override
    public void onBindViewHolder(ColumnHolder holder, int position) {
        LinearLayout column = holder.column;
        // Holders are reused, so the cells of the hall bound before must be removed first, or they
        // would stay stacked above the new ones.
        column.removeAllViews();
        // slotCount times one slot's 15 _3sdp: 4 slots give 60 _3sdp, the height of four
        // TimeSlotAdapter rows, even when the rows here add up to less.
        column.setMinimumHeight((int) (slotCount * 15 * context.getResources().getDimension(R.dimen._3sdp)));
        String emptyView = context.getString(R.string.empty_view);
        for (ProgramListData row : halls.get(position).getSessions()) {
            // The schedule ends in null padding; spacers without a height take no room.
            if (row == null || row.getViewHeight() == 0) {
                continue;
            }
            View cell;
            if (emptyView.equals(row.getViewType())) {
                cell = new View(context);
            } else {
                TextView session = (TextView) LayoutInflater.from(context).inflate(R.layout.item_planner_session, column, false);
                session.setText(row.getTitle() + "\n" + row.getTimeRange());
                cell = session;
            }
            // The float height is truncated to whole pixels, so 44.7 becomes 44.
            column.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) row.getViewHeight()));
        }
    }

    static class ColumnHolder extends RecyclerView.ViewHolder {

        final LinearLayout column;

        ColumnHolder(View itemView) {
            super(itemView);
            column = (LinearLayout) itemView;
        }
    }
}
