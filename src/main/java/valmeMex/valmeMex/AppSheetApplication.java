package valmeMex.valmeMex;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application class, named in the manifest. It keeps the application context for the
 * helpers that have none of their own.
 */
public class AppSheetApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Null until the host has created the application.
     */
    public static Context getContext() {
        return context;
    }
}
