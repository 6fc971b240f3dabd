/*
 * Shows a flat list of ProgramListData rows in two layouts: rows whose viewType equals the
 * header_tag string render as a start-time header, all others as a session with title, time and
 * hall. refreshSections works out which positions are headers and caches them in headerPositions,
 * which getItemViewType reads. The list is held by reference, so after changing it a caller runs
 * refreshSections before notifying the adapter. Session taps report the adapter position, which
 * counts header rows too.
 */
package com.gardedex.founderforum.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardedex.ffnyboston.R;
import com.gardedex.founderforum.models.program_list.ProgramListData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sessions grouped under start-time header rows. Header rows carry the header_tag view type.
 */
public class SessionListAdapter extends RecyclerView.Adapter<SessionListAdapter.RowHolder> {

    public interface OnSessionClickListener {
        void onSessionClick(int position);
    }

    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_SESSION = 1;

    protected final Context context;
    private final List<ProgramListData> sessions;
    private final boolean showDay;
    private final boolean hideHall;
    private final OnSessionClickListener listener;
    private final Set<Integer> headerPositions = new HashSet<>();

    /**
     * showDay puts the session's day before its times; hideHall leaves the hall out.
     */
    public SessionListAdapter(Context context, List<ProgramListData> sessions, boolean showDay,
                              boolean hideHall, OnSessionClickListener listener) {
        this.context = context;
        this.sessions = sessions;
        this.showDay = showDay;
        this.hideHall = hideHall;
        this.listener = listener;
        // Must run before the first layout pass, as getItemViewType depends on the set.
        refreshSections();
    }

    /**
     * Finds the header rows again after the list has changed.
     */
    public void refreshSections() {
        headerPositions.clear();
        String headerTag = context.getString(R.string.header_tag);
        for (int i = 0; i < sessions.size(); i++) {
            if (headerTag.equals(sessions.get(i).getViewType())) {
                headerPositions.add(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return headerPositions.contains(position) ? TYPE_HEADER : TYPE_SESSION;
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_session_header : R.layout.item_session;
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ProgramListData session = sessions.get(position);
        if (holder.getItemViewType() == TYPE_HEADER) {
            // A header shows the first five characters of its time range, such as "09:00" from
            // "09:00 - 10:00"; the range must be at least five characters long.
            holder.headerTime.setText(session.getTimeRange().substring(0, 5));
            return;
        }
        holder.title.setText(session.getTitle());
        // With showDay the day and the range are joined by one space; otherwise the range stands
        // alone.
        holder.time.setText(showDay ? session.getEventDay() + " " + session.getTimeRange() : session.getTimeRange());
        holder.hall.setText(session.getHallName());
        holder.hall.setVisibility(hideHall ? View.GONE : View.VISIBLE);
        // The position is read at tap time, so it follows rows that moved since binding;
        // RecyclerView gives NO_POSITION (-1) once the row is gone.
        holder.itemView.setOnClickListener(v -> listener.onSessionClick(holder.getAdapterPosition()));
    }

    public static class RowHolder extends RecyclerView.ViewHolder {

        final TextView headerTime;
        final TextView title;
        final TextView time;
        final TextView hall;
        /**
         * Each field is null when the inflated layout lacks its id; MyEventsAdapter checks
         * registered for null before using it.
         */
        final CheckBox registered;

        RowHolder(View itemView) {
            super(itemView);
            headerTime = itemView.findViewById(R.id.tv_header_time);
            title = itemView.findViewById(R.id.tv_session_title);
            time = itemView.findViewById(R.id.tv_session_time);
            hall = itemView.findViewById(R.id.tv_session_hall);
            registered = itemView.findViewById(R.id.cb_registered);
        }
    }
}
