/*
 * Launches ProgramActivity through a launcher intent under Robolectric, with the app's API base
 * URL pointed at a local ConferenceApiServer that serves the file named by program.data. The main
 * looper is pumped until the sync's progress dialog closes. The server is then stopped, and the
 * shown texts of the toolbar title, the tab strip and the three lists are printed. A recursive
 * walk over the view tree collects those texts, and the decor view is drawn into a bitmap written
 * out as a PNG.
 */
package com.gardedex.founderforum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardedex.ffnyboston.R;
import com.gardedex.founderforum.ui.activity.FFBaseActivity;
import com.gardedex.founderforum.ui.activity.ProgramActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import conference.ConferenceApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, under Robolectric, against the API stand-in; the test
 * command leaves it out. README: mvn -q test -Dtest=ProgramStart -Dprogram.data=FILE
 * [-Dprogram.requestCode=N]. Prints the title, the tabs and the rows shown, and writes
 * target/program-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        ConferenceApiServer server = new ConferenceApiServer(System.getProperty("program.data"));
        // The value start(0) returns is used as the port of the base URL, and the property is set
        // before the activity is built so the requests made on open can use it.
        System.setProperty("conference.api.url", "http://127.0.0.1:" + server.start(0));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String requestCode = System.getProperty("program.requestCode");
        // Without the property the extra is left out altogether, so the screen opens with no
        // request code at all.
        if (requestCode != null) {
            launcher.putExtra(FFBaseActivity.EXTRA_REQUEST_CODE, Integer.parseInt(requestCode));
        }
        Activity screen = Robolectric.buildActivity(ProgramActivity.class, launcher).setup().get();

        // The sync's requests are done when the progress dialog has closed.
        for (int i = 0; i < 200 && (i == 0 || ShadowDialog.getLatestDialog().isShowing()); i++) {
            // The first round runs without checking the dialog. The cap of 200 rounds of 50 ms
            // bounds the wait at about 10 seconds, and each sleep gives replies time to arrive
            // before the idle delivers their callbacks.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopped only after the wait, so replies still pending are still served.
        server.stop();

        System.out.println("Title: " + ((TextView) screen.findViewById(R.id.toolbar_title)).getText());
        System.out.println("Tabs: " + shownTexts(screen.findViewById(R.id.layout_program_tab)));
        // A container that is not shown prints nothing, because shownTexts keeps only TextViews
        // whose whole ancestor chain is visible.
        for (int list : new int[]{R.id.rv_session_start_time, R.id.recycler_view_my_events, R.id.container}) {
            for (String row : shownTexts(screen.findViewById(list))) {
                System.out.println("  " + row);
            }
        }

        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, and the NATIVE graphics mode is what makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/program-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first and pre-order: a shown TextView's text comes before its children's. Newlines
     * become spaces so each row prints on one line, and empty texts are kept as empty strings.
     */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
