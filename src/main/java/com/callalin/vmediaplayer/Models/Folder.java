package com.callalin.vmediaplayer.Models;

/**
 * A folder that holds videos, with how many it holds directly and their total size in bytes.
 */
public class Folder {
    private final String name;
    private final String path;
    private int totalVideos;
    /**
     * A long, since the sum of many videos' bytes can pass the range of an int.
     */
    private long totalSize;

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Counts one more video of the given size in bytes.
     */
    public void addVideo(long size) {
        totalVideos++;
        totalSize += size;
    }
}
