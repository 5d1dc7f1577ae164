/*
 * Robolectric tests of BaseActivity's shared behaviour. Activity results go only to the handler
 * registered for their request code, and a second handler for the same code is refused. A concrete
 * subclass is used to check the black status bar, the error dialog and the low-memory analytics
 * event.
 */
package valmeMex.valmeMex.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A subclass that handles the results of request code 5, as subclasses register them. */
    public static class ResultActivity extends BaseActivity {
        /**
         * Static, so results from earlier activity instances stay until cleared.
         */
        static final List<String> results = new ArrayList<>();

        @Override
        protected void initializeActivityResultHandlers() {
            // Records "resultCode extra", so a RESULT_OK (-1) result carrying "picked" becomes "-1
            // picked".
            addOnActivityResultHandler(5, (resultCode, data) -> results.add(resultCode + " " + data.getStringExtra("v")));
        }
    }

    @Test
    public void resultHandlersRunPerRequestCode() {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        ResultActivity.results.clear();
        // Request code 5 reaches the handler; code 6 has none and adds nothing.
        activity.onActivityResult(5, -1, new Intent().putExtra("v", "picked"));
        activity.onActivityResult(6, -1, new Intent().putExtra("v", "other"));
        assertEquals(List.of("-1 picked"), ResultActivity.results);
        // Registering a second handler for code 5 throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> activity.addOnActivityResultHandler(5, (resultCode, data) -> { }));
    }

    @Test
    public void blackStatusBarErrorDialogAndLowMemoryEvent() {
        // ExternalContentActivity serves as a concrete BaseActivity and needs a URL extra to
        // start.
        ExternalContentActivity activity = Robolectric.buildActivity(ExternalContentActivity.class,
                new Intent().putExtra(ExternalContentActivity.URL_EXTRA_KEY, "https://example.com/")).setup().get();
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());

        activity.displayErrorDialog("Upload failed", "Try again later", "Close");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upload failed", shadowOf(dialog).getTitle().toString());
        assertEquals("Try again later", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal posted by the button click run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The error dialog's button only dismisses it and leaves the activity open.
        assertFalse(activity.isFinishing());

        activity.onLowMemory();
        // The Low Memory event names the activity by its simple class name.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("MixpanelAPI");
        assertTrue(events.get(events.size() - 1).msg.equals("Low Memory {\"activity\":\"ExternalContentActivity\"}"));
    }
}
