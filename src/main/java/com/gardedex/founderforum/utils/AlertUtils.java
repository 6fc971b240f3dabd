package com.gardedex.founderforum.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting of the API's epoch-second times, small private files and plain dialogs.
 */
public class AlertUtils {

    /**
     * Zero-padded 24-hour time, such as "09:05": the screens read fixed offsets from it.
     */
    public static String formatTime(long epochSeconds) {
        return format("HH:mm", epochSeconds);
    }

    /**
     * The English three-letter day, such as "Tue".
     */
    public static String formatDay(long epochSeconds) {
        return format("EEE", epochSeconds);
    }

    public static String formatDate(long epochSeconds) {
        return format("EEE, dd MMM yyyy", epochSeconds);
    }

    private static String format(String pattern, long epochSeconds) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(epochSeconds * 1000));
    }

    /**
     * The text of a file in the app's private storage, or null when there is no such file.
     */
    public static String readFromFile(Context context, String fileName) {
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(context.openFileInput(fileName), StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            for (int count; (count = reader.read(buffer)) != -1; ) {
                text.append(buffer, 0, count);
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    public static void writeToFile(Context context, String data, String fileName) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks yes or no; both buttons reach the listener, which tells them apart by which.
     */
    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .show();
    }

    public static void showPermissionDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
