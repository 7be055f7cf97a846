package com.callalin.vmediaplayer.Utils;

/**
 * Names and values that the app's classes share.
 */
public interface Constants {

    // The extra that takes a folder from the folder list to its video list, and its keys.
    String FOLDER_PATH_BUNDLE = "folder_path_bundle";
    String FOLDER_PATH = "folder_path";
    String FOLDER_NAME = "folder_name";

    // The extra that takes a playlist to the player, and its keys.
    String VIDEO_INFO = "video_info";
    String VIDEO_LIST = "video_list";
    String VIDEO_INDEX = "video_index";

    // The player's screen size modes, which the screen size button steps through in this order.
    String FIT_SCREEN = "Fit Screen";
    String CROP = "Crop";
    String STRETCH = "Stretch";
    /**
     * The values are also the text shown when the mode changes, so renaming one changes what the
     * user sees.
     */
    String ORIGINAL_SIZE = "100%";
    /**
     * The cycle starts at index 0, Fit Screen.
     */
    String[] SCREEN_SIZES = {FIT_SCREEN, CROP, STRETCH, ORIGINAL_SIZE};

    // Which way a pinch zooms the video.
    String ZOOM_IN = "zoom_in";
    String ZOOM_OUT = "zoom_out";
}
