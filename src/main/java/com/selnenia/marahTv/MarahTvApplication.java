package com.selnenia.marahTv;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for classes that are handed none, such as AudioHelper.
 */
public class MarahTvApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
