package valmeMex.valmeMex.helpers;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * Writes to the Android log and keeps the most recent lines for the diagnostics e-mail.
 */
public class Logger {
    private static final String TAG = "valmeMex";
    private static final int MAX_RECENT_LINES = 500;
    private static final ArrayDeque<String> recentLines = new ArrayDeque<>();

    public static void logDebug(String message) {
        Log.d(TAG, message);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (recentLines) {
            recentLines.addLast(time + " " + message);
            if (recentLines.size() > MAX_RECENT_LINES) {
                recentLines.removeFirst();
            }
        }
    }

    /**
     * The kept lines, oldest first, one per line.
     */
    public static String getRecentLogs() {
        StringBuilder logs = new StringBuilder();
        synchronized (recentLines) {
            for (String line : recentLines) {
                logs.append(line).append('\n');
            }
        }
        return logs.toString();
    }
}
