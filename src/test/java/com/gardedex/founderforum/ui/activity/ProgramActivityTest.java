/*
 * Tests ProgramActivity over a local program table seeded from the sample file, with the active
 * network removed so the sync run on open cannot fetch anything. setUp fixes UTC and seeds the
 * sessions that are not deleted. It waits on the main looper for the insert callback, then writes
 * the assigned block as the category file. Each test opens the screen with a request code, taps
 * views to drive tabs, the list and planner toggle, details, My Events, meetings and permissions,
 * and reads the result through the texts and backgroundOf helpers.
 */
package com.gardedex.founderforum.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardedex.ffnyboston.R;
import com.gardedex.founderforum.database.dao.ProgramListDao;
import com.gardedex.founderforum.models.program_list.ProgramListData;
import com.gardedex.founderforum.ui.fragment.MeetingsFragment;
import com.gardedex.founderforum.utils.AlertUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen over sessions already in the local table, with no network, so that the sync on
 * open only shows its no-network alert. Data: stubs/sample-program.json, times in UTC.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {

    /**
     * Set anew in each setUp, and all file, table and system-service access goes through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fixing the default zone makes the expected 09:00-style labels hold on any machine, since
        // the sample times are in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = RuntimeEnvironment.getApplication();
        // With no active network, the sync started on open ends at its no-network alert, leaving
        // the seeded rows as the only data.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JsonObject data = new Gson().fromJson(new FileReader("stubs/sample-program.json"), JsonObject.class);
        List<ProgramListData> sessions = new Gson().fromJson(data.get("sessions"),
                new TypeToken<List<ProgramListData>>() { }.getType());
        // Rows with isDeleted == 1 are not seeded, matching the sync, which leaves deleted session
        // 7 out of the table.
        sessions.removeIf(session -> session.getIsDeleted() == 1);
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] done = new boolean[1];
        new ProgramListDao(app, "programListTable").insertPrograms(sessions, isSuccess -> done[0] = isSuccess);
        // Idles the main looper between 20 ms sleeps so a callback posted there can run. It stops
        // on success or after 100 rounds (about 2 seconds), so a failed insert is not reported
        // here and only shows up as wrong screens later.
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The assigned block is wrapped as response.data in program_category_file; deleting that
        // file is how a test gets the case with no assigned sessions.
        AlertUtils.writeToFile(app, "{\"response\":{\"data\":" + data.get("assigned") + "}}", "program_category_file");
    }

    /**
     * Runs the activity through create, start, resume and visible with the request code as an
     * extra, then idles once so work posted during start-up finishes. It clears the recorded
     * started activities so a test's getNextStartedActivity sees only what its own taps launched.
     */
    private ProgramActivity open(int requestCode) {
        Intent intent = new Intent(app, ProgramActivity.class).putExtra(FFBaseActivity.EXTRA_REQUEST_CODE, requestCode);
        ProgramActivity screen = Robolectric.buildActivity(ProgramActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    /** The texts shown under a view, one entry per TextView, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Unlike ProgramStart's walk, empty texts are skipped and newlines are kept, so a planner
        // cell reads as "title\ntime".
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Gives the resource id the tab's background drawable was created from, read through its
     * shadow, which is how selected and unselected styles are told apart.
     */
    private static int backgroundOf(ProgramActivity screen, int tab) {
        return shadowOf(screen.findViewById(tab).getBackground()).getCreatedFromResId();
    }

    @Test
    public void opensOnTheFirstDayWithAssignedSessionsUnderStartTimes() {
        // Request code 0 gives the plain program: three day tabs plus My Events, with the first
        // day selected.
        ProgramActivity screen = open(0);

        assertEquals(Arrays.asList("Tue", "Wed", "Thu", "My Events"), texts(screen.findViewById(R.id.layout_program_tab)));
        // Rows are grouped by start time: one header per time, then each session's title, time
        // range and hall. The two 10:00 sessions share one header.
        assertEquals(Arrays.asList("09:00", "Opening keynote", "09:00 - 09:50", "Hall A",
                "10:00", "Designing for offline use", "10:00 - 11:00", "Hall A",
                "Workshop: testing with fakes", "10:00 - 11:30", "Hall B"),
                texts(screen.findViewById(R.id.rv_session_start_time)));
        assertEquals(R.drawable.bg_tab_selected, backgroundOf(screen, R.id.text_first_tab));
        assertEquals("List View", screen.toolbarTitle.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_toggle_view).getVisibility());
    }

    @Test
    public void opensWithoutAssignedSessionsShowingTheNoSessionText() {
        // With no category file no session counts as assigned, so the tab strip and the toggle are
        // hidden and the empty text also shows as a toast.
        app.deleteFile("program_category_file");
        ProgramActivity screen = open(0);

        assertEquals(View.GONE, screen.findViewById(R.id.layout_program_tab).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_toggle_view).getVisibility());
        TextView noEvent = screen.findViewById(R.id.tv_no_event);
        assertEquals(View.VISIBLE, noEvent.getVisibility());
        assertEquals("No sessions available.", noEvent.getText().toString());
        assertEquals("No sessions available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayTabShowsThatDaysSessions() {
        ProgramActivity screen = open(0);
        // The idle after the click lets any work it posted finish before the list is read.
        screen.findViewById(R.id.text_second_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("09:15", "Data pipelines in practice", "09:15 - 10:15", "Hall A",
                "11:00", "Panel: where events are heading", "11:00 - 12:30", "Hall B"),
                texts(screen.findViewById(R.id.rv_session_start_time)));
        // Each tab position has its own selected and unselected drawables rather than one shared
        // pair, so both tabs are checked by id.
        assertEquals(R.drawable.bg_mine_unselected_left, backgroundOf(screen, R.id.text_first_tab));
        assertEquals(R.drawable.bg_thurs_selected, backgroundOf(screen, R.id.text_second_tab));
    }

    @Test
    public void plannerShowsEachSessionInItsHallColumnAtItsStartSlot() {
        ProgramActivity screen = open(0);
        // The toggle switches to the planner grid, swaps its own icon to session_list and retitles
        // the toolbar.
        screen.findViewById(R.id.iv_toggle_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_session_grid).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sv_program_lists).getVisibility());
        assertEquals("Planner View", screen.toolbarTitle.getText().toString());
        assertEquals(R.drawable.session_list, shadowOf(((ImageView) screen.findViewById(R.id.iv_toggle_view)).getDrawable()).getCreatedFromResId());
        // Columns follow the halls in order, and time slots start at 09:00 and step by 15 minutes.
        assertEquals(Arrays.asList("Hall A", "Hall B"), texts(screen.findViewById(R.id.rv_session_halls)));
        List<String> slots = texts(screen.findViewById(R.id.recycler_time));
        assertEquals("09:00", slots.get(0));
        assertEquals("09:15", slots.get(1));

        // One _3sdp per minute: Hall A holds 09:00-09:50, a 10-minute gap, then 10:00-11:00;
        // Hall B a 60-minute spacer, then 10:00-11:30.
        float minute = screen.getResources().getDimension(R.dimen._3sdp);
        RecyclerView grid = screen.findViewById(R.id.recycler_events);
        // Each child of recycler_events is one hall column, in the same order as the hall header
        // row.
        ViewGroup hallA = (ViewGroup) grid.getChildAt(0);
        ViewGroup hallB = (ViewGroup) grid.getChildAt(1);
        assertEquals(Arrays.asList("Opening keynote\n09:00 - 09:50", "Designing for offline use\n10:00 - 11:00"), texts(hallA));
        // The int casts truncate each product, so the layout must round the same way for these
        // equalities to hold.
        assertEquals(Arrays.asList((int) (50 * minute), (int) (10 * minute), (int) (60 * minute)), heights(hallA));
        assertEquals(Arrays.asList("Workshop: testing with fakes\n10:00 - 11:30"), texts(hallB));
        assertEquals(Arrays.asList((int) (60 * minute), (int) (90 * minute)), heights(hallB));
        // A 15-minute slot uses the same per-minute scale as the cells, so the time column lines
        // up with the grid.
        assertEquals((int) (15 * minute), screen.findViewById(R.id.recycler_time).findViewById(R.id.tv_time_slot).getHeight());

        // The chosen mode stays on a day change; the toggle goes back to the list.
        screen.findViewById(R.id.tv_third_tab).performClick();
        // No idle follows this click, so the mode is checked straight after the day change.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_session_grid).getVisibility());
        screen.findViewById(R.id.iv_toggle_view).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_session_grid).getVisibility());
        assertEquals("List View", screen.toolbarTitle.getText().toString());
    }

    @Test
    public void tappingASessionOpensItsDetails() {
        ProgramActivity screen = open(0);
        RecyclerView list = screen.findViewById(R.id.rv_session_start_time);
        // Children are headers and sessions in display order: 0 is the 09:00 header, 1 the
        // keynote, 2 the 10:00 header and 3 the offline-design session, whose id is 2.
        list.getChildAt(3).performClick();

        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("session_id", 0));
        // The captured intent is replayed into a real ProgramDetailActivity to check that the id
        // alone is enough to find and show session 2.
        ProgramDetailActivity detailScreen = Robolectric.buildActivity(ProgramDetailActivity.class, details).setup().get();
        assertEquals(Arrays.asList("Session Details", "Designing for offline use", "10:00 - 11:00", "Hall A",
                "Tue, 13 Oct 2026"), texts(detailScreen.findViewById(android.R.id.content)));
    }

    @Test
    public void myEventsShowsTheRegisteredSessionsAndTheirDetails() {
        ProgramActivity screen = open(0);
        screen.findViewById(R.id.text_my_events).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView myEvents = screen.findViewById(R.id.recycler_view_my_events);
        // My Events spans days in time order and is grouped by start time like the day list, so
        // Wednesday's 09:15 session follows Tuesday's.
        assertEquals(Arrays.asList("09:00", "Opening keynote", "09:00 - 09:50", "Hall A",
                "10:00", "Workshop: testing with fakes", "10:00 - 11:30", "Hall B",
                "09:15", "Data pipelines in practice", "09:15 - 10:15", "Hall A"), texts(myEvents));
        assertEquals(R.drawable.bg_mine_selected, backgroundOf(screen, R.id.text_my_events));
        // Child 3 is the workshop row after the 10:00 header, so session 3 opens.
        myEvents.getChildAt(3).performClick();
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("session_id", 0));
    }

    @Test
    public void myEventsWithoutRegisteredSessionsShowsTheNoDataText() {
        ProgramListDao table = new ProgramListDao(app, "programListTable");
        // Registration is cleared on sessions 1, 3 and 5 before the screen opens, so My Events has
        // nothing to show.
        for (int sessionId : new int[]{1, 3, 5}) {
            table.updateRegistration(0, sessionId, "0");
        }
        ProgramActivity screen = open(0);
        screen.findViewById(R.id.text_my_events).performClick();

        assertEquals(View.GONE, screen.findViewById(R.id.sv_my_events_lists).getVisibility());
        assertEquals("No sessions available.", ((TextView) screen.findViewById(R.id.tv_no_event)).getText().toString());
    }

    @Test
    public void meetingsTabComesWithRequestCodeOneAndShowsTheMeetings() {
        // With code 0 the strip has no meetings tab at all, so the lookup returns null.
        assertNull(open(0).findViewById(R.id.layout_program_tab).findViewById(R.id.tv_meetings_tab));

        ProgramActivity screen = open(1);
        // With code 1 the container already holds the fragment, hidden until its tab is chosen.
        // The reference is kept to check that this same instance is the one shown.
        Fragment meetings = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(meetings.isHidden());
        screen.findViewById(R.id.layout_program_tab).findViewById(R.id.tv_meetings_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(meetings instanceof MeetingsFragment);
        assertFalse(meetings.isHidden());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.container).getVisibility());
        // The empty-meetings message is the only shown text in the container.
        assertEquals(Arrays.asList("No meetings scheduled."), texts(screen.findViewById(R.id.container)));
        assertEquals(View.GONE, screen.findViewById(R.id.sv_program_lists).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_toggle_view).getVisibility());
        assertEquals("Meetings", screen.toolbarTitle.getText().toString());
    }

    @Test
    public void arrowsScrollTheTabStripAndFollowItsScroll() {
        // Code 1 adds the meetings tab to the strip that the arrows scroll.
        ProgramActivity screen = open(1);
        // The scrolling view is the first child of hv_scroll, not hv_scroll itself.
        HorizontalScrollView strip = (HorizontalScrollView) ((ViewGroup) screen.findViewById(R.id.hv_scroll)).getChildAt(0);
        View left = screen.findViewById(R.id.iv_left);

        screen.findViewById(R.id.iv_right).performClick();
        settle(strip);
        // Right scrolls to the far end, which is the content width minus the viewport, and the
        // left arrow appears once the strip is off 0.
        assertEquals(strip.getChildAt(0).getWidth() - strip.getWidth(), strip.getScrollX());
        assertEquals(View.VISIBLE, left.getVisibility());

        left.performClick();
        settle(strip);
        // Left goes back to 0, and at 0 the left arrow is hidden again.
        assertEquals(0, strip.getScrollX());
        assertEquals(View.GONE, left.getVisibility());
    }

    /** Runs the scroll animation to its end and the frame's scroll-changed pass. */
    private static void settle(HorizontalScrollView strip) {
        // Idling one second of clock time lets the smooth-scroll animation run out. computeScroll
        // applies the final offset, and dispatchOnScrollChanged is not public, so it is called by
        // reflection to fire the scroll listeners that set the arrows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        strip.computeScroll();
        ReflectionHelpers.callInstanceMethod(strip.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void calendarPermissionsAreAskedWhenNotGranted() {
        ProgramActivity screen = open(0);
        // With the calendar permissions not granted, opening shows an explanation dialog first,
        // and only its positive button leads to the system request.
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please allow these permissions: Read Calendar, Write Calendar", shadowOf(explanation).getMessage().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(211, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                Arrays.asList(request.requestedPermissions));

        // Once both permissions are granted, a fresh screen requests nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        assertNull(shadowOf(open(0)).getLastRequestedPermission());
    }

    /**
     * Heights in child order, which for a hall column mixes session cells and the gap spacers
     * between them.
     */
    private static List<Integer> heights(ViewGroup column) {
        List<Integer> heights = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            heights.add(column.getChildAt(i).getHeight());
        }
        return heights;
    }
}
