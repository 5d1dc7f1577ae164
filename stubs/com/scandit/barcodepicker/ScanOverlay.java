/*
 * Stand-in for the barcode scanner SDK's overlay: the layout drawn over the camera picture, to
 * which the app adds its own buttons.
 */
package com.scandit.barcodepicker;

import android.content.Context;
import android.widget.RelativeLayout;

public class ScanOverlay extends RelativeLayout {

    public ScanOverlay(Context context) {
        super(context);
    }

    /**
     * There is no camera here, so the camera switch, the torch and the viewfinder change nothing.
     */
    public void setCameraSwitchVisibility(int visibility) {
    }

    public void setTorchEnabled(boolean enabled) {
    }

    public void setViewfinderPortraitDimension(float width, float height) {
    }

    public void setViewfinderLandscapeDimension(float width, float height) {
    }
}
