package com.gardedex.founderforum.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardedex.ffnyboston.R;

/**
 * The Meetings tab. Nothing in the app gives it meetings, so it says there are none.
 */
public class MeetingsFragment extends Fragment {

    public static MeetingsFragment newInstance() {
        return new MeetingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView noMeetings = new TextView(getContext());
        noMeetings.setGravity(Gravity.CENTER);
        noMeetings.setText(R.string.no_meetings);
        return noMeetings;
    }
}
