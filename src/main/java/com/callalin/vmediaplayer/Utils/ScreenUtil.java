/*
 * Reads the default display's metrics and returns its width or height, either in pixels or as
 * physical dots per inch, as chosen by the PIXEL or DPI constant.
 */
package com.callalin.vmediaplayer.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    public final static String PIXEL = "pixel";
    public final static String DPI = "dpi";

    public static float getDeviceWidth(Context context, String parameter) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Metrics are read again on each call, so a screen 1080 pixels wide returns 1080 for
        // PIXEL.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        switch (parameter) {
            case PIXEL:
                return displayMetrics.widthPixels;
            case DPI:
                return displayMetrics.xdpi;
            // Any other parameter gives -1, and a null parameter throws NullPointerException from
            // the String switch.
            default:
                return -1f;
        }
    }

    public static float getDeviceHeight(Context context, String parameter) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        switch (parameter) {
            case PIXEL:
                return displayMetrics.heightPixels;
            case DPI:
                return displayMetrics.ydpi;
            default:
                return -1f;
        }
    }
}
