/*
 * Stand-in for the barcode scanner SDK's overlay: the layout drawn over the camera picture, to
 * which the app adds its own buttons. It keeps the viewfinder sizes it is given.
 */
package com.scandit.barcodepicker;

import android.content.Context;
import android.widget.RelativeLayout;

public class ScanOverlay extends RelativeLayout {
    private final float[] viewfinderPortraitDimension = new float[2];
    private final float[] viewfinderLandscapeDimension = new float[2];

    public ScanOverlay(Context context) {
        super(context);
    }

    /**
     * There is no camera here, so the camera switch and the torch change nothing.
     */
    public void setCameraSwitchVisibility(int visibility) {
    }

    public void setTorchEnabled(boolean enabled) {
    }

    public void setViewfinderPortraitDimension(float width, float height) {
        viewfinderPortraitDimension[0] = width;
        viewfinderPortraitDimension[1] = height;
    }

    public void setViewfinderLandscapeDimension(float width, float height) {
        viewfinderLandscapeDimension[0] = width;
        viewfinderLandscapeDimension[1] = height;
    }
}
