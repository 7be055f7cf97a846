package com.callalin.vmediaplayer.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.callalin.vmediaplayer.Utils.Constants;
import com.callalin.vmediaplayer.Utils.Size;

/**
 * The surface that shows the video, sized for the screen size mode and zoomed by a percentage of
 * that size. Its parent centres it, so a size larger than the screen is cropped on both sides.
 */
public class ResizeSurfaceView extends SurfaceView implements Constants {

    // Each zoom step adds or takes this many percent, within the bounds below.
    private static final int ZOOM_STEP = 10;
    private static final int MIN_ZOOM = 50;
    private static final int MAX_ZOOM = 300;

    /**
     * A percentage of the mode's size, kept from 50 to 300 in steps of 10.
     */
    private int zoomPercentage = 100;

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the view for the screen size mode, within a surface of the given size, and starts the
     * zoom again at 100%.
     */
    public void adjustSize(float surfaceWidth, float surfaceHeight, int videoWidth, int videoHeight, String screenSize) {
        // Each new mode or video starts at its own size, unzoomed.
        zoomPercentage = 100;
        setSize(getModeSize(surfaceWidth, surfaceHeight, videoWidth, videoHeight, screenSize));
    }

    /**
     * Steps the zoom in or out and sizes the view at that percentage of the mode's size.
     */
    public void zoomVideo(float surfaceWidth, float surfaceHeight, int videoWidth, int videoHeight, String screenSize, String zoomValue) {
        if (ZOOM_IN.equals(zoomValue)) {
            zoomPercentage = Math.min(MAX_ZOOM, zoomPercentage + ZOOM_STEP);
        } else {
            zoomPercentage = Math.max(MIN_ZOOM, zoomPercentage - ZOOM_STEP);
        }
        setSize(getModeSize(surfaceWidth, surfaceHeight, videoWidth, videoHeight, screenSize));
    }

    public int getZoomPercentage() {
        return zoomPercentage;
    }

    /**
     * Fit Screen: the largest size with the video's aspect that fits; Crop: the smallest with that
     * aspect that fills; Stretch: the surface's size; 100%: the video's own size.
     */
    private static Size getModeSize(float surfaceWidth, float surfaceHeight, int videoWidth, int videoHeight, String screenSize) {
        Size size = new Size();
        // Before the video's size is known it is taken to be the surface's.
        if (videoWidth <= 0 || videoHeight <= 0 || STRETCH.equals(screenSize)) {
            size.width = (int) surfaceWidth;
            size.height = (int) surfaceHeight;
            return size;
        }
        // Example: surface 1920x1080, video 640x480: widthScale 3, heightScale 2.25. Fit Screen
        // uses 2.25 and gives 1440x1080. Crop uses 3 and gives 1920x1440, cropped top and bottom.
        float widthScale = surfaceWidth / videoWidth;
        float heightScale = surfaceHeight / videoHeight;
        float scale;
        if (CROP.equals(screenSize)) {
            scale = Math.max(widthScale, heightScale);
        } else if (ORIGINAL_SIZE.equals(screenSize)) {
            scale = 1;
        } else {
            scale = Math.min(widthScale, heightScale);
        }
        size.width = Math.round(videoWidth * scale);
        size.height = Math.round(videoHeight * scale);
        return size;
    }

    private void setSize(Size size) {
        // The view must already have layout params, as it has once inflated from a layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        // Multiplied before dividing, so no precision is lost: 1440 at 110% gives 1440 * 110 / 100
        // = 1584.
        params.width = size.width * zoomPercentage / 100;
        params.height = size.height * zoomPercentage / 100;
        setLayoutParams(params);
    }
}
