/*
 * Scans a single barcode with the Scandit BarcodePicker and returns its text to the caller. On
 * creation it asks BaseActivity for the camera permission. If the permission is granted, it builds
 * the scan settings and picker, adds an overlay button that toggles between full-screen and
 * focused scanning and saves the chosen mode, and shows the picker. If it is refused, an error
 * dialog appears, and its OK button or a cancel finishes the activity. The first recognized code
 * goes into the result intent with the callback string from the launch intent. Each outcome,
 * whether a scan or a back press, is reported to MixPanel.
 */
package valmeMex.valmeMex.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.scandit.barcodepicker.BarcodePicker;
import com.scandit.barcodepicker.OnScanListener;
import com.scandit.barcodepicker.ScanOverlay;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.barcodepicker.ScanSettings;
import com.scandit.barcodepicker.ScanditLicense;
import com.scandit.recognition.Barcode;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import valmeMex.valmeMex.R;
import valmeMex.valmeMex.generic.PermissionResultCallback;
import valmeMex.valmeMex.generic.Status;
import valmeMex.valmeMex.helpers.CrashlyticsHelper;
import valmeMex.valmeMex.helpers.Logger;
import valmeMex.valmeMex.helpers.MixPanel;
import valmeMex.valmeMex.util.SharedPrefUtils;
import valmeMex.valmeMex.util.Util;

public class ScanActivity extends BaseActivity implements OnScanListener {
    /**
     * Passed to ScanditLicense.setAppKey each time the picker is built, before any settings are
     * created.
     */
    private static final String SCANDIT_API_KEY = "YOUR_SCANDIT_LICENSE_KEY";
    /**
     * Ties the camera request to its callback inside BaseActivity's permission container.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0;

    public static final String SCANNED_TEXT_KEY = "text";
    /**
     * The value read from the launch intent under this key is returned unchanged in the result
     * intent under the same key.
     */
    public static final String CALLBACK_EXTRA_KEY = "callback";

    private String callback;
    /**
     * isDone makes scan delivery happen at most once. hasChangedModeBefore is a snapshot of
     * whether a mode was stored before this session began.
     */
    private boolean isDone, hasChangedModeBefore;
    private BarcodePicker picker;
    private ScanSettings settings;
    private ImageButton scanModeButton;
    /**
     * Stays null until the first setScanMode call, and stays null for good if the permission is
     * refused.
     */
    private BarcodeScanMode mScanMode;
    /**
     * Counts toggle taps in this session, and is reported with each outcome.
     */
    private int modeChangeCounter = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.callback = this.getIntent().getStringExtra(CALLBACK_EXTRA_KEY);
        this.isDone = false;

        Collection<String> permissions = Collections.singletonList(Manifest.permission.CAMERA);
        // When the camera is already granted, this callback runs synchronously, so the picker is
        // built inside onCreate. Otherwise it runs once the system dialog returns.
        this.explicitlyRequestPermission(permissions, CAMERA_PERMISSION_REQUEST_CODE, new PermissionResultCallback() {
            public void onPermissionResult(int[] results, Status status) {
                if(status.isSuccess()) {
                    ScanActivity.this.initializePicker();
                } else {
                    ScanActivity.this.displayErrorDialog(ScanActivity.this.getString(R.string.permission_not_granted_dialog_title), Util.getStringWithAppName(R.string.permission_not_granted_scanner), ScanActivity.this.getString(R.string.permission_not_granted_ok_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int clickId) {
                            ScanActivity.this.finish();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialogInterface) {
                            ScanActivity.this.finish();
                        }
                    });
                }

            }
        });
    }

    private void initializePicker() {
        // Read before the toggle can save a mode, so it reflects only earlier sessions.
        this.hasChangedModeBefore = SharedPrefUtils.getInstance().hasBarcodeScannerMode();

        // The key has to be set before ScanSettings.create and the BarcodePicker are used.
        ScanditLicense.setAppKey(SCANDIT_API_KEY);
        this.settings = ScanSettings.create();
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODABAR, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE128, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE39, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_DATA_MATRIX, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_EAN13, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_EAN8, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_QR, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_UPCE, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_UPCA, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_PDF417, true);
        this.settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE93, true);
        // Holds 37 counts, 4 to 40 inclusive. They apply to Code 128 and Code 39 only; every other
        // symbology keeps its defaults.
        short[] activeSymbolCounts = new short[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40};
        this.settings.getSymbologySettings(Barcode.SYMBOLOGY_CODE128).setActiveSymbolCounts(activeSymbolCounts);
        this.settings.getSymbologySettings(Barcode.SYMBOLOGY_CODE39).setActiveSymbolCounts(activeSymbolCounts);
        // Lets QR codes printed light-on-dark be read as well.
        this.settings.getSymbologySettings(Barcode.SYMBOLOGY_QR).setColorInvertedEnabled(true);
        this.picker = new BarcodePicker(this, this.settings);
        this.picker.setOnScanListener(this);
        ScanOverlay overlayView = this.picker.getOverlayView();
        overlayView.setCameraSwitchVisibility(2);
        overlayView.setTorchEnabled(true);
        this.scanModeButton = new ImageButton(this);
        this.scanModeButton.setBackgroundResource(R.drawable.round_button);
        this.scanModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap flips the mode and saves it, so the next session opens in the mode last
                // chosen.
                ScanActivity.this.modeChangeCounter++;
                ScanActivity.BarcodeScanMode scanMode;
                if(ScanActivity.this.mScanMode == ScanActivity.BarcodeScanMode.FULL_SCREEN) {
                    scanMode = ScanActivity.BarcodeScanMode.FOCUSED_SCAN;
                } else {
                    scanMode = ScanActivity.BarcodeScanMode.FULL_SCREEN;
                }
                ScanActivity.this.setScanMode(scanMode);
                SharedPrefUtils.getInstance().setBarcodeScannerMode(scanMode);
            }
        });
        // Converts a 40 dp square button with 15 dp margins to pixels. At 480 dpi these become 120
        // px and 45 px.
        int pixelSize = this.dpToPixels(40);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pixelSize, pixelSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pixelSize = this.dpToPixels(15);
        params.setMargins(pixelSize, pixelSize, pixelSize, pixelSize);
        overlayView.addView(this.scanModeButton, params);
        // Runs after scanModeButton exists, because setScanMode changes its image. Since mScanMode
        // is still null, the saved mode differs from it and gets applied.
        this.setScanMode(SharedPrefUtils.getInstance().getBarcodeScannerMode());
        // The picker with its overlay becomes the whole content view.
        this.setContentView(this.picker);
    }

    private int dpToPixels(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Uses integer division, which truncates. For example, 15 dp at 420 dpi gives 6300 / 160 =
        // 39 px, not 39.375.
        return dp * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Reads the display at call time, so the result depends on the current orientation. A
     * 1080x1920 portrait screen gives 0.5625.
     */
    private float getDisplayRatio() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (float)displayMetrics.widthPixels / displayMetrics.heightPixels;
    }

    private void setScanMode(ScanActivity.BarcodeScanMode scanMode) {
        // Choosing the mode already active does nothing, so the settings are not re-applied.
        if(this.mScanMode != scanMode) {
            this.mScanMode = scanMode;
            float viewfinderHeightFactor;
            RectF portraitScanArea;
            RectF landscapeScanArea;
            switch(scanMode) {
            case FULL_SCREEN:
                this.scanModeButton.setImageResource(R.drawable.barcode_scan_focus_icon);
                portraitScanArea = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
                landscapeScanArea = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
                this.picker.getOverlayView().setViewfinderPortraitDimension(0.85F, 0.8F);
                this.picker.getOverlayView().setViewfinderLandscapeDimension(0.85F, 0.65F);
                break;
            case FOCUSED_SCAN:
                this.scanModeButton.setImageResource(R.drawable.barcode_scan_fullscreen_icon);
                // The factor scales the height by width/height, so the portrait viewfinder is
                // square in pixels. On 1080x1920 the factor is 0.1875, the area runs vertically
                // from 0.40625 to 0.59375, and its height is 0.1875 × 1920 = 360 px, which equals
                // 1080 / 3.
                viewfinderHeightFactor = 0.33333334F * this.getDisplayRatio();
                portraitScanArea = new RectF(0.3333333F, (1.0F - viewfinderHeightFactor) / 2.0F, 0.6666667F, (1.0F + viewfinderHeightFactor) / 2.0F);
                this.picker.getOverlayView().setViewfinderPortraitDimension(0.33333334F, viewfinderHeightFactor);
                // Landscape uses the fixed middle third in both directions, without any ratio
                // correction.
                landscapeScanArea = new RectF(0.3333333F, 0.3333333F, 0.6666667F, 0.6666667F);
                this.picker.getOverlayView().setViewfinderLandscapeDimension(0.33333334F, 0.33333334F);
                break;
            default:
                Logger.logDebug("Invalid BarcodeScanMode: " + scanMode);
                CrashlyticsHelper.logException(new Throwable("Invalid BarcodeScanMode: " + scanMode));
                return;
            }

            // The portrait area is set and then the landscape area. Both are pushed to the running
            // picker through applyScanSettings.
            this.settings.setActiveScanningArea(1, portraitScanArea);
            this.settings.setActiveScanningArea(0, landscapeScanArea);
            this.picker.applyScanSettings(this.settings);
        }
    }

    /**
     * Only the first code in the first non-empty batch is used. After isDone is set, any later
     * call is a no-op.
     */
    public void didScan(ScanSession session) {
        if(!this.isDone) {
            List<Barcode> codeList = session.getNewlyRecognizedCodes();
            if(codeList.size() > 0) {
                this.isDone = true;
                String code = codeList.get(0).getData();
                Intent returnData = new Intent();
                returnData.putExtra(SCANNED_TEXT_KEY, code);
                returnData.putExtra(CALLBACK_EXTRA_KEY, this.callback);
                this.setResult(RESULT_OK, returnData);
                // Reported with success true, along with the mode, the tap count and the
                // earlier-mode flag.
                MixPanel.getInstance().trackBarcodeScan(this.mScanMode.toString(), this.modeChangeCounter, this.hasChangedModeBefore, true);
                this.finish();
            }
        }
    }

    public void onBackPressed() {
        // mScanMode is null when the permission was refused before the picker existed, and an
        // empty string is sent in that case. The outcome is reported with success false.
        MixPanel.getInstance().trackBarcodeScan(this.mScanMode != null?this.mScanMode.toString():"", this.modeChangeCounter, this.hasChangedModeBefore, false);
        super.onBackPressed();
    }

    protected void onResume() {
        // picker is null until the permission is granted, so scanning starts on the first resume
        // after the picker is built.
        if(this.picker != null) {
            this.picker.startScanning();
        }

        super.onResume();
    }

    protected void onPause() {
        if(this.picker != null) {
            // Stops the camera scanning whenever the activity leaves the foreground.
            this.picker.stopScanning();
        }

        super.onPause();
    }

    /**
     * These two modes are toggled by the overlay button and persisted through SharedPrefUtils.
     */
    public enum BarcodeScanMode {
        FULL_SCREEN,
        FOCUSED_SCAN
    }
}
