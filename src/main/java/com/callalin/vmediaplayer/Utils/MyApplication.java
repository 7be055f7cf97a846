/*
 * Keeps a static reference to the running Application, set in onCreate, so code without a Context
 * can reach it.
 */
package com.callalin.vmediaplayer.Utils;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        synchronized (MyApplication.class) {
            return mInstance;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
