/*
 * Gives activities a common base: the status bar is turned black on creation, alert-style error
 * dialogs are built, and two kinds of asynchronous results are routed to registered handlers. A
 * permission request either answers its callback at once, when everything is already granted, or
 * stores the callback under its request code until onRequestPermissionsResult reports back.
 * Activity results use a map from request code to handler. Subclasses fill that map through
 * addOnActivityResultHandler, usually from an override of initializeActivityResultHandlers, which
 * the constructor runs.
 */
package valmeMex.valmeMex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import valmeMex.valmeMex.generic.ActivityResultHandler;
import valmeMex.valmeMex.generic.PermissionResultCallback;
import valmeMex.valmeMex.generic.PermissionResultCallbackContainer;
import valmeMex.valmeMex.generic.Status;
import valmeMex.valmeMex.helpers.Logger;
import valmeMex.valmeMex.helpers.MixPanel;
import valmeMex.valmeMex.util.Util;

/**
 * A base activity to be used
 */
public class BaseActivity extends Activity {
    /**
     * Holds each pending permission callback under its request code, from the moment the request
     * is made until onRequestPermissionsResult hands the result to it.
     */
    private PermissionResultCallbackContainer permissionCallbacks = new PermissionResultCallbackContainer();
    /**
     * Allows one handler per request code, since a duplicate is rejected in
     * addOnActivityResultHandler. Nothing in this class ever removes an entry.
     */
    private HashMap<Integer, ActivityResultHandler> resultHandlers = new HashMap<>();

    /**
     * The field initializers above have already run, so the map exists when the hook adds
     * handlers. A subclass's own fields, however, are not yet initialized when its override of the
     * hook runs here.
     */
    public BaseActivity() {
        initializeActivityResultHandlers();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass that calls super.onCreate gets a black status bar on Lollipop and later.
        this.setStatusBarColor(Color.BLACK);
    }

    /**
     * In this overload the OK listener does nothing, so the button only dismisses the dialog, and
     * no cancel listener is set.
     */
    public final void displayErrorDialog(String title, String message, String okButtonText) {
        this.displayErrorDialog(title, message, okButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }, null);
    }

    public final void displayErrorDialog(String title, String message, String okButtonText, DialogInterface.OnClickListener okClickListener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = getAlertDialogBuilder(this);
        builder.setTitle(title).setMessage(message).setPositiveButton(okButtonText, okClickListener);
        // A null cancel listener leaves the builder's default cancel behaviour in place.
        if(cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }

        builder.show();
    }

    /**
     * Static, so any Context can build dialogs in this style. API 21 and later get the Material
     * alert theme, and older versions get the default theme.
     */
    public static final AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(context);
    }

    /**
     * Asks only for permissions not yet held. For example, given CAMERA and a location permission
     * with CAMERA already granted, only the location permission is requested. When nothing is
     * needed, the callback runs synchronously with an empty array and Success, and nothing is
     * registered. The callback must be non-null.
     */
    protected final void explicitlyRequestPermission(Collection<String> permissions, int requestCode, PermissionResultCallback callback) {
        List<String> permissionsNeeded = new ArrayList<>();

        for(String permissionString : permissions) {
            // Any result other than PERMISSION_GRANTED counts as not granted.
            if(ContextCompat.checkSelfPermission(this, permissionString) != PackageManager.PERMISSION_GRANTED) {
                Logger.logDebug("permission " + permissionString + " was not already granted, adding it to list");
                permissionsNeeded.add(permissionString);
            }
        }

        if(permissionsNeeded.size() == 0) {
            callback.onPermissionResult(new int[0], Status.Success);
        } else {
            String[] permissionArray = new String[permissionsNeeded.size()];
            permissionsNeeded.toArray(permissionArray);
            // The callback is registered before the request goes out, so it is in the container
            // when the result arrives.
            this.permissionCallbacks.registerCallback(requestCode, callback);
            ActivityCompat.requestPermissions(this, permissionArray, requestCode);
        }

    }

    /**
     * Throws IllegalStateException if the code is already taken, so each request code maps to
     * exactly one handler.
     */
    protected final void addOnActivityResultHandler(int requestCode, ActivityResultHandler resultHandler) {
        if(this.resultHandlers.containsKey(requestCode)) {
            throw new IllegalStateException("already have a result handler for request code: " + requestCode);
        } else {
            this.resultHandlers.put(requestCode, resultHandler);
        }
    }

    protected void initializeActivityResultHandlers() {
    }

    /**
     * A request code with no registered handler is silently ignored after the superclass call.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.resultHandlers.containsKey(requestCode)) {
            this.resultHandlers.get(requestCode).onActivityResult(resultCode, data);
        }

    }

    /**
     * Does nothing below Lollipop. The translucent-status flag is cleared and the
     * draw-system-bar-backgrounds flag is added, because the window needs both for the colour set
     * here to show.
     */
    protected final void setStatusBarColor(int colorToUse) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorToUse);
        }

    }

    public void onLowMemory() {
        super.onLowMemory();
        // Uses the simple name of the concrete subclass, so each screen is reported under its own
        // name.
        MixPanel.getInstance().trackLowMemory(this.getClass().getSimpleName());
    }

    /**
     * For example, GRANTED then DENIED gives Failure. The raw grantResults array is still passed
     * through to the callback unchanged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.logDebug("recieved permission result with requestCode: " + requestCode + "for permissions: " + Util.arrayToString(permissions) + " results: " + Arrays.toString(grantResults));
        // An empty result array counts as failure, as does any single entry that is not
        // granted. Success needs at least one result, and every result must be granted.
        boolean success = grantResults.length != 0;

        for(int i = 0; i < grantResults.length; ++i) {
            // Stops at the first result that is not granted, because one failure decides the
            // outcome.
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                success = false;
                break;
            }
        }

        this.permissionCallbacks.executeCallback(requestCode, grantResults, Status.fromBoolean(success));
    }
}
