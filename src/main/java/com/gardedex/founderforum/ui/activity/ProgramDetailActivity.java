/*
 * Reads every row of programListTable on the main thread and fills the title, date, time span and
 * hall views from the row whose id matches the session_id extra.
 */
package com.gardedex.founderforum.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.gardedex.ffnyboston.R;
import com.gardedex.founderforum.database.dao.ProgramListDao;
import com.gardedex.founderforum.models.program_list.ProgramListData;
import com.gardedex.founderforum.utils.AlertUtils;

/**
 * One session of the local table, named by the session_id extra.
 */
public class ProgramDetailActivity extends FFBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail);
        setupToolbar(true, true, R.string.session_details);

        // A missing extra yields 0; when no row matches, the views keep their layout text.
        int sessionId = getIntent().getIntExtra("session_id", 0);
        for (ProgramListData session : new ProgramListDao(getApplication(), "programListTable").getAllPrograms()) {
            // Times read from the table are never null, as the DAO sets them from getInt; a
            // session from 09:00 to 10:30 shows "09:00 - 10:30".
            if (session.getSessionId() == sessionId) {
                ((TextView) findViewById(R.id.tv_session_title)).setText(session.getTitle());
                ((TextView) findViewById(R.id.tv_session_day)).setText(AlertUtils.formatDate(session.getStartTime()));
                ((TextView) findViewById(R.id.tv_session_time)).setText(AlertUtils.formatTime(session.getStartTime())
                        + " - " + AlertUtils.formatTime(session.getEndTime()));
                ((TextView) findViewById(R.id.tv_session_hall)).setText(session.getHallName());
            }
        }
    }
}
