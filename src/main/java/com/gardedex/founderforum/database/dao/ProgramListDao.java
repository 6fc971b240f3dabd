/*
 * Persists ProgramListData sessions in one SQLite table, named by the constructor, inside
 * founder_forum.db at schema version 1. Inserts and deletes are queued on one static single-thread
 * executor that all instances share, so they run one at a time in submission order, each in its
 * own transaction, and their DatabaseCallback fires on the main thread. updateRegistration and the
 * queries run on the caller's thread instead. Reads build fresh ProgramListData objects ordered by
 * start_time, filled only from the stored columns.
 */
package com.gardedex.founderforum.database.dao;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gardedex.founderforum.database.DatabaseCallback;
import com.gardedex.founderforum.models.program_list.ProgramListData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The sessions of the programme in one local SQLite table, keyed by session id. Writes run off
 * the main thread and report back on it; reads run on the caller's thread. Each call closes the
 * database again when it is done.
 */
public class ProgramListDao extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "founder_forum.db";
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private final String tableName;
    /**
     * Callbacks are posted through this handler so they reach the main thread from the writer
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgramListDao(Application application, String tableName) {
        super(application, DATABASE_NAME, null, 1);
        this.tableName = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (session_id INTEGER PRIMARY KEY, "
                + "title TEXT, hall_name TEXT, hall_ordering INTEGER, ordering INTEGER, "
                + "start_time INTEGER, end_time INTEGER, version INTEGER, is_registered INTEGER, "
                + "event_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<ProgramListData> getAllPrograms() {
        return query(null, null);
    }

    /**
     * The sessions the delegate is registered for, in start-time order.
     */
    public List<ProgramListData> getRegisteredPrograms() {
        // is_registered holds 1 for registered sessions; the text argument "1" matches them
        // through the column's integer affinity.
        return query("is_registered = ?", new String[]{"1"});
    }

    /**
     * Sets the registration flag and calendar event id of one session.
     */
    public void updateRegistration(int isRegistered, int sessionId, String eventId) {
        ContentValues values = new ContentValues();
        values.put("is_registered", isRegistered);
        values.put("event_id", eventId);
        // Runs on the caller's thread, outside the writer queue; an unknown session id updates no
        // row.
        getWritableDatabase().update(tableName, values, "session_id = ?",
                new String[]{String.valueOf(sessionId)});
        close();
    }

    /**
     * Inserts the sessions, replacing any stored under the same id.
     */
    public void insertPrograms(List<ProgramListData> programs, DatabaseCallback callback) {
        // Copied so the caller may change its list while the write waits in the queue.
        final List<ProgramListData> rows = new ArrayList<>(programs);
        write(callback, db -> {
            for (ProgramListData program : rows) {
                ContentValues values = new ContentValues();
                values.put("session_id", program.getSessionId());
                values.put("title", program.getTitle());
                values.put("hall_name", program.getHallName());
                values.put("hall_ordering", program.getHallOrdering());
                values.put("ordering", program.getOrdering());
                values.put("start_time", program.getStartTime());
                values.put("end_time", program.getEndTime());
                values.put("version", program.getVersion());
                values.put("is_registered", program.getIsRegistered());
                values.put("event_id", program.getEventId());
                // Replace deletes a stored row with the same session_id and inserts the new one,
                // so every column, is_registered and event_id included, takes the incoming values.
                db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    public void deletePrograms(List<Integer> sessionIds, DatabaseCallback callback) {
        final List<Integer> ids = new ArrayList<>(sessionIds);
        write(callback, db -> {
            for (Integer id : ids) {
                // An id with no stored row deletes nothing and does not count as a failure.
                db.delete(tableName, "session_id = ?", new String[]{String.valueOf(id)});
            }
        });
    }

    private interface Writer {
        void write(SQLiteDatabase db);
    }

    // Runs one write in a transaction on the writer thread and reports its outcome on the main one.
    private void write(DatabaseCallback callback, Writer writer) {
        WRITER.execute(() -> {
            boolean isSuccess = false;
            SQLiteDatabase db = getWritableDatabase();
            // Rows of one call commit together or not at all: the transaction is only marked
            // successful after the writer returns, so an exception rolls it back at
            // endTransaction.
            db.beginTransaction();
            try {
                writer.write(db);
                db.setTransactionSuccessful();
                isSuccess = true;
            } catch (SQLiteException e) {
                Log.e("ProgramListDao", "write failed", e);
            } finally {
                db.endTransaction();
                close();
            }
            // Copied into a final local because the posted lambda cannot capture the reassigned
            // isSuccess.
            final boolean result = isSuccess;
            mainHandler.post(() -> callback.onComplete(result));
        });
    }

    private List<ProgramListData> query(String selection, String[] selectionArgs) {
        List<ProgramListData> programs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(tableName, null, selection, selectionArgs,
                null, null, "start_time");
        try {
            while (cursor.moveToNext()) {
                ProgramListData program = new ProgramListData();
                // Columns are looked up by name, so their order in the table does not matter;
                // isDeleted and the screen-only fields keep their defaults.
                program.setSessionId(cursor.getInt(cursor.getColumnIndexOrThrow("session_id")));
                program.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                program.setHallName(cursor.getString(cursor.getColumnIndexOrThrow("hall_name")));
                program.setHallOrdering(cursor.getInt(cursor.getColumnIndexOrThrow("hall_ordering")));
                program.setOrdering(cursor.getInt(cursor.getColumnIndexOrThrow("ordering")));
                program.setStartTime(cursor.getInt(cursor.getColumnIndexOrThrow("start_time")));
                program.setEndTime(cursor.getInt(cursor.getColumnIndexOrThrow("end_time")));
                program.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("version")));
                program.setIsRegistered(cursor.getInt(cursor.getColumnIndexOrThrow("is_registered")));
                program.setEventId(cursor.getString(cursor.getColumnIndexOrThrow("event_id")));
                programs.add(program);
            }
        } finally {
            cursor.close();
            close();
        }
        return programs;
    }
}
