/*
 * A mutable width and height pair, both starting at 0.
 */
package com.callalin.vmediaplayer.Utils;

public class Size {
    public int width;
    public int height;
}
