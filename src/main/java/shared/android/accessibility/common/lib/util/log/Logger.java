package shared.android.accessibility.common.lib.util.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat and, once {@link #init} has run, to the file
 * log/app.log in the app's files folder, which {@link #flush} writes out and {@link #close} ends.
 */
public final class Logger {
    private static BufferedWriter writer;

    private Logger() {
    }

    public static synchronized void init(Context context) {
        // A second init keeps the file that is already open.
        if (writer != null) {
            return;
        }
        try {
            File dir = new File(context.getFilesDir(), "log");
            dir.mkdirs();
            // Opened in append mode, so the file keeps its lines across runs and grows.
            writer = new BufferedWriter(new FileWriter(new File(dir, "app.log"), true));
        } catch (IOException e) {
            // writer stays null, and lines then go to logcat only.
            Log.e("Logger", "log file not opened", e);
        }
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
        write("I", tag, message);
    }

    public static void d(String tag, String format, Object... args) {
        // Throws if format and args do not match, before anything is logged.
        String message = String.format(format, args);
        Log.d(tag, message);
        write("D", tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
        write("E", tag, message + (error == null ? "" : " " + Log.getStackTraceString(error)));
    }

    public static synchronized void flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            Log.e("Logger", "log file not written", e);
        }
    }

    public static synchronized void close() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            Log.e("Logger", "log file not closed", e);
        }
        writer = null;
    }

    /**
     * Synchronized with init, flush and close, so no line is written to a writer being closed.
     * Lines stay buffered until flush() or close().
     */
    private static synchronized void write(String level, String tag, String message) {
        if (writer == null) {
            return;
        }
        try {
            // Locale.US keeps the timestamp digits the same on any device locale.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + "/" + tag + ": " + message);
            writer.newLine();
        } catch (IOException e) {
            Log.e("Logger", "log file not written", e);
        }
    }
}
