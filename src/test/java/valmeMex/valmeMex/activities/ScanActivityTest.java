/*
 * Robolectric tests of the barcode scanner screen. The scanner view appears only once the camera
 * permission is granted; a refusal shows an error dialog that finishes the screen. The first code
 * scanned is returned with the caller's callback extra. The mode button switches between
 * full-screen and focused scanning areas, and the chosen mode is saved. Each scan or Back sends
 * one Barcode Scan analytics event, whose properties reflect the mode and how often it changed.
 */
package valmeMex.valmeMex.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.scandit.barcodepicker.BarcodePicker;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.recognition.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import valmeMex.valmeMex.R;
import valmeMex.valmeMex.activities.ScanActivity.BarcodeScanMode;
import valmeMex.valmeMex.util.SharedPrefUtils;
import valmeMex.valmeMex.util.SharedPrefUtilsTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Empties the saved scanner mode so each test starts in the default FULL_SCREEN mode.
        SharedPrefUtilsTest.clearPreferences();
    }

    /**
     * The callback extra "cb-42" should come back unchanged in the result.
     */
    private ScanActivity start(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        Intent intent = new Intent(app, ScanActivity.class).putExtra(ScanActivity.CALLBACK_EXTRA_KEY, "cb-42");
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    /**
     * The scanner view is the first child of the content view; null means it was never shown.
     */
    private static BarcodePicker picker(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 0 && content.getChildAt(0) instanceof BarcodePicker
                ? (BarcodePicker) content.getChildAt(0) : null;
    }

    /**
     * The mode toggle is the first child of the scanner's overlay.
     */
    private static ImageButton modeButton(Activity activity) {
        return (ImageButton) picker(activity).getOverlayView().getChildAt(0);
    }

    /**
     * Identifies an icon by the drawable resource it was created from.
     */
    private static int iconOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * With no codes it builds an empty session, as for a frame without barcodes.
     */
    private static ScanSession session(String... codes) {
        Barcode[] barcodes = new Barcode[codes.length];
        for (int i = 0; i < codes.length; i++) {
            barcodes[i] = new Barcode(codes[i]);
        }
        return new ScanSession(Arrays.asList(barcodes));
    }

    /**
     * Null when no analytics event has been logged.
     */
    private static String lastScanEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MixpanelAPI");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void scanReturnsFirstCodeAndCallback() {
        ScanActivity activity = start(true);
        BarcodePicker picker = picker(activity);
        assertTrue(picker != null);
        assertEquals(R.drawable.round_button, shadowOf(modeButton(activity).getBackground()).getCreatedFromResId());

        // An empty session neither finishes the screen nor sends an event.
        activity.didScan(session());
        assertFalse(activity.isFinishing());
        assertNull(lastScanEvent());

        // Only the first code of the first non-empty session is returned; a later session changes
        // nothing.
        activity.didScan(session("4006381333931", "second"));
        activity.didScan(session("ignored"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("4006381333931", result.getStringExtra(ScanActivity.SCANNED_TEXT_KEY));
        assertEquals("cb-42", result.getStringExtra(ScanActivity.CALLBACK_EXTRA_KEY));
        // Exactly one event is sent, although three sessions arrived.
        assertEquals(1, ShadowLog.getLogsForTag("MixpanelAPI").size());
        assertEquals("Barcode Scan {\"scan_mode\":\"FULL_SCREEN\",\"mode_change_count\":0,"
                + "\"has_changed_mode_before\":false,\"success\":true}", lastScanEvent());
    }

    @Test
    public void refusedCameraShowsErrorDialogAndFinishes() {
        // Pass 0 presses OK and pass 1 cancels the dialog; both must finish the screen.
        for (int which = 0; which < 2; which++) {
            ScanActivity activity = start(false);
            // Without a grant, the camera is requested as soon as the screen starts.
            assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            // Request code 0 is the code the camera request uses.
            activity.onRequestPermissionsResult(0, CAMERA, new int[]{DENIED});

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Camera permission needed", shadowOf(dialog).getTitle().toString());
            assertEquals("valmeMex needs the camera to scan barcodes. Allow camera access in Settings to use the scanner.",
                    shadowOf(dialog).getMessage().toString());
            assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The dialog stays up with no scanner behind it, and the screen is not finished yet.
            assertNull(picker(activity));
            assertFalse(activity.isFinishing());
            if (which == 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                dialog.cancel();
            }
            // Runs the dismissal or cancel handlers posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void modeButtonTogglesModeAndSavesIt() {
        ScanActivity activity = start(true);
        BarcodePicker picker = picker(activity);
        ImageButton button = modeButton(activity);
        // The icon shows the mode a tap switches to, so full-screen mode shows the focus icon.
        assertEquals(R.drawable.barcode_scan_focus_icon, iconOf(button));
        // In full-screen mode both orientations scan the whole frame.
        assertEquals(new RectF(0, 0, 1, 1), picker.getScanSettings().getActiveScanningArea(1));
        assertEquals(new RectF(0, 0, 1, 1), picker.getScanSettings().getActiveScanningArea(0));

        // One tap switches to focused mode, flips the icon and saves the mode.
        button.performClick();
        assertEquals(R.drawable.barcode_scan_fullscreen_icon, iconOf(button));
        assertEquals(BarcodeScanMode.FOCUSED_SCAN, SharedPrefUtils.getInstance().getBarcodeScannerMode());
        // The focused portrait area is the middle third across and square in pixels.
        RectF portrait = picker.getScanSettings().getActiveScanningArea(1);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(1f / 3, portrait.left, 1e-5);
        assertEquals(2f / 3, portrait.right, 1e-5);
        assertEquals(portrait.width() * metrics.widthPixels, portrait.height() * metrics.heightPixels, 1e-2);
        assertEquals(1f, portrait.top + portrait.bottom, 1e-5);
        // The other orientation uses the centred middle third both ways.
        assertEquals(new RectF(0.3333333F, 0.3333333F, 0.6666667F, 0.6666667F), picker.getScanSettings().getActiveScanningArea(0));

        // A new screen starts in the saved focused mode, so it shows the full-screen icon.
        ScanActivity next = start(true);
        assertEquals(R.drawable.barcode_scan_fullscreen_icon, iconOf(modeButton(next)));
        modeButton(next).performClick();
        assertEquals(R.drawable.barcode_scan_focus_icon, iconOf(modeButton(next)));
        // Toggling back saves FULL_SCREEN and restores the whole-frame area.
        assertEquals(BarcodeScanMode.FULL_SCREEN, SharedPrefUtils.getInstance().getBarcodeScannerMode());
        assertEquals(new RectF(0, 0, 1, 1), picker(next).getScanSettings().getActiveScanningArea(1));

        next.didScan(session("123"));
        // The count is 1 although two toggles happened across both screens, so it counts only this
        // screen's changes.
        assertEquals("Barcode Scan {\"scan_mode\":\"FULL_SCREEN\",\"mode_change_count\":1,"
                + "\"has_changed_mode_before\":true,\"success\":true}", lastScanEvent());
    }

    @Test
    public void backWithoutScannerSendsFailedScanAndFinishesWithNoResult() {
        // Without permission, Back finishes with RESULT_CANCELED and no result intent.
        ScanActivity activity = start(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        // The mode is empty because no scanner was ever shown.
        assertEquals("Barcode Scan {\"scan_mode\":\"\",\"mode_change_count\":0,"
                + "\"has_changed_mode_before\":false,\"success\":false}", lastScanEvent());

        // With the scanner shown, a Back event carries the current mode and success false.
        ScanActivity scanning = start(true);
        scanning.onBackPressed();
        assertTrue(lastScanEvent().contains("\"scan_mode\":\"FULL_SCREEN\""));
        assertTrue(lastScanEvent().endsWith("\"success\":false}"));
    }

    @Test
    public void permissionResultsDecideBetweenScannerAndErrorDialog() {
        ScanActivity grantedLater = start(false);
        // A later grant for code 0 shows the scanner with no dialog.
        grantedLater.onRequestPermissionsResult(0, CAMERA, new int[]{GRANTED});
        assertTrue(picker(grantedLater) != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ScanActivity unknownCode = start(false);
        // A result under an unknown code is ignored: no scanner and no dialog.
        unknownCode.onRequestPermissionsResult(7, CAMERA, new int[]{GRANTED});
        assertNull(picker(unknownCode));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The callback is dropped after it has run once.
        unknownCode.onRequestPermissionsResult(0, CAMERA, new int[]{GRANTED});
        // This denial arrives after the code 0 callback already ran and was dropped, so no dialog
        // follows.
        unknownCode.onRequestPermissionsResult(0, CAMERA, new int[]{DENIED});
        assertTrue(picker(unknownCode) != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ScanActivity empty = start(false);
        // Empty results count as a refusal and bring up the dialog.
        empty.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertNull(picker(empty));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ScanActivity oneRefused = start(false);
        // One denied permission among several is enough to show the dialog.
        oneRefused.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA, Manifest.permission.INTERNET},
                new int[]{GRANTED, DENIED});
        assertNull(picker(oneRefused));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
