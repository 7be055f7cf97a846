package com.callalin.vmediaplayer.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Same behaviour as ScreenUtil, with the same parameter strings and the same -1 default.
 */
public class ScreenUtility {

    public final static String PIXEL = "pixel";
    public final static String DPI = "dpi";

    /**
     * PIXEL gives widthPixels and DPI gives xdpi. Unknown strings return -1f, and null throws.
     */
    public static float getDeviceWidth(Context context, String parameter) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        switch (parameter) {
            case PIXEL:
                return displayMetrics.widthPixels;
            case DPI:
                return displayMetrics.xdpi;
            default:
                return -1f;
        }
    }

    /**
     * PIXEL gives heightPixels and DPI gives ydpi. Unknown strings return -1f, and null throws.
     */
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
