/*
 * Shows the sessions listed in the stored category data, with one tab each for Tue, Wed and Thu, a
 * tab of registered sessions and, when requestCode() returns 1, a meetings fragment. onCreate
 * first renders from the local database and category file. It then fetches the session list, saves
 * it, fetches the category data, writes it to the file and renders again. A day tab filters
 * allSessions into the shared sessions list, groupSessionsByTime inserts a header row before each
 * start time, and updateHallList derives the hall names and a quarter-hour time axis. The toggle
 * swaps that list for a planner grid, whose per-hall columns buildHallSchedule builds from session
 * and spacer items sized by minutes.
 */
package com.gardedex.founderforum.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kelltontech.network.request.GsonRequest;
import com.kelltontech.network.request.RequestManager;
import com.kelltontech.persistence.SharedPrefsUtils;
import com.kelltontech.utils.ConnectivityUtils;
import com.kelltontech.utils.StringUtils;
import com.gardedex.ffnyboston.R;
import com.gardedex.founderforum.adapters.MyEventsAdapter;
import com.gardedex.founderforum.adapters.PlannerGridAdapter;
import com.gardedex.founderforum.adapters.SessionHallAdapter;
import com.gardedex.founderforum.adapters.SessionListAdapter;
import com.gardedex.founderforum.adapters.TimeSlotAdapter;
import com.gardedex.founderforum.database.DatabaseCallback;
import com.gardedex.founderforum.database.dao.ProgramListDao;
import com.gardedex.founderforum.models.BaseModel;
import com.gardedex.founderforum.models.program_category_list.ProgramCategoryModel;
import com.gardedex.founderforum.models.program_list.HallSchedule;
import com.gardedex.founderforum.models.program_list.ProgramListData;
import com.gardedex.founderforum.models.program_list.ProgramListModel;
import com.gardedex.founderforum.models.session_registration.SessionRegistrationModel;
import com.gardedex.founderforum.ui.fragment.MeetingsFragment;
import com.gardedex.founderforum.utils.AlertUtils;
import com.gardedex.founderforum.utils.ApiCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tab, both scroll arrows and the view toggle send their clicks to onClick. requestApi and
 * onApiResponse override the base activity's network hooks, and the session-list, category and
 * unregister requests all pass through them.
 */
public class ProgramActivity extends FFBaseActivity implements View.OnClickListener {


    private TextView firstDayTab;
    private TextView secondDayTab;
    private TextView thirdDayTab;
    private TextView meetingsTab;
    private TextView myEventsTab;
    private TextView noEventText;
    private HorizontalScrollView tabScrollView;
    private FrameLayout tabLayout;
    private ImageView toggleView;
    private FrameLayout leftArrow;
    private FrameLayout rightArrow;
    /**
     * Display width in pixels, filled by measureScreenWidth from setupViews before
     * updateTabVisibility divides it to size the tabs.
     */
    private int screenWidth;
    /**
     * Stays 0 until the tab strip has been laid out, so the scroll listener and the right-arrow
     * click read the width again when they run.
     */
    private int tabScrollWidth;
    private FrameLayout fragmentContainer;
    private FragmentManager fragmentManager;
    /**
     * Created together with the activity and added to the container once in setupViews; the tab
     * methods only show or hide it after that.
     */
    private MeetingsFragment gridFragment =  MeetingsFragment.newInstance();
    private NestedScrollView myEventsScroll;
    /**
     * Rows the session list shows: header rows plus the sessions of the selected day.
     * SessionListAdapter holds this same list object, so it is only ever cleared and refilled in
     * place, never reassigned.
     */
    List<ProgramListData> sessions = new ArrayList<>();
    /**
     * Every assigned Tue/Wed/Thu session, sorted by start time and filled by loadSessionData.
     * filterByEventDay copies from it on each day switch, so this is the only source the day tabs
     * read.
     */
    List<ProgramListData> allSessions = new ArrayList<>();
    /**
     * Registered sessions with inserted header rows. Like sessions, it is shared with its adapter
     * (MyEventsAdapter) and is changed only in place.
     */
    List<ProgramListData> myEvents = new ArrayList<>();
    /**
     * Scratch copy of the day's sessions used while grouping. After groupSessionsByTime finishes,
     * it is left sorted by end time.
     */
    List<ProgramListData> sortedSessions = new ArrayList<>();
    List<ProgramListData> sortedMyEvents = new ArrayList<>();
    /**
     * Set by loadSessionData when a session falls on that day. They decide which day tabs are
     * shown and whether a click on a day tab does anything. hasTuesday starts false through the
     * field default.
     */
    boolean hasThursday = false, hasWednesday = false, hasTuesday;

    private String tag = getClass().getSimpleName();
    /**
     * Scratch state shared by groupSessionsByTime and buildMyEventsList. Each run overwrites it,
     * so it is meaningful only while one of them is running.
     */
    private int currentGroupStart = 0;
    private String currentGroupTime;

    /**
     * Unique hall names in hall-ordering order. updateHallList replaces it with a new list on each
     * regroup, and it is null until the first regroup.
     */
    private ArrayList<String> hallNames;
    /**
     * Quarter-hour "HH:MM" labels for the planner's time axis. buildTimeSlots replaces it with a
     * new list each time, and it is null before that.
     */
    private ArrayList<String> timeSlots;

    private RecyclerView plannerRecycler;
    private RecyclerView hallRecycler;
    private SessionHallAdapter hallAdapter;
    private MyEventsAdapter myEventsAdapter;
    private SessionListAdapter sessionListAdapter;
    /**
     * Set when the user confirms a withdrawal. Both buildUnregisterPayload and the unregister
     * response handler read it, so it must not change while request 14 is in flight.
     */
    private ProgramListData selectedProgram;

    private TimeSlotAdapter timeSlotAdapter;

    /**
     * The last session-list response. saveLatestProgramVersion and saveSessionsToDb both read
     * their data from it, so onApiResponse assigns it before calling either of them.
     */
    private ProgramListModel programListModel;
    private NestedScrollView programListScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);

        setupToolbar(true,true,R.string.sessions);
        // setupViews must run first. setupHallRecycler attaches a listener to plannerRecycler,
        // which setupViews looks up, and loadSessionData renders through views and adapters that
        // the two setup methods create.
        setupViews();
        setupHallRecycler();
        // Renders stored data before any network call, so the screen is filled without waiting for
        // a response. requestApi(7) then starts the session-list and category chain, which calls
        // loadSessionData again once it succeeds.
        loadSessionData();
        requestApi(7);
        requestCalendarPermissions();
    }

    /**
     * hallNames is still null when onCreate calls this, so the first adapter gets null.
     * updateHallList later sets a new adapter holding the real names.
     */
    private void setupHallRecycler() {
        hallRecycler = (RecyclerView) findViewById(R.id.rv_session_halls);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ProgramActivity.this, LinearLayoutManager.HORIZONTAL, false);
        hallRecycler.setLayoutManager(mLayoutManager);
        hallRecycler.setItemAnimator(new DefaultItemAnimator());

        hallAdapter = new SessionHallAdapter(ProgramActivity.this, hallNames);
        hallRecycler.setAdapter(hallAdapter);

        // The hall header and the planner grid scroll each other; each listener detaches the other while mirroring.
        final RecyclerView.OnScrollListener[] scrollListeners = new RecyclerView.OnScrollListener[2];
        // The listeners are kept in a two-element array so each anonymous class can refer to the
        // other. A captured local must be effectively final, and neither listener exists yet when
        // the other is created.
        scrollListeners[0] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Without the detach, scrollBy on the planner would fire its own listener, which
                // would scroll the hall strip again and bounce the two back and forth.
                plannerRecycler.removeOnScrollListener(scrollListeners[1]);
                plannerRecycler.scrollBy(dx, dy);
                plannerRecycler.addOnScrollListener(scrollListeners[1]);
            }
        };
        scrollListeners[1] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hallRecycler.removeOnScrollListener(scrollListeners[0]);
                hallRecycler.scrollBy(dx, dy);
                hallRecycler.addOnScrollListener(scrollListeners[0]);
            }
        };
        hallRecycler.addOnScrollListener(scrollListeners[0]);
        plannerRecycler.addOnScrollListener(scrollListeners[1]);
    }

    // Lays out one hall's sessions against the time slots, padding the gaps with empty views.
    private ArrayList<ProgramListData> buildHallSchedule(String dayKey) {
        // padding is a fixed-size list of timeSlots.size() nulls. Each working list starts as a
        // growable copy of it, and add(index, x) inserts in front of the nulls, so real content
        // always sits at the front and the nulls trail behind it.
        List<ProgramListData> padding = Arrays.asList(new ProgramListData[timeSlots.size()]);

        ArrayList<ProgramListData> programListDataList = new ArrayList<>(padding);
        ArrayList<ProgramListData> column = new ArrayList<>(padding);
        ArrayList<ProgramListData> hallSessions = new ArrayList<>(padding);

        // j counts this hall's sessions, z counts those placed on the time axis, and slot keeps
        // the index of the slot that last matched a session's rounded start.
        int j = 0;
        int z = 0;
        int slot = 0;
        // dayKey is compared with getHallName(); buildHallGridItems passes a hall name here.
        // Header rows are skipped because they carry no hall times. After this loop the first j
        // entries of hallSessions are this hall's sessions in list order, followed by
        // the nulls.
        for (int i = 0; i < sessions.size(); i++) {
            // equals is called on the row's view type and hall name, so a row whose view type or
            // hall name is null throws NullPointerException here.
            if(!sessions.get(i).getViewType().equals(getString(R.string.header_tag))){
                if(sessions.get(i).getHallName().equals(dayKey)){
                    hallSessions.add(j, sessions.get(i));
                    j++;
                }
            }
        }

        // The null padding counts as elements, so this check is false only when there are no time
        // slots and no matching sessions.
        if (!hallSessions.isEmpty()) {
            // Scans the slots once and matches sessions in list order. A slot equal to session z's
            // rounded start records slot, and a later slot equal to its rounded end places it.
            // With slots 09:00 to 10:00 and sessions 09:00–09:30 then 09:30–10:00, the first
            // session is placed at slot 2 with hallPosition 0. Slot 2 is then revisited, where the
            // second session's start matches, and the second session is placed at slot 4 with
            // hallPosition 2.
            for (int i = 0; i < timeSlots.size(); i++) {
                if (hallSessions.get(z) != null) {
                    if (timeSlots.get(i).contains(hallSessions.get(z).getStartTimeHall())) {
                        slot = i;
                    } else if (timeSlots.get(i).contains(hallSessions.get(z).getEndTimeHall())) {
                        // hallPosition is the index of the session's starting slot. The match
                        // works because formatTimeLabels writes the same zero-padded HH:MM labels
                        // that buildTimeSlots produces.
                        hallSessions.get(z).setHallPosition(slot);
                        programListDataList.add(slot, hallSessions.get(z));
                        column.add(z, hallSessions.get(z));
                        z++;
                        // Revisits the same slot for the next session, because one session's end
                        // slot can be the next session's start. Once z reaches the null padding,
                        // the rest of the scan does nothing.
                        i--;
                    }
                }
            }
        }

        // From here on, programListDataList holds the placed sessions in placement order at the
        // front, followed by the null padding, and column starts again as the hall's output.
        programListDataList.clear();
        programListDataList.addAll(column);
        column.clear();
        column = new ArrayList<>(padding);
        int k = 0;
        // Each index in the placed prefix adds its session, and possibly spacers, to column. Every
        // later index, which holds a null pad, adds one unsized spacer. The loop stops one short
        // of the end because it reads i + 1.
        for (int i = 0; i < programListDataList.size() -1; i++) {

            // Both i and i + 1 are placed sessions, so session i is sized and the gap before its
            // successor is measured.
            if (programListDataList.get(i)!= null && programListDataList.get(i+1)!= null) {

                // timeRange is read by position in the form HH:MM - HH:MM: the hour at 0–1, start
                // minutes at 3–4 and end minutes from 11 onward. Any other layout makes parseInt
                // throw NumberFormatException.
                int minFirst = Integer.parseInt(programListDataList.get(i).getTimeRange().substring(3, 5));
                int lastMinFirst = Integer.parseInt(programListDataList.get(i).getTimeRange().substring(11));
                int firstHour = Integer.parseInt(programListDataList.get(i).getTimeRange().substring(0, 2));
                int lastHour = Integer.parseInt(AlertUtils.formatTime(Long.parseLong(programListDataList.get(i).getEndTime().toString())).substring(0, 2));
                // Duration in minutes. For 09:15–10:45 it is 1 × 60 + 45 − 15 = 90.
                int totalTimeSpentFirst = (Math.abs(lastHour - firstHour) * 60);
                totalTimeSpentFirst = totalTimeSpentFirst + lastMinFirst - minFirst;
                if (lastHour - firstHour == 0) {
                    totalTimeSpentFirst = lastMinFirst - minFirst;
                }
                int minLast = Integer.parseInt(programListDataList.get(i + 1).getTimeRange().substring(3, 5));

                int firstHourNext = Integer.parseInt(programListDataList.get(i + 1).getTimeRange().substring(0, 2));
                // Height is minutes times the _3sdp dimension, so a 90-minute session is 90 times
                // that many pixels tall and every column shares one scale.
                programListDataList.get(i).setViewHeight(totalTimeSpentFirst * (getResources().getDimension(R.dimen._3sdp)));


                // Only the first placed session gets a leading spacer, which offsets it from the
                // first slot. buildTimeSlots always starts that slot on the hour, so with a first
                // slot of 08:00 and a 09:30 start the spacer is (9 − 8) × 60 + 30 = 90 minutes.
                if ((minFirst > 0 || firstHour - Integer.parseInt(timeSlots.get(0).substring(0, 2)) > 0 ) && i == 0) {

                    if (firstHour - Integer.parseInt(timeSlots.get(0).substring(0, 2)) != 0) {
                        minFirst =( (firstHour - Integer.parseInt(timeSlots.get(0).substring(0, 2))) *60) + minFirst;
                    }
                    ProgramListData leadingSpacer = new ProgramListData();
                    leadingSpacer.setViewType(getString(R.string.empty_view));
                    leadingSpacer.setViewHeight(minFirst * (getResources().getDimension(R.dimen._3sdp)));
                    column.add(k, leadingSpacer);
                    k++;
                    column.add(k, programListDataList.get(i));
                    k++;
                }else {
                    column.add(k, programListDataList.get(i));
                    k++;
                }

                // Gap from this session's end to the next session's start. Ending at 10:45 with
                // the next starting at 11:30 gives |60 − 45| + 30 = 45 minutes. Within one hour
                // the gap is the plain minute difference. When the next session starts on the
                // hour, the gap is 60 minus the end minutes plus 60 for each whole hour in
                // between.
                int diff = Math.abs(firstHourNext - lastHour);

                int gapMinutes = Math.abs(Math.abs(diff * 60) - lastMinFirst);
                gapMinutes = minLast + gapMinutes;


                if(firstHourNext - lastHour == 0){
                    gapMinutes = minLast - lastMinFirst;
                }else {
                    if (minLast == 0) {
                        gapMinutes = ((60 - lastMinFirst)) + (60 * (firstHourNext - lastHour-1));
                    }
                }

                Log.d(tag, programListDataList.get(i).getTimeRange() + totalTimeSpentFirst + dayKey + "--empty_view--"+gapMinutes);
                // A gap of zero or less, as for back-to-back sessions within one hour, adds no
                // spacer, so the two session views touch.
                if (gapMinutes > 0) {
                    ProgramListData spacer = new ProgramListData();
                    spacer.setViewType(getString(R.string.empty_view));
                    spacer.setViewHeight((gapMinutes) * (getResources().getDimension(R.dimen._3sdp)));
                    column.add(k, spacer);
                    k++;
                }

            }else if(i == z-1){
                // The last placed session, whose successor is a pad, is sized the same way but
                // gets no trailing spacer. When it is also the only placed session, i is 0 and it
                // can still get the leading spacer.
                int minFirst = Integer.parseInt(programListDataList.get(i).getTimeRange().substring(3, 5));
                int lastMinFirst = Integer.parseInt(programListDataList.get(i).getTimeRange().substring(11));
                int firstHour = Integer.parseInt(programListDataList.get(i).getTimeRange().substring(0, 2));
                int lastHour = Integer.parseInt(AlertUtils.formatTime(Long.parseLong(programListDataList.get(i).getEndTime().toString())).substring(0, 2));
                int totalTimeSpentFirst = (Math.abs(lastHour - firstHour) * 60);
                totalTimeSpentFirst = totalTimeSpentFirst + lastMinFirst - minFirst;
                if (lastHour - firstHour == 0) {
                    totalTimeSpentFirst = lastMinFirst - minFirst;
                }

                Log.d(tag, programListDataList.get(i).getTimeRange() + totalTimeSpentFirst + dayKey + "--empty_view--lasttt");

                programListDataList.get(i).setViewHeight((totalTimeSpentFirst) * (getResources().getDimension(R.dimen._3sdp)));
                if ((minFirst > 0 || firstHour - Integer.parseInt(timeSlots.get(0).substring(0, 2)) > 0 ) && i == 0) {
                    if (firstHour - Integer.parseInt(timeSlots.get(0).substring(0, 2)) != 0) {
                        minFirst =( (firstHour - Integer.parseInt(timeSlots.get(0).substring(0, 2))) *60) + minFirst;
                    }

                    ProgramListData leadingSpacer = new ProgramListData();
                    leadingSpacer.setViewType(getString(R.string.empty_view));
                    leadingSpacer.setViewHeight(minFirst * (getResources().getDimension(R.dimen._3sdp)));
                    column.add(k, leadingSpacer);
                    k++;
                    column.add(k, programListDataList.get(i));
                    k++;
                }else {
                    column.add(k, programListDataList.get(i));
                    k++;
                }
            }
            else {
                // Indices past the placed sessions hold null pads, and each adds one empty-view
                // spacer with no height set.
                ProgramListData spacer = new ProgramListData();
                spacer.setViewType(getString(R.string.empty_view));
                column.add(k, spacer);
                k++;
            }
        }

        // The result holds the leading spacer if there is one, each placed session followed by its
        // gap spacer, and the unsized spacers. It ends with the timeSlots.size() nulls that column
        // was created with.
        return column;
    }

    /**
     * Writes quarter-hour start and end labels onto each non-header session so they can be matched
     * against the planner's slot labels, then rebuilds the slots. Starts round down: 09:20 gives
     * 20 / 15 = 1, so 09:15. Ends round up: 10:05 becomes 10:15 and 10:45 stays 10:45.
     */
    private void formatTimeLabels() {
        for (int i = 0; i < sessions.size(); i++) {
            if (!sessions.get(i).getViewType().equals(getString(R.string.header_tag))) {
                String startHr = sessions.get(i).getTimeRange().substring(0, 2);
                int startMin = Integer.parseInt(sessions.get(i).getTimeRange().substring(3, 5));
                int lastMin = Integer.parseInt(AlertUtils.formatTime(Long.parseLong(sessions.get(i).getEndTime().toString())).substring(3, 5));
                String lastHr = AlertUtils.formatTime(Long.parseLong(sessions.get(i).getEndTime().toString())).substring(0, 2);

                if (startMin / 15 == 0) {
                    sessions.get(i).setStartTimeHall(startHr + ":00");
                } else if (startMin / 15 == 1) {
                    sessions.get(i).setStartTimeHall(startHr + ":15");
                } else if (startMin / 15 == 2) {
                    sessions.get(i).setStartTimeHall(startHr + ":30");
                } else if (startMin / 15 == 3) {
                    sessions.get(i).setStartTimeHall(startHr + ":45");
                }

                if (lastMin == 0) {
                    sessions.get(i).setEndTimeHall(lastHr + ":00");
                } else if (lastMin > 0 && lastMin <= 15) {
                    sessions.get(i).setEndTimeHall(lastHr + ":15");
                }else if (lastMin > 15 && lastMin <= 30) {
                    sessions.get(i).setEndTimeHall(lastHr + ":30");
                }else if (lastMin > 30 && lastMin <= 45) {
                    sessions.get(i).setEndTimeHall(lastHr + ":45");
                }else if (lastMin > 45) {
                    // An end past :45 rolls into the next hour, zero-padded below 10 so it equals
                    // a slot label: 08:50 becomes 09:00. An end of 23:50 becomes 24:00.
                    String lastHourUp = String.valueOf(Integer.parseInt(lastHr) + 1);
                    if(Integer.parseInt(lastHourUp) < 10){
                        sessions.get(i).setEndTimeHall("0"+lastHourUp + ":00");
                    }else {
                        sessions.get(i).setEndTimeHall(lastHourUp + ":00");
                    }
                }
            }
        }
        buildTimeSlots();
    }

    /**
     * Rebuilds sessions as a header row followed by its group, with one group for each run of
     * consecutive sessions sharing the first five characters (HH:MM) of timeRange. Within a group,
     * sessions are ordered by getOrdering(). Needs a non-empty sessions list in start-time order;
     * unsorted input would split one start time into several groups.
     */
    private void groupSessionsByTime() {
        List<ProgramListData> timeGroup = new ArrayList<>();
        // index is one past where the current group will end in the rebuilt list, counting the
        // headers already inserted, and the group goes in at index − groupSize. Example: with the
        // header at 0, two 09:00 sessions leave index at 3. A 10:00 session then inserts them at
        // 1, adds its header at 3 and is reprocessed into the new group through i--.
        int index = 1;
        int groupSize = 0, newHeaderIdx = 0;
        int earliest = 0;

        ProgramListData headerTagModel = new ProgramListData();

        if (!sortedSessions.isEmpty()) {
            sortedSessions.clear();
        }

        sortedSessions.addAll(sessions);
        sessions.clear();

        currentGroupStart = sortedSessions.get(0).getStartTime();
        // earliest holds the smallest end time in the current group; it is written onto that
        // group's header.
        earliest = sortedSessions.get(0).getEndTime();
        // The first header's timeRange is only HH:MM, while later headers receive the full range
        // of their group's first session.
        currentGroupTime = sortedSessions.get(0).getTimeRange().substring(0,5);

        headerTagModel.setViewType(getString(R.string.header_tag));
        headerTagModel.setStartTime(currentGroupStart);
        headerTagModel.setTimeRange(currentGroupTime);
        sessions.add(0, headerTagModel);// inserting first header

        for (int i = 0; i < sortedSessions.size(); i++) {
            ProgramListData session = sortedSessions.get(i);
            if (session.getTimeRange().startsWith(currentGroupTime)) {// same start time
                // Records the position in start-time order. sortedSessions is re-sorted by end
                // time at the end of this method, so this index does not match its final order.
                session.setListIndex(i);
                timeGroup.add(groupSize, session);
                groupSize++;
                // The last group has no later start time to trigger its insert, so it is inserted
                // here. The index++ counts this session first, because the loop's own increment
                // has not run yet; with one session, index goes from 1 to 2 and the group lands at
                // 1, after the header.
                if (i + 1 == sortedSessions.size()){
                    index++;
                    timeGroup = sortByOrdering(timeGroup);
                    sessions.addAll(index - groupSize, timeGroup);
                }

                if (earliest > session.getEndTime()) {
                    earliest = session.getEndTime();
                }
            } else {
                // addAll copies the references, so clearing timeGroup afterwards does not touch
                // the rows already placed in sessions.
                timeGroup = sortByOrdering(timeGroup);
                sessions.addAll(index - groupSize, timeGroup);
                timeGroup.clear();

                sessions.get(newHeaderIdx).setEarliest(earliest);//header earliest

                currentGroupStart = session.getStartTime();
                currentGroupTime = session.getTimeRange().substring(0,5);
                earliest = session.getEndTime();// resetting earliest

                ProgramListData headerTag = new ProgramListData();
                headerTag.setViewType(getString(R.string.header_tag));
                headerTag.setStartTime(currentGroupStart);
                headerTag.setTimeRange(session.getTimeRange());

                sessions.add(index, headerTag);// inserting every new header

                i--;// same iteration adding to new group
                groupSize = 0;
                newHeaderIdx = index;
            }
            index++;
        }


        // The final group's header gets its earliest value here, because no later start time
        // triggers that step inside the loop.
        sessions.get(newHeaderIdx).setEarliest(earliest);//header earliest

        // Leaves sortedSessions in end-time order, while sessions keeps the grouped order for
        // display.
        sortedSessions = sortByEndTime(sortedSessions);
        updateHallList();
    }

    /**
     * Sorts in place in ascending order and returns the same list. The string form of getEndTime()
     * is parsed as a long, so a null end time throws.
     */
    private List<ProgramListData> sortByEndTime(List<ProgramListData> sortedSessions) {
        Collections.sort(sortedSessions, new Comparator<ProgramListData>() {
            @Override
            public int compare(ProgramListData model1, ProgramListData model2) {
                Long weight2 = Long.parseLong(model2.getEndTime().toString());
                Long weight1 = Long.parseLong(model1.getEndTime().toString());
                return weight1.compareTo(weight2);
            }
        });
        return sortedSessions;
    }

    /**
     * Builds the planner time axis: quarter-hour labels from the earliest start hour up to the
     * hour after the latest end. Both bounds start from the last row in sessions, then consider
     * only non-header rows that have a hall name. Needs sessions to be non-empty.
     */
    private void buildTimeSlots() {

        timeSlots = new ArrayList<>();

        int startTime = Integer.parseInt(sessions.get(sessions.size() - 1).getTimeRange().substring(0,2));
        int endTime = Integer.parseInt(AlertUtils.formatTime(Long.parseLong(sessions.get(sessions.size() - 1).getEndTime().toString())).substring(0,2));
        int lastmin = Integer.parseInt(AlertUtils.formatTime(Long.parseLong(sessions.get(sessions.size() - 1).getEndTime().toString())).substring(3,5));

        for (int i = 0; i < sessions.size(); i++) {
            if (!StringUtils.isNullOrEmpty(sessions.get(i).getHallName()) && !sessions.get(i).getViewType().equalsIgnoreCase
                    (getString(R.string.header_tag))) {
                if (Integer.parseInt(sessions.get(i).getTimeRange().substring(0,2)) < startTime) {
                    startTime = Integer.parseInt(sessions.get(i).getTimeRange().substring(0,2));
                }
            }
        }

        for (int i = 0; i < sessions.size(); i++) {
            if (!StringUtils.isNullOrEmpty(sessions.get(i).getHallName()) && !sessions.get(i).getViewType().equalsIgnoreCase
                    (getString(R.string.header_tag))) {
                if (Integer.parseInt(AlertUtils.formatTime(Long.parseLong(sessions.get(i).getEndTime().toString())).substring(0,2)) > endTime) {
                    endTime = Integer.parseInt(AlertUtils.formatTime(Long.parseLong(sessions.get(i).getEndTime().toString())).substring(0,2));
                    lastmin = Integer.parseInt(AlertUtils.formatTime(Long.parseLong(sessions.get(i).getEndTime().toString())).substring(3, 5));
                }
            }
        }

        int min =0;
        // Any minutes past the latest end hour push the axis to the next whole hour, capped at 24.
        if (lastmin > 0) {
            endTime = endTime + 1;
        }
        if(endTime > 24){
            endTime = 24;
        }

        // Emits HH:00, HH:15, HH:30 and HH:45 for each hour, zero-padding hours below 10. After
        // :45 the hour advances and min is set to −15, so the loop's += 15 brings it back to 0.
        // Sessions spanning 09:10 to 11:20 produce 09:00 through 11:45.
        for (; startTime < endTime; min += 15) {
            String preStart = "";
            if(startTime < 10){
                preStart = "0";
            }
            if (min == 0) {
                timeSlots.add(preStart + startTime + ":" + min + "0");
            } else if (min == 45) {
                timeSlots.add(preStart + startTime + ":" + min);
                startTime = startTime+1;
                min = -15;

            } else {
                timeSlots.add(preStart + startTime + ":" + min);
            }
            String stringFormat = String.format("%s:%s", startTime, min);
            if (stringFormat.equalsIgnoreCase("23:45")){
                startTime = endTime;
            }
        }
        String preEnd = "";
        if(endTime < 10){
            preEnd = "0";
        }
        // Closes the axis with the end hour's :00 label. When the latest end had more than 10
        // minutes, three more quarters and the following hour are added too; in the example above
        // that adds 12:00, 12:15, 12:30, 12:45 and 13:00.
        if(endTime != 24){
            timeSlots.add(preEnd + String.valueOf(endTime) + ":00");
            if(lastmin> 10){
                timeSlots.add(preEnd + String.valueOf(startTime) + ":15");
                timeSlots.add(preEnd + String.valueOf(startTime) + ":30");
                timeSlots.add(preEnd + String.valueOf(startTime) + ":45");
                timeSlots.add((startTime+1 < 10 ? "0" : "") + (startTime+1) + ":00");

            }
        }else {
            // When the axis reaches 24, only 24:00 is appended after the loop.
            timeSlots.add(preEnd+String.valueOf(endTime) + ":00");
        }

        // timeSlots is a new list on every call. The adapter was built in setupViews while this
        // field was still null, so it only sees the slots through setTimeSlots.
        timeSlotAdapter.notifyDataSetChanged();
        timeSlotAdapter.setTimeSlots(timeSlots);
    }

    /**
     * Applies the same header-per-start-time grouping as groupSessionsByTime to myEvents, without
     * tracking the earliest end time. Entries are grouped as runs in the order loadMyEvents added
     * them, and nothing here sorts them by start time. Needs myEvents to be non-empty.
     */
    private void buildMyEventsList() {
        List<ProgramListData> timeGroup = new ArrayList<>();
        int index = 1;
        int groupSize = 0;

        ProgramListData headerTagModel = new ProgramListData();

        if (!sortedMyEvents.isEmpty()) {
            sortedMyEvents.clear();
        }

        sortedMyEvents.addAll(myEvents);
        myEvents.clear();

        currentGroupStart = sortedMyEvents.get(0).getStartTime();
        currentGroupTime = sortedMyEvents.get(0).getTimeRange().substring(0,5);

        headerTagModel.setViewType(getString(R.string.header_tag));
        headerTagModel.setStartTime(currentGroupStart);
        headerTagModel.setTimeRange(currentGroupTime);
        myEvents.add(0, headerTagModel);// inserting first header

        for (int i = 0; i < sortedMyEvents.size(); i++) {
            ProgramListData session = sortedMyEvents.get(i);
            if (session.getTimeRange().startsWith(currentGroupTime)) {// same start time
                session.setListIndex(i);
                timeGroup.add(groupSize, session);
                groupSize++;
                if (i == sortedMyEvents.size() - 1) {
                    index++;
                    timeGroup = sortByOrdering(timeGroup);
                    myEvents.addAll(index - groupSize, timeGroup);
                }
            } else { // new start time
                timeGroup = sortByOrdering(timeGroup);
                myEvents.addAll(index - groupSize, timeGroup);
                timeGroup.clear();

                currentGroupStart = session.getStartTime();
                currentGroupTime = session.getTimeRange().substring(0,5);

                ProgramListData headerTag = new ProgramListData();
                headerTag.setViewType(getString(R.string.header_tag));
                headerTag.setStartTime(currentGroupStart);
                headerTag.setTimeRange(session.getTimeRange());

                myEvents.add(index, headerTag);// inserting every new header

                i--;// same iteration adding to new group
                groupSize = 0;
            }
            index++;
        }

        Log.d(">>>>>>>>>>", String.valueOf(myEvents.size()));
        // myEvents was refilled in place, so notifying the adapter that holds it shows the new
        // rows.
        myEventsAdapter.notifyDataSetChanged();
        myEventsAdapter.refreshSections();
    }

    /**
     * Refills sessions from allSessions, keeping header rows and rows whose eventDay contains the
     * given abbreviation, then regroups. The day tabs pass "Tue", "Wed" or "Thu", the same values
     * loadSessionData filters on.
     */
    public void filterByEventDay(String eventDay) {
        if (!sessions.isEmpty()) {
            sessions.clear();
        }

        if (!sortedSessions.isEmpty()) {
            sortedSessions.clear();
        }

        for (ProgramListData session : allSessions) {
            Log.d(tag, "filterByEventDay--->>" + session.getEventDay() + "---" + eventDay);
            // contains is called on each row's eventDay unless the row is a header, so a
            // non-header row with a null eventDay throws NullPointerException.
            if (session.getViewType().equals(getString(R.string.header_tag)) || session.getEventDay().contains(eventDay)) {
                sessions.add(session);
            }
        }

        // When nothing matches, the list and the toggle are hidden; hall names and time slots from
        // the previously shown day are left unchanged.
        if (sessions.isEmpty()) {
            noEventText.setVisibility(View.VISIBLE);
            programListScroll.setVisibility(View.GONE);
            toggleView.setVisibility(View.GONE);

        } else {
            programListScroll.setVisibility(View.VISIBLE);
            noEventText.setVisibility(View.GONE);
            groupSessionsByTime();
        }
    }

    @SuppressLint("InflateParams")
    private void setupViews() {

        tabLayout = (FrameLayout) findViewById(R.id.layout_program_tab);
        leftArrow = (FrameLayout) tabLayout.findViewById(R.id.iv_left);
        rightArrow = (FrameLayout) tabLayout.findViewById(R.id.iv_right);

        toggleView = (ImageView) findViewById(R.id.iv_toggle_view);
        plannerRecycler = (RecyclerView) findViewById(R.id.recycler_events);

        fragmentContainer = (FrameLayout) findViewById(R.id.container);
        fragmentManager = getSupportFragmentManager();

        tabScrollView = (HorizontalScrollView) getLayoutInflater().inflate(R.layout.layout_program_tab_three,null);
        meetingsTab = (TextView) tabScrollView.findViewById(R.id.tv_meetings_tab);
        // When requestCode() returns 1, the strip layout that includes the meetings tab is used
        // and both scroll arrows are shown. Otherwise a strip without that tab is used and
        // meetingsTab stays null, which the tab methods check before touching it.
        if(requestCode() == 1){
            tabScrollView = (HorizontalScrollView) getLayoutInflater().inflate(R.layout.layout_program_tab_three,null);
            meetingsTab = (TextView) tabScrollView.findViewById(R.id.tv_meetings_tab);
            meetingsTab.setOnClickListener(this);
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }else {
            tabScrollView = (HorizontalScrollView) getLayoutInflater().inflate(R.layout.layout_program_tab_thurs,null);
            meetingsTab = null;
        }

        LinearLayout hostView = (LinearLayout) tabLayout.findViewById(R.id.hv_scroll);
        // The chosen strip goes in at position 0 of the tab layout's host before the tab views are
        // looked up through tabLayout.
        hostView.addView(tabScrollView,0);

        // screenWidth must be set before updateTabVisibility sizes the tabs, which first happens
        // during loadSessionData.
        measureScreenWidth(this);

        firstDayTab = (TextView) tabLayout.findViewById(R.id.text_first_tab);
        secondDayTab = (TextView) tabLayout.findViewById(R.id.text_second_tab);
        thirdDayTab = (TextView) tabLayout.findViewById(R.id.tv_third_tab);
        myEventsTab = (TextView) tabLayout.findViewById(R.id.text_my_events);
        programListScroll = (NestedScrollView)findViewById(R.id.sv_program_lists);
        myEventsScroll = (NestedScrollView)findViewById(R.id.sv_my_events_lists);
        noEventText = (TextView) findViewById(R.id.tv_no_event);

        firstDayTab.setOnClickListener(this);
        secondDayTab.setOnClickListener(this);
        thirdDayTab.setOnClickListener(this);
        myEventsTab.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        if (meetingsTab != null) {
            meetingsTab.setOnClickListener(this);
        }
        toggleView.setOnClickListener(this);

        RecyclerView sessionsRecycler = (RecyclerView) findViewById(R.id.rv_session_start_time);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        sessionsRecycler.setLayoutManager(mLayoutManager);
        sessionsRecycler.setItemAnimator(new DefaultItemAnimator());
        // The click position indexes into sessions, the same list the adapter shows, so positions
        // line up with the header rows included.
        sessionListAdapter = new SessionListAdapter(ProgramActivity.this, sessions, false, false, i -> {
                Intent intent = new Intent(ProgramActivity.this, ProgramDetailActivity.class);
                intent.putExtra("session_id", sessions.get(i).getSessionId());
                startActivity(intent);

        });
        sessionsRecycler.setAdapter(sessionListAdapter);
        sessionsRecycler.getRecycledViewPool().clear();

        RecyclerView myEventsRecycler = (RecyclerView) findViewById(R.id.recycler_view_my_events);
        RecyclerView.LayoutManager mEventsLayoutManager = new LinearLayoutManager(this);
        myEventsRecycler.setLayoutManager(mEventsLayoutManager);
        myEventsRecycler.setItemAnimator(new DefaultItemAnimator());
        myEventsRecycler.getRecycledViewPool().clear();
        myEventsAdapter = new MyEventsAdapter(this, myEvents, new MyEventsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isChecked) {
                // Rows with the no-events view type ignore clicks. An unchecked click opens the
                // session's detail. A checked click asks whether to withdraw, and only the
                // positive button sends request 14.
                if (!myEvents.get(position).getViewType().equalsIgnoreCase(getString(R.string.no_events_added))) {
                    Log.d(tag, "my events click-->" + isChecked);
                    if (!isChecked) {
                        Intent detailIntent = new Intent(ProgramActivity.this, ProgramDetailActivity.class);
                        detailIntent.putExtra("session_id", myEvents.get(position).getSessionId());
                        startActivity(detailIntent);
                    } else {
                        // Stored before the dialog opens, because both the unregister payload and
                        // the response handler read it.
                        selectedProgram = myEvents.get(position);
                        AlertUtils.showConfirmDialog(ProgramActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    requestApi(14);
                                }
                            }
                        }, getString(R.string.withdraw_msg_my_event_special));
                    }
                }
            }
        });
        myEventsRecycler.setAdapter(myEventsAdapter);

        RecyclerView timeRecycler = (RecyclerView) findViewById(R.id.recycler_time);
        RecyclerView.LayoutManager mTimeLayoutManager = new LinearLayoutManager(this);
        timeRecycler.setLayoutManager(mTimeLayoutManager);
        // timeSlots is still null at this point; buildTimeSlots later hands the adapter its list
        // through setTimeSlots.
        timeSlotAdapter = new TimeSlotAdapter(ProgramActivity.this, "", timeSlots);
        timeRecycler.setAdapter(timeSlotAdapter);

        // The meetings fragment is added once here; later tab switches only show or hide it.
        fragmentManager
                .beginTransaction()
                .add(R.id.container, gridFragment)
                .commit();
    }

    /**
     * Derives the planner's hall columns from the current sessions. A copy is sorted by hall
     * ordering, so sessions keeps its grouped order, and a LinkedHashSet then removes duplicates
     * while keeping that order. Header rows, rows without a hall name and the hall named by
     * R.string.others (ignoring case) are left out.
     */
    private void updateHallList() {
        ArrayList<ProgramListData> sessionListTemp = new ArrayList<>(sessions);
        Collections.sort(sessionListTemp, new Comparator<ProgramListData>() {
            @Override
            public int compare(ProgramListData model1, ProgramListData model2) {
                Long weight2 = Long.parseLong(model2.getHallOrdering().toString());
                Long weight1 = Long.parseLong(model1.getHallOrdering().toString());
                return weight1.compareTo(weight2);
            }
        });
        LinkedHashSet<String> mHashSet = new LinkedHashSet<>();
        for (ProgramListData progListModel : sessionListTemp) {
            if (!progListModel.getViewType().equalsIgnoreCase(getString(R.string.header_tag)) &&
                    !StringUtils.isNullOrEmpty(progListModel.getHallName()) && !progListModel.getHallName().equalsIgnoreCase(getString(R.string.others))) {
                    mHashSet.add(progListModel.getHallName());
            }
        }
        hallNames = new ArrayList<>(mHashSet);
        Log.e(tag, "setHallList" + mHashSet.size());

        // Time labels and slots are rebuilt on every regroup, before the toggle's visibility is
        // decided.
        formatTimeLabels();
        // The planner toggle is offered only when at least one hall exists. The day-tab methods
        // read this visibility right after filtering to choose between the list and the planner.
        if(!hallNames.isEmpty()){
            toggleView.setVisibility(View.VISIBLE);
        }else {
            toggleView.setVisibility(View.GONE);
        }
            // hallNames is a new list each time, so the hall strip is given a new adapter built on
            // it.
            hallAdapter = new SessionHallAdapter(ProgramActivity.this, hallNames);
            hallRecycler.setAdapter(hallAdapter);

    }

    /**
     * Adds permissionName to the list when it is not granted, and then returns false.
     */
    private boolean collectMissingPermission(List<String> permission, String permissionName) {
        if (ContextCompat.checkSelfPermission(this, permissionName) !=
                PackageManager.PERMISSION_GRANTED) {
            permission.add(permissionName);
            return false;
        }

        return true;
    }

    /**
     * Asks for calendar read and write only on Android M and later, where runtime permissions
     * exist. Missing permissions are named in an explanatory dialog, and the system request with
     * code 211 is sent when the dialog's listener fires.
     */
    private void requestCalendarPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionNames = new ArrayList<>();
            final List<String> permissionsList = new ArrayList<>();
            if (!collectMissingPermission(permissionsList, Manifest.permission.READ_CALENDAR))
                permissionNames.add("Read Calendar");
            if (!collectMissingPermission(permissionsList, Manifest.permission.WRITE_CALENDAR))
                permissionNames.add("Write Calendar");
            if (permissionsList.size() > 0) {
                if (permissionNames.size() > 0) {
                    // The message is the R.string.pr_permsn text followed by the names joined with
                    // ", ", e.g. the prefix then "Read Calendar, Write Calendar".
                    StringBuilder message = new StringBuilder(getResources().getString(R.string.pr_permsn) + permissionNames.get(0));
                    for (int i = 1; i < permissionNames.size(); i++)
                        message.append(", ").append(permissionNames.get(i));

                    AlertUtils.showPermissionDialog(this, message.toString(),
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request is sent whichever button the dialog reports,
                                    // because which is not checked.
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 211);
                                }
                            }
                    );
                } else {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 211);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case 211: {
                // Both calendar permissions default to granted, so a permission missing from this
                // result counts as granted; the actual results then overwrite the defaults.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_CALENDAR, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if ((perms.get(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) &&
                        (perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
                    // Nothing further is done with the result.
                }
            }
            break;
            default:
                // Any request code other than 211 goes to the base activity's handler.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Rebuilds allSessions from the database and the stored category file. Only sessions whose id
     * is in the file's session-id list are kept, and of those only the ones whose formatted day is
     * Tue, Wed or Thu. onCreate calls it, and so does the category response, which is why both
     * lists are cleared first.
     */
    private void loadSessionData() {

        String categoryData = AlertUtils.readFromFile(this, "program_category_file");
        Gson mGson = new Gson();
        ProgramListDao programListDb = new ProgramListDao(getApplication(), "programListTable");
        Log.d(tag, "getDataFromDB-->" + programListDb.getAllPrograms().isEmpty());
        sessions.clear();
        if (!allSessions.isEmpty()) {
            allSessions.clear();
        }

        List<ProgramListData> dbData = new ArrayList<>(programListDb.getAllPrograms());
        // A null parse result or an empty session-id list takes the no-data branch below.
        ProgramCategoryModel mProgramCategoryModel = mGson.fromJson(categoryData, ProgramCategoryModel.class);
        if (mProgramCategoryModel != null && !mProgramCategoryModel.getResponse().getData().getSessionIds().isEmpty()) {

            List<Integer> assignedSessions = mProgramCategoryModel.getResponse().getData().getSessionIds();
            for (ProgramListData session : dbData) {
                int idx = assignedSessions.indexOf(session.getSessionId());
                if (idx != -1) {
                    // timeRange is built as "start - end" from formatTime. buildHallSchedule,
                    // formatTimeLabels, buildTimeSlots and the grouping methods all read fixed
                    // character positions from it.
                    session.setTimeRange(AlertUtils.formatTime(Long.parseLong(session.getStartTime().toString())) + " - " + AlertUtils.formatTime(Long.parseLong(session.getEndTime().toString())));
                    session.setEventDay(AlertUtils.formatDay(Long.parseLong(session.getStartTime().toString())));


                        // Sessions on any other day are dropped. The day flags are set here and
                        // are not reset between reloads.
                        if (session.getEventDay().equalsIgnoreCase("Tue")) {
                            hasTuesday = true;
                            sessions.add(session);
                        }

                        if (session.getEventDay().equalsIgnoreCase("Wed")) {
                            hasWednesday = true;
                            sessions.add(session);
                        }

                        if (session.getEventDay().equalsIgnoreCase("Thu")) {
                            hasThursday = true;
                            sessions.add(session);
                        }
                }
            }

            // Sorting by start time before the copy is what lets groupSessionsByTime group equal
            // start times as consecutive runs.
            sortSessionsByStartTime();
            allSessions.addAll(sessions);
            tabLayout.setVisibility(View.VISIBLE);
            noEventText.setVisibility(View.GONE);
            // Selecting a day tab inside updateTabVisibility filters, groups and renders that day,
            // so this is the step that fills the screen.
            updateTabVisibility();
        } else {
            // With nothing to show, the tabs and the planner toggle are hidden and the no-data
            // text is shown.
            tabLayout.setVisibility(View.GONE);
            toggleView.setVisibility(View.GONE);
            toolbarTitle.setText(getString(R.string.sessions));
            noEventText.setVisibility(View.VISIBLE);
            noEventText.setText(getNoDataMessage(3));
            showMessage(R.string.no_session);
        }
    }

    /**
     * Shows a tab for each day that has sessions, selects one of them and sizes the tabs from
     * screenWidth. Each select call filters and renders its own day, so when several run, the last
     * one wins. With Tue and Thu but no Wed, the first-day tab is selected, then the third-day tab
     * is selected as well because hasWednesday is false.
     */
    private void updateTabVisibility() {
        firstDayTab.setVisibility(View.GONE);
        secondDayTab.setVisibility(View.GONE);
        thirdDayTab.setVisibility(View.GONE);

        // Today's date formatted as dd/MM/yyyy plus a trailing space; it is trimmed before being
        // compared with the fixed date strings below.
        CharSequence todayEvent = DateFormat.format("dd/MM/yyyy ", new Date().getTime());

        int count = 0;
        if (hasTuesday) {
            firstDayTab.setVisibility(View.VISIBLE);
            selectFirstDayTab();
            count++;
            firstDayTab.setWidth((int) (screenWidth / 2.15));
        }

        if (hasWednesday) {
            secondDayTab.setVisibility(View.VISIBLE);

            // The second-day tab is chosen when there are no Tue sessions or when today equals the
            // fixed date string; the third-day check below follows the same pattern for Wed.
            if(!hasTuesday || todayEvent.toString().trim().equals("02/10/2019")){
                selectSecondDayTab();
            }
            count++;
            secondDayTab.setWidth((int) (screenWidth / 2.15));
        }

        if (hasThursday) {
            thirdDayTab.setVisibility(View.VISIBLE);
            if(!hasWednesday || todayEvent.toString().trim().equals("03/10/2018")){
                selectThirdDayTab();
            }
            count++;
            thirdDayTab.setWidth((int) (screenWidth / 2.15));
        }

        // count + 1 includes the My Events tab. Two tabs get screenWidth / 2.15 each and three get
        // screenWidth / 3.2, so both fit on screen. Four get screenWidth / 2.8, about 1.43 screen
        // widths in total, so the strip scrolls; on a 1080 px screen that is 385 px per tab.
        if(count+1 == 2){
            secondDayTab.setWidth((int) (screenWidth / 2.15));
            myEventsTab.setWidth((int) (screenWidth / 2.15));
            firstDayTab.setWidth((int) (screenWidth / 2.15));
            thirdDayTab.setWidth((int) (screenWidth / 2.15));
        }else if(count+1 == 3) {
            myEventsTab.setWidth((int) (screenWidth / 3.2));
            secondDayTab.setWidth((int) (screenWidth / 3.2));
            firstDayTab.setWidth((int) (screenWidth / 3.2));
            thirdDayTab.setWidth((int) (screenWidth / 3.2));
        }else if(count+1 == 4) {
            myEventsTab.setWidth((int) (screenWidth / 2.8));
            secondDayTab.setWidth((int) (screenWidth / 2.8));
            firstDayTab.setWidth((int) (screenWidth / 2.8));
            thirdDayTab.setWidth((int) (screenWidth / 2.8));
        }
         // During onCreate the strip has not been laid out yet, so getWidth() returns 0. The
         // scroll listener below and the right arrow refresh tabScrollWidth once it is laid out.
         tabScrollWidth = tabScrollView.getWidth();

        // From here count includes My Events, and it is captured as visibleTabs for the scroll
        // listener.
        if (count > 0) {
            count++;
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            showMessage(R.string.no_session);
        }
        final int visibleTabs = count;
        // The arrows follow the strip's horizontal scroll offset in pixels. The right arrow shows
        // while at least two tabs are counted and the offset is under 280, and hides beyond 280.
        // The left arrow shows from an offset of 5 when the meetings tab exists, and hides back at
        // 0. Each call of this method registers another listener.
        tabScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = tabScrollView.getScrollX();
                tabScrollWidth = tabScrollView.getWidth();
                if ((visibleTabs+1) > 2 && scrollX < 280) {
                    rightArrow.setVisibility(View.VISIBLE);
                }else if(scrollX > 280 || visibleTabs == 1 && meetingsTab == null){
                    rightArrow.setVisibility(View.GONE);
                }


                if (scrollX >= 5 && visibleTabs != 1 && meetingsTab !=null) {
                    leftArrow.setVisibility(View.VISIBLE);
                } else if (scrollX == 0 || visibleTabs == 1 && meetingsTab == null) {
                    leftArrow.setVisibility(View.GONE);
                }
            }
        });
       if(count ==1 && meetingsTab==null) {
           myEventsTab.setWidth(screenWidth / 2);
       }

    }

    /**
     * Styles the first-day tab as selected, loads Tue into the list, then shows either the list or
     * the planner. filterByEventDay runs first because, through updateHallList, it updates the
     * toggle visibility that the branch below reads.
     */
    private void selectFirstDayTab() {

        if (firstDayTab != null) {
            firstDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_selected));
        }
        if (secondDayTab != null) {
            secondDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
        }
        if (thirdDayTab != null) {
            thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
        }
        // The My Events tab's unselected background depends on requestCode(), matching the strip
        // layout that setupViews chose.
        if (myEventsTab != null && requestCode() == 1) {
            myEventsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
        }else {
            assert myEventsTab != null;
            myEventsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected));
        }
        if (meetingsTab != null) {
            meetingsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected));
        }

        if (firstDayTab != null) {
            firstDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (myEventsTab != null) {
            myEventsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (secondDayTab != null) {
            secondDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (thirdDayTab != null) {
            thirdDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (meetingsTab != null) {
            meetingsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        filterByEventDay("Tue");

            // A hidden toggle means the day has no halls or no sessions, so the list is forced.
            // Otherwise the toggle's tag keeps the current mode. The table tag rebuilds the
            // planner grid for the new day, and any other tag shows the list and resets the tag to
            // the list value.
            if (toggleView.getVisibility() == View.GONE) {
                programListScroll.setVisibility(View.VISIBLE);
                myEventsScroll.setVisibility(View.VISIBLE);
                toolbarTitle.setText(getString(R.string.list_view));
                sessionListAdapter.notifyDataSetChanged();
                sessionListAdapter.refreshSections();
                fragmentManager.beginTransaction().hide(gridFragment).commit();
                fragmentContainer.setVisibility(View.GONE);
                findViewById(R.id.layout_session_grid).setVisibility(View.GONE);

            } else {
                if (toggleView.getTag().equals(getString(R.string.table_tag))) {
                    programListScroll.setVisibility(View.GONE);
                    myEventsScroll.setVisibility(View.GONE);
                    fragmentManager.beginTransaction().hide(gridFragment).commit();
                    fragmentContainer.setVisibility(View.GONE);
                    findViewById(R.id.layout_session_grid).setVisibility(View.VISIBLE);
                    toolbarTitle.setText(getString(R.string.planner_view));
                    plannerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    // The grid adapter receives one HallSchedule per hall, built fresh for the
                    // newly filtered day, together with the number of time slots.
                    plannerRecycler.setAdapter(new PlannerGridAdapter(buildHallGridItems(), ProgramActivity.this, timeSlots.size()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // setNestedScrollingEnabled on a View exists only from Lollipop, hence the
                        // version check.
                        findViewById(R.id.scroll_parent).setNestedScrollingEnabled(false);
                    }
                    toggleView.setTag(getString(R.string.table_tag));
                } else {
                    programListScroll.setVisibility(View.VISIBLE);
                    myEventsScroll.setVisibility(View.VISIBLE);
                    fragmentManager.beginTransaction().hide(gridFragment).commit();
                    fragmentContainer.setVisibility(View.GONE);
                    sessionListAdapter.notifyDataSetChanged();
                    sessionListAdapter.refreshSections();
                    toolbarTitle.setText(getString(R.string.list_view));
                    findViewById(R.id.layout_session_grid).setVisibility(View.GONE);
                    toggleView.setTag(getString(R.string.list_tag));
                }
            }
    }

    /**
     * Same flow as selectFirstDayTab, for Wed.
     */
    private void selectSecondDayTab() {
        if (firstDayTab != null) {
            firstDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected_left));
        }
        assert firstDayTab != null;
        // When the first-day tab is hidden, this tab is the leftmost one and gets the background
        // the first-day tab uses when selected; otherwise it gets the other selected background.
        if (firstDayTab.getVisibility() == View.GONE) {
            if (secondDayTab != null) {
                secondDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_selected));
            }
        }else {
            if (secondDayTab != null) {
                secondDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_thurs_selected));
            }
        }

        if (thirdDayTab != null) {
            thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
        }
        if (myEventsTab != null && requestCode() == 1) {
            myEventsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
        }else {
            assert myEventsTab != null;
            myEventsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected));
        }
        if (meetingsTab != null) {
            meetingsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected));
        }

        if (firstDayTab != null) {
            firstDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (myEventsTab != null) {
            myEventsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (secondDayTab != null) {
            secondDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (thirdDayTab != null) {
            thirdDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (meetingsTab != null) {
            meetingsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        filterByEventDay("Wed");
        if (toggleView.getVisibility() == View.GONE) {
            programListScroll.setVisibility(View.VISIBLE);
            myEventsScroll.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction().hide(gridFragment).commit();
            sessionListAdapter.notifyDataSetChanged();
            sessionListAdapter.refreshSections();
            fragmentContainer.setVisibility(View.GONE);
            findViewById(R.id.layout_session_grid).setVisibility(View.GONE);
            toolbarTitle.setText(getString(R.string.list_view));

        } else {
            if (toggleView.getTag().equals(getString(R.string.table_tag))) {
                programListScroll.setVisibility(View.GONE);
                myEventsScroll.setVisibility(View.GONE);
                fragmentManager.beginTransaction().hide(gridFragment).commit();
                fragmentContainer.setVisibility(View.GONE);
                findViewById(R.id.layout_session_grid).setVisibility(View.VISIBLE);
                toolbarTitle.setText(getString(R.string.planner_view));
                plannerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                plannerRecycler.setAdapter(new PlannerGridAdapter(buildHallGridItems(), ProgramActivity.this, timeSlots.size()));
                toggleView.setTag(getString(R.string.table_tag));
            } else {
                programListScroll.setVisibility(View.VISIBLE);
                myEventsScroll.setVisibility(View.VISIBLE);
                fragmentManager.beginTransaction().hide(gridFragment).commit();
                fragmentContainer.setVisibility(View.GONE);
                sessionListAdapter.notifyDataSetChanged();
                sessionListAdapter.refreshSections();
                findViewById(R.id.layout_session_grid).setVisibility(View.GONE);
                toolbarTitle.setText(getString(R.string.list_view));
                toggleView.setTag(getString(R.string.list_tag));
            }
        }
    }

    /**
     * Same flow as selectFirstDayTab, for Thu.
     */
    private void selectThirdDayTab() {
        if (firstDayTab != null) {
            firstDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected_left));
        }
        assert firstDayTab != null;
        // This tab gets the leftmost selected background only when both earlier tabs are hidden.
        // The second-day tab gets the left-edge unselected background when it is the leftmost
        // visible tab.
        if (firstDayTab.getVisibility() == View.GONE && secondDayTab.getVisibility() == View.GONE) {
            if (thirdDayTab != null) {
                thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_selected));
            }
        }else {
            if (thirdDayTab != null) {
                thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_thurs_selected));
            }
        }
        if (firstDayTab.getVisibility() == View.GONE && secondDayTab.getVisibility() == View.VISIBLE) {
            if (secondDayTab != null) {
                secondDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected_left));
            }
        }else {
            if (secondDayTab != null) {
                secondDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
            }
        }

        if (myEventsTab != null && requestCode() == 1) {
            myEventsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
        }else {
            assert myEventsTab != null;
            myEventsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected));
        }
        if (meetingsTab != null) {
            meetingsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected));
        }

        if (firstDayTab != null) {
            firstDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (myEventsTab != null) {
            myEventsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (secondDayTab != null) {
            secondDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (thirdDayTab != null) {
            thirdDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (meetingsTab != null) {
            meetingsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        filterByEventDay("Thu");
        if (toggleView.getVisibility() == View.GONE) {
            programListScroll.setVisibility(View.VISIBLE);
            myEventsScroll.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction().hide(gridFragment).commit();
            sessionListAdapter.notifyDataSetChanged();
            sessionListAdapter.refreshSections();
            fragmentContainer.setVisibility(View.GONE);
            findViewById(R.id.layout_session_grid).setVisibility(View.GONE);
            toolbarTitle.setText(getString(R.string.list_view));

        } else {
            if (toggleView.getTag().equals(getString(R.string.table_tag))) {
                programListScroll.setVisibility(View.GONE);
                myEventsScroll.setVisibility(View.GONE);
                fragmentManager.beginTransaction().hide(gridFragment).commit();
                fragmentContainer.setVisibility(View.GONE);
                findViewById(R.id.layout_session_grid).setVisibility(View.VISIBLE);
                toolbarTitle.setText(getString(R.string.planner_view));
                plannerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                plannerRecycler.setAdapter(new PlannerGridAdapter(buildHallGridItems(), ProgramActivity.this, timeSlots.size()));
                toggleView.setTag(getString(R.string.table_tag));
            } else {
                programListScroll.setVisibility(View.VISIBLE);
                myEventsScroll.setVisibility(View.VISIBLE);
                fragmentManager.beginTransaction().hide(gridFragment).commit();
                fragmentContainer.setVisibility(View.GONE);
                sessionListAdapter.notifyDataSetChanged();
                sessionListAdapter.refreshSections();
                findViewById(R.id.layout_session_grid).setVisibility(View.GONE);
                toolbarTitle.setText(getString(R.string.list_view));
                toggleView.setTag(getString(R.string.list_tag));
            }
        }
    }

    /**
     * Shows the meetings fragment instead of both lists and the planner, and hides the toggle. The
     * day data in sessions is left as it was, so returning to a day tab filters it again.
     */
    private void selectMeetingsTab() {
        if (meetingsTab != null) {
            meetingsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_selected));
        }
            if (firstDayTab.getVisibility() == View.GONE) {
                if (secondDayTab != null) {
                    secondDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected_left));
                }
            } else {
                if (firstDayTab != null) {
                    firstDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected_left));
                }
                if (secondDayTab != null) {
                    secondDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
                }
                if (thirdDayTab != null) {
                    thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
                }
            }

            assert secondDayTab != null;
            if (secondDayTab.getVisibility() == View.GONE) {
                if (thirdDayTab != null) {
                    thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected_left));
                }
            } else {
                if (thirdDayTab != null) {
                    thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
                }
            }

            if (myEventsTab != null) {
                myEventsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
            }

            if (firstDayTab != null) {
                firstDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            if (myEventsTab != null) {
                myEventsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            if (secondDayTab != null) {
                secondDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            if (thirdDayTab != null) {
                thirdDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            if (meetingsTab != null) {
                meetingsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }

            // The container is made visible before the fragment is shown, because every other tab
            // hides both.
            fragmentContainer.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction().show(gridFragment).commit();
            noEventText.setVisibility(View.GONE);
            programListScroll.setVisibility(View.GONE);
            myEventsScroll.setVisibility(View.GONE);
            findViewById(R.id.layout_session_grid).setVisibility(View.GONE);
            toggleView.setVisibility(View.GONE);
            toolbarTitle.setText(getString(R.string.meetings));
    }

    /**
     * Styles the tabs and shows only the my-events list. The click handler calls loadMyEvents
     * afterwards to fill it.
     */
    private void selectMyEventsTab() {

        if (myEventsTab != null && requestCode() == 1) {
            myEventsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_thurs_selected));
        }else {
            assert myEventsTab != null;
            myEventsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_selected));
        }

            if (firstDayTab.getVisibility() == View.GONE) {
                if (secondDayTab != null) {
                    secondDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected_left));
                }
            } else {
                if (firstDayTab != null) {
                    firstDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected_left));
                }
                if (secondDayTab != null) {
                    secondDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
                }
                if (thirdDayTab != null) {
                    thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
                }
            }

            assert secondDayTab != null;
            if (secondDayTab.getVisibility() == View.GONE) {
                if (thirdDayTab != null) {
                    thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected_left));
                }
            } else {
                if (thirdDayTab != null) {
                    thirdDayTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tab_unselected));
                }
            }

            if (meetingsTab != null) {
                meetingsTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_mine_unselected));
            }

            if (firstDayTab != null) {
                firstDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            if (myEventsTab != null) {
                myEventsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            if (secondDayTab != null) {
                secondDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            if (thirdDayTab != null) {
                thirdDayTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            if (meetingsTab != null) {
                meetingsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            }

            programListScroll.setVisibility(View.GONE);
            myEventsScroll.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction().hide(gridFragment).commit();
            fragmentContainer.setVisibility(View.GONE);
            findViewById(R.id.layout_session_grid).setVisibility(View.GONE);
            toggleView.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.GONE);
            toolbarTitle.setText(getString(R.string.sessions));
    }

    /**
     * Ascending by start time, parsing the string form of getStartTime() as a long. Runs before
     * allSessions is copied, so every day's list inherits this order.
     */
    private void sortSessionsByStartTime() {
        Collections.sort(sessions, new Comparator<ProgramListData>() {
            @Override
            public int compare(ProgramListData model1, ProgramListData model2) {
                Long weight2 = Long.parseLong(model2.getStartTime().toString());
                Long weight1 = Long.parseLong(model1.getStartTime().toString());
                return weight1.compareTo(weight2);
            }
        });
    }

    /**
     * Orders one start-time group by getOrdering() ascending, in place, and returns the same list.
     * Collections.sort is stable, so entries with equal ordering keep their start-time order.
     */
    private List<ProgramListData> sortByOrdering(List<ProgramListData> group) {
        Collections.sort(group, new Comparator<ProgramListData>() {
            @Override
            public int compare(ProgramListData model1, ProgramListData model2) {
                Long weight2 = Long.parseLong(model2.getOrdering().toString());
                Long weight1 = Long.parseLong(model1.getOrdering().toString());
                return weight1.compareTo(weight2);
            }
        });
        return group;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        // The toggle, both arrows and every tab share this handler, which dispatches on the view
        // id.
        switch (view.getId()) {
            case R.id.iv_toggle_view:
                // The tag holds the current mode, and the icon is set to the other mode, the one a
                // tap switches to.
                if (toggleView.getTag().equals(getString(R.string.table_tag))) {
                    programListScroll.setVisibility(View.VISIBLE);
                    myEventsScroll.setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_session_grid).setVisibility(View.GONE);
                    toolbarTitle.setText(getString(R.string.list_view));
                    toggleView.setTag(getString(R.string.list_tag));
                    toggleView.setImageDrawable(getResources().getDrawable(R.drawable.session_table));
                } else {
                    programListScroll.setVisibility(View.GONE);
                    myEventsScroll.setVisibility(View.GONE);
                    findViewById(R.id.layout_session_grid).setVisibility(View.VISIBLE);
                    toolbarTitle.setText(getString(R.string.planner_view));
                    // Switching to the planner rebuilds both the grid and the hall strip from the
                    // current day's hall names and time slots.
                    plannerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    plannerRecycler.setAdapter(new PlannerGridAdapter(buildHallGridItems(), ProgramActivity.this, timeSlots.size()));

                    hallAdapter = new SessionHallAdapter(ProgramActivity.this, hallNames);
                    hallRecycler.setAdapter(hallAdapter);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        findViewById(R.id.scroll_parent).setNestedScrollingEnabled(false);
                    }
                    toggleView.setTag(getString(R.string.table_tag));
                    toggleView.setImageDrawable(getResources().getDrawable(R.drawable.session_list));
                }
                break;

            case R.id.iv_left:
                // Scrolls the tab strip back to its start.
                tabScrollView.smoothScrollTo(0, 0);
                break;

            case R.id.iv_right:
                // Read again at click time, since tabScrollWidth stays 0 until the strip has been
                // laid out.
                tabScrollWidth = tabScrollView.getWidth();
                tabScrollView.smoothScrollTo(tabScrollWidth, 0);
                break;

            case R.id.text_first_tab:
                selectFirstDayTab();

                if(hasTuesday){
                    selectFirstDayTab();
                }

                noEventText.setVisibility(View.GONE);
                break;
            case R.id.text_second_tab:
                // A day tab acts only when its day has sessions; the no-event text is hidden
                // either way.
                if(hasWednesday){
                    selectSecondDayTab();
                }

                noEventText.setVisibility(View.GONE);
                break;
            case R.id.tv_third_tab:
                if(hasThursday){
                    selectThirdDayTab();
                }
                noEventText.setVisibility(View.GONE);
                break;
            case R.id.text_my_events:
                // The tabs are styled first, then loadMyEvents reloads the list from the database
                // on every visit.
                selectMyEventsTab();
                loadMyEvents();
                toggleView.setVisibility(View.GONE);
                break;

            case R.id.tv_meetings_tab:
                selectMeetingsTab();
                toggleView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * One planner column per hall, in hallNames order. Each buildHallSchedule call scans all of
     * sessions, so the cost grows with the number of halls times the number of sessions.
     */
    private List<HallSchedule> buildHallGridItems() {
        List<HallSchedule> gridItems = new ArrayList<>();

        for (int i = 0; i < hallNames.size(); i++) {
            gridItems.add(new HallSchedule(hallNames.get(i), buildHallSchedule(hallNames.get(i))));
        }
        return gridItems;
    }

    //payload
    private String buildUnregisterPayload() {
        // Body of the unregister request (id 14). The literal 67 is also passed into both GET
        // requests' parameter strings, and the delegate id is read from preferences with 0 as the
        // default. A JSONException stops further puts, and whatever was already put is still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conference_id", "67");
            jsonObject.put("session_id", selectedProgram.getSessionId());
            jsonObject.put("delegate_id", SharedPrefsUtils.getIntPreference(this, "spf_user_data",
                    "spk_delegate_id", 0));
            jsonObject.put("operation", "unregister");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(tag, "programDetailPayload->" + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Offline, only an alert is shown and nothing is queued. Otherwise a progress dialog opens,
     * which onApiResponse closes. Each parsed response is forwarded to onApiResponse with its id,
     * the raw body is logged, and an ApiCallback built with the same id is passed to each request.
     */
    @Override
    public void requestApi(int requestId) {
        if (!ConnectivityUtils.isNetworkAvailable(this)) {
            showAlertDialog(getResources().getString(R.string.alert_title),
                    getResources().getString(R.string.error_internet));
            return;
        } else {

            showProgressDialog(getResources().getString(R.string.loading));
            switch (requestId) {
                case 7:

                    // Sends the program version that saveLatestProgramVersion last stored, or 0
                    // before the first save.
                    int versionCode = SharedPrefsUtils.getIntPreference(this, "spf_version_data",
                            "program_local_version", 0);
                    String params = getString(R.string.api_session_list,
                            67, "1", versionCode);

                    RequestManager.addRequest(new GsonRequest<ProgramListModel>("https://api.conference.example/api/delegate/v8/sessionList?" + params, getHeaders(), null, ProgramListModel.class,
                            new ApiCallback(this, requestId)) {
                        @Override
                        protected void deliverResponse(ProgramListModel response) {
                            onApiResponse(true, requestId, response);
                            if (networkResponse != null && networkResponse.data != null) {
                                String s = new String(networkResponse.data);
                                Log.d(tag, "response: " + s);
                            }
                        }
                    });
                    break;

                case 33:
                    String param = getString(R.string.api_conf,
                            67);
                    RequestManager.addRequest(new GsonRequest<ProgramCategoryModel>("https://api.conference.example/api/delegate/v8/delegateAssignedSession?" + param, getHeaders(), null, ProgramCategoryModel.class,
                            new ApiCallback(this, requestId)) {
                        @Override
                        protected void deliverResponse(ProgramCategoryModel response) {
                            onApiResponse(true, requestId, response);
                            if (networkResponse != null && networkResponse.data != null) {
                                String s = new String(networkResponse.data);
                                Log.d(tag, "response: " + s);
                            }
                        }
                    });
                    break;

                case 14:
                    // The payload is built now from selectedProgram, which the withdraw
                    // confirmation set.
                    RequestManager.addRequest(new GsonRequest<SessionRegistrationModel>("https://api.conference.example/api/delegate/v8/sessionRegistration", getHeaders(), buildUnregisterPayload(), SessionRegistrationModel.class,
                            new ApiCallback(this, requestId)) {
                        @Override
                        protected void deliverResponse(SessionRegistrationModel response) {
                            onApiResponse(true, requestId, response);
                            if (networkResponse != null && networkResponse.data != null) {
                                String s = new String(networkResponse.data);
                                Log.d(tag, "response: " + s);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Checks, in order: a String on failure, a response that is not a BaseModel, a model-level
     * error, and then each response's own success flag before acting. Requests 7 and 33 form a
     * chain: 7 saves the version and sessions and then starts 33, and 33 writes the category file
     * and reloads the screen from storage.
     */
    @Override
    public void onApiResponse(boolean isSuccess, int requestId, Object responseObj) {
        hideProgressDialog();
        if (!isSuccess && (responseObj instanceof String)) {
            showRequestFailedAlert();
            return;
        }
        if (!(responseObj instanceof BaseModel)) {
            showInvalidResponseAlert();
            return;
        }
        BaseModel mModel = (BaseModel) responseObj;

        if (!mModel.isSuccess()) { // General Error
            showServiceErrorAlert(responseObj);
            Log.e(tag, "ServiceErr->" + mModel.getMessage());
        } else {
            switch (requestId) {
                case 7:
                    programListModel = (ProgramListModel) responseObj;
                    if (!programListModel.getResponse().isSuccess()) {
                        showStatusErrorAlert(programListModel.getResponse());

                    } else {

                        saveLatestProgramVersion();
                        if (!programListModel.getResponse().getData().isEmpty()) {
                            saveSessionsToDb();

                        }
                        // The category request is sent only after a successful session-list
                        // response, whether or not that response carried any sessions.
                        requestApi(33);
                    }
                    break;


                case 33:
                    ProgramCategoryModel mScheduleModel = (ProgramCategoryModel) responseObj;
                    if (!mScheduleModel.getResponse().isSuccess()) {
                        showStatusErrorAlert(mScheduleModel.getResponse());
                    } else {
                        SharedPrefsUtils.setIntPreference(this, "spf_version_data", "category_local_version", mScheduleModel.getResponse().getData().getVersion());
                        // The file is written before loadSessionData runs, because loadSessionData
                        // reads it back.
                        saveCategoryToFile(mScheduleModel);
                        loadSessionData();
                    }
                    break;

                case 14:
                    SessionRegistrationModel sessionRegistrationModel = (SessionRegistrationModel) responseObj;
                    if (!sessionRegistrationModel.getResponse().isSuccess()) {
                        showStatusErrorAlert(sessionRegistrationModel.getResponse());
                    } else {
                        // The local row is updated first, so the loadMyEvents reload reads the
                        // changed registration.
                        new ProgramListDao(getApplication(), "programListTable").updateRegistration(0, selectedProgram.getSessionId(), "0");
                        showAlertDialog(getString(R.string.alert_title), getString(R.string.alert_event_unregister_msg));
                        loadMyEvents();
                    }
                    break;
            }
        }
    }

    /**
     * Serializes the whole category response with Gson into the file that loadSessionData parses
     * back into ProgramCategoryModel.
     */
    private void saveCategoryToFile(ProgramCategoryModel eventScheduleModel) {
        Gson mGson = new Gson();
        String jsonStatus;
        try {
            jsonStatus = mGson.toJson(eventScheduleModel);
            Log.d(tag, "saveSessionListDataInFile-->" + jsonStatus);
            AlertUtils.writeToFile(this, jsonStatus, "program_category_file");
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Refills myEvents in place from the database's registered programs, using the same timeRange
     * format as loadSessionData but eventDay from formatDate instead of formatDay, then groups
     * them. getRegisteredPrograms is queried up to three times. When nothing is registered,
     * myEvents is not cleared; its list is hidden and the no-data text is shown instead.
     */
    private void loadMyEvents() {

        ProgramListDao programListDb = new ProgramListDao(getApplication(), "programListTable");
        Log.d(tag, "myevents data-->" + programListDb.getRegisteredPrograms().size());
        if (!programListDb.getRegisteredPrograms().isEmpty()) {
            myEvents.clear();

            noEventText.setVisibility(View.GONE);
            myEventsScroll.setVisibility(View.VISIBLE);
            for (ProgramListData session : programListDb.getRegisteredPrograms()) {
                session.setTimeRange(AlertUtils.formatTime(Long.parseLong(session.getStartTime().toString())) + " - " + AlertUtils.formatTime(Long.parseLong(session.getEndTime().toString())));
                session.setEventDay(AlertUtils.formatDate(Long.parseLong(session.getStartTime().toString())));
                myEvents.add(session);
            }

            buildMyEventsList();
        } else {
            noEventText.setText(getNoDataMessage(3));
            noEventText.setVisibility(View.VISIBLE);
            myEventsScroll.setVisibility(View.GONE);
        }

    }


    /**
     * Sessions not flagged with isDeleted are collected in sessionsToSave, which is the list that
     * gets inserted, and the shown sessions stay as they are; flagged ones are collected by id.
     * Deletion starts only from the insert callback, so it runs after the insert finishes,
     * whether or not the insert succeeded.
     */
    private void saveSessionsToDb() {
        // Sessions with isDeleted equal to 0 go into the insert list, and any other value marks
        // the session's id for deletion.
        final ArrayList<Integer> idsToDelete = new ArrayList<>();
        final ArrayList<ProgramListData> sessionsToSave = new ArrayList<>();
        for (final ProgramListData session : programListModel.getResponse().getData()) {
            if (session.getIsDeleted() == 0) {
                sessionsToSave.add(session);
            } else idsToDelete.add(session.getSessionId());
        }

        // db is referenced from inside the anonymous insert callback, so it must stay effectively
        // final.
        ProgramListDao db = new ProgramListDao(getApplication(), "programListTable");
        db.insertPrograms(sessionsToSave, new DatabaseCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                Log.d(tag, "program data insert--->>" + isSuccess);
                db.deletePrograms(idsToDelete, new DatabaseCallback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        Log.d(tag, "program data delete--->>" + isSuccess);
                    }
                });
            }
        });
    }

    /**
     * Stores the highest version in the response as program_local_version, which requestApi(7)
     * sends on the next fetch. Sorting a copy leaves the response order untouched for
     * saveSessionsToDb.
     */
    private void saveLatestProgramVersion() {

        if(!programListModel.getResponse().getData().isEmpty()) {
            ArrayList<ProgramListData> copySessions = new ArrayList<>(programListModel.getResponse().getData());
            try {
                Collections.sort(copySessions, new Comparator<ProgramListData>() {
                    @Override
                    public int compare(ProgramListData o1, ProgramListData o2) {
                        return o2.getVersion().compareTo(o1.getVersion());
                    }
                });
            } catch (NullPointerException | IllegalArgumentException e) {
                // A null version or an inconsistent comparison is only logged, and the copy is
                // then used in whatever order the sort left it.
                Log.d(tag, "Error=>", e);
            }
            // The copy was sorted with the larger version first, so element 0 holds the highest
            // version, e.g. 12 from versions 9, 12 and 10.
            SharedPrefsUtils.setIntPreference(this, "spf_version_data", "program_local_version",
                    copySessions.get(0).getVersion()); // saving latest timestamp
            // Logs the first item in response order, which need not be the version just stored.
            Log.d(tag, "saveSponsorLatestTimestamp--first timestamp-->" + programListModel.getResponse().getData().get(0).getVersion());
        }
    }

    /**
     * Reads the default display's width in pixels into screenWidth. setupViews calls it before any
     * tab is sized.
     */
    private void measureScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }
}
