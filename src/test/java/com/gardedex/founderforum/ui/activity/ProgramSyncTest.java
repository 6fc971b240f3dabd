/*
 * Tests the sync and the withdrawal end to end against a local ConferenceApiServer serving the
 * sample file, reached through the conference.api.url property. setUp grants the calendar
 * permissions, starts the server and sets the property. tearDown stops the server and clears the
 * property so later classes do not inherit it. Tests open the screen and pump the main looper with
 * awaitRequests until the progress dialog stays closed. They then check the stored table, the
 * version preferences, the category file and the latest alert.
 */
package com.gardedex.founderforum.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardedex.ffnyboston.R;
import com.gardedex.founderforum.database.dao.ProgramListDao;
import com.gardedex.founderforum.models.program_list.ProgramListData;
import com.gardedex.founderforum.models.program_list.ProgramListModel;
import com.gardedex.founderforum.utils.AlertUtils;
import com.google.gson.Gson;
import com.kelltontech.persistence.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import conference.ConferenceApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sync and the withdrawal against the API stand-in, serving stubs/sample-program.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramSyncTest {

    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private ConferenceApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fixes the zone the shown times are rendered in, as in ProgramActivityTest.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = RuntimeEnvironment.getApplication();
        // Granted, so that no permission dialog stands over the alerts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        server = new ConferenceApiServer("stubs/sample-program.json");
        System.setProperty("conference.api.url", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("conference.api.url");
    }

    /** Runs the main looper until no progress dialog shows and the table's writes are done. */
    private static void awaitRequests() throws InterruptedException {
        // Ends only after five rounds in a row without a showing progress dialog, so a short gap
        // between chained requests does not end the wait early. Any round with a dialog resets the
        // count, and 200 rounds of 20 ms cap the wait at about 4 seconds. For example, three
        // dialog rounds then four clear ones keep looping, and a fifth clear round stops it.
        for (int i = 0, settled = 0; i < 200 && settled < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            settled = progressShowing() ? 0 : settled + 1;
        }
    }

    private static boolean progressShowing() {
        // Checks every dialog shown so far, because the latest one may be an alert standing over a
        // progress dialog that is still open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static String latestAlert() {
        // The cast assumes the latest dialog is an AlertDialog, so a ClassCastException here means
        // another kind was shown last.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private ProgramActivity openAndSync() throws InterruptedException {
        // Built with no intent, so no request code extra is passed.
        ProgramActivity screen = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        awaitRequests();
        return screen;
    }

    private List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (ProgramListData session : new ProgramListDao(app, "programListTable").getAllPrograms()) {
            ids.add(session.getSessionId());
        }
        // Sorted so that the assertions do not depend on the table's own order.
        Collections.sort(ids);
        return ids;
    }

    private int storedVersion(String key) {
        // Reads 0 when no version has been stored, which is the state before any successful sync.
        return SharedPrefsUtils.getIntPreference(app, "spf_version_data", key, 0);
    }

    @Test
    public void syncStoresTheSessionsAndAssignmentsThenShowsThem() throws Exception {
        ProgramActivity screen = openAndSync();

        // Session 7 is deleted on the server.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 8, 9, 10, 11), storedIds());
        assertEquals(5, storedVersion("program_local_version"));
        assertEquals(3, storedVersion("category_local_version"));
        // The category file keeps the server's assigned ids as sent, including 7, even though
        // session 7 is not stored.
        assertTrue(AlertUtils.readFromFile(app, "program_category_file").contains("\"session_ids\":[1,2,3,5,6,7,9,10,11]"));
        RecyclerView list = screen.findViewById(R.id.rv_session_start_time);
        // The item count includes time headers as well as sessions.
        assertEquals(5, list.getAdapter().getItemCount());
        assertFalse(progressShowing());
    }

    @Test
    public void secondSyncAsksOnlyForWhatChanged() throws Exception {
        ProgramActivity screen = openAndSync();
        // Session 9 is dropped only locally, to show that the second sync does not bring back rows
        // it is not sent.
        new ProgramListDao(app, "programListTable").deletePrograms(Collections.singletonList(9), isSuccess -> { });
        awaitRequests();
        withdraw(screen, 3);

        // Starts the program request again directly, under the same id 7 that the failure test
        // passes replies to.
        screen.requestApi(7);
        awaitRequests();

        // Only session 3, unregistered at version 6, came again; session 9, dropped here, did not;
        // the grouped rows on screen, headers with id 0 among them, are not stored.
        assertEquals(6, storedVersion("program_local_version"));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 8, 10, 11), storedIds());
    }

    /** Taps the box of My Events row `row` and confirms. */
    private void withdraw(ProgramActivity screen, int row) throws InterruptedException {
        screen.findViewById(R.id.text_my_events).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView myEvents = screen.findViewById(R.id.recycler_view_my_events);
        myEvents.getChildAt(row).findViewById(R.id.cb_registered).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to withdraw from this session?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRequests();
    }

    @Test
    public void withdrawalClearsTheRegistrationAndReloadsMyEvents() throws Exception {
        ProgramActivity screen = openAndSync();
        withdraw(screen, 1);

        assertEquals("You have withdrawn from this session.", latestAlert());
        List<ProgramListData> registered = new ProgramListDao(app, "programListTable").getRegisteredPrograms();
        assertEquals(2, registered.size());
        assertEquals(3, registered.get(0).getSessionId());
        RecyclerView myEvents = screen.findViewById(R.id.recycler_view_my_events);
        // After the reload, row 1 is the workshop, so the withdrawn session's row is gone from the
        // list.
        assertEquals("Workshop: testing with fakes",
                ((TextView) myEvents.getChildAt(1).findViewById(R.id.tv_session_title)).getText().toString());
    }

    @Test
    public void withdrawalRefusedByTheServerShowsItsMessage() throws Exception {
        ProgramActivity screen = openAndSync();
        // A registration the server does not know: the first My Events row, at 08:00 on Tuesday.
        ProgramListData unknown = new Gson().fromJson("{\"session_id\":99,\"title\":\"Unknown\",\"hall_name\":\"Hall A\","
                + "\"start_time\":1791878400,\"end_time\":1791880200,\"is_registered\":1}", ProgramListData.class);
        // Added straight to the table, and awaitRequests lets the write finish before My Events is
        // opened.
        new ProgramListDao(app, "programListTable").insertPrograms(Collections.singletonList(unknown), isSuccess -> { });
        awaitRequests();
        withdraw(screen, 1);

        assertEquals("No session with id 99", latestAlert());
        // The refusal leaves the registration in place, so four remain, counting the unknown one.
        assertEquals(4, new ProgramListDao(app, "programListTable").getRegisteredPrograms().size());
    }

    @Test
    public void syncWithoutNetworkOnlyAlerts() {
        // With no network the sync ends at its alert, so no progress dialog shows and no version
        // is stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ProgramActivity.class).setup();

        assertEquals("No internet connection. Please check your network and try again.", latestAlert());
        assertFalse(progressShowing());
        assertEquals(0, storedVersion("program_local_version"));
    }

    @Test
    public void failedRequestsShowTheirAlertsAndCloseTheProgress() throws Exception {
        // Stopping the server first makes the requests fail, which takes them through ApiCallback
        // with success false.
        server.stop();
        ProgramActivity screen = openAndSync();
        assertEquals("The request failed. Please try again.", latestAlert());
        assertFalse(progressShowing());

        // Replies are fed directly to reach each check in turn: a success with an object that is
        // not a model, a model whose success is false, and a model whose inner response fails.
        // Each shows its own message and leaves the version at 0.
        screen.onApiResponse(true, 7, "not a model");
        assertEquals("The server sent a response that could not be read.", latestAlert());
        Gson gson = new Gson();
        screen.onApiResponse(true, 7, gson.fromJson("{\"success\":false,\"message\":\"Service down\"}", ProgramListModel.class));
        assertEquals("Service down", latestAlert());
        screen.onApiResponse(true, 7, gson.fromJson(
                "{\"success\":true,\"response\":{\"success\":false,\"message\":\"Bad version\"}}", ProgramListModel.class));
        assertEquals("Bad version", latestAlert());
        assertEquals(0, storedVersion("program_local_version"));
    }
}
