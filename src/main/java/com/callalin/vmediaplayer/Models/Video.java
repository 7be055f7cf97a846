package com.callalin.vmediaplayer.Models;

import java.io.Serializable;

/**
 * A video of the media store. Serializable, as the player receives its playlist in a Bundle.
 */
public class Video implements Serializable {
    private final String title;
    private final String data;
    /**
     * Already formatted for display, so it sorts as text, not by time; fetchAllVideos gives the
     * order.
     */
    private final String dateAdded;

    /**
     * @param data      the video file's path
     * @param dateAdded when the media store added it, as text to show
     */
    public Video(String title, String data, String dateAdded) {
        this.title = title;
        this.data = data;
        this.dateAdded = dateAdded;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public String getDateAdded() {
        return dateAdded;
    }
}
