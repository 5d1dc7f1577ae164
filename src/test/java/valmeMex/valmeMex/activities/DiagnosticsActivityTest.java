/*
 * A Robolectric test of the diagnostics screen. The test checks the report shown on screen. It
 * then sends it and checks that the e-mail body begins with that report and contains a freshly
 * logged line. It also checks that one non-fatal exception was recorded with the crash reporter.
 */
package valmeMex.valmeMex.activities;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import valmeMex.valmeMex.R;
import valmeMex.valmeMex.helpers.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsActivityTest {

    @Test
    public void showsDiagnosticsAndSendsThemWithLogsByEmail() {
        DiagnosticsActivity activity = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        String info = ((TextView) activity.findViewById(R.id.diagnostics_info)).getText().toString();
        // The test build reports version name 1.0.
        assertTrue(info, info.startsWith("App version: 1.0\nAndroid version: "));
        assertTrue(info, info.contains("\nDevice: "));
        // Robolectric reports a connected network, so the last line ends in true.
        assertTrue(info, info.endsWith("\nNetwork connected: true\n"));

        // Logged before sending so that the line must be in the body's recent logs.
        Logger.logDebug("uploaded row 17");
        activity.findViewById(R.id.send_button).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith(info));
        // The leading space is there because Logger puts a timestamp and a space before each
        // message.
        assertTrue(body, body.contains(" uploaded row 17\n"));

        // Sending also records exactly one non-fatal exception, seen here through its log tag.
        List<ShadowLog.LogItem> crashes = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals(1, crashes.size());
        assertEquals("Diagnostic sent by user", crashes.get(0).throwable.getMessage());
    }
}
