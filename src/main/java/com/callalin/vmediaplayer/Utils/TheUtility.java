package com.callalin.vmediaplayer.Utils;

import android.util.SparseBooleanArray;

import java.util.Locale;

/**
 * Static helpers for formatting sizes and moving list selections.
 */
public class TheUtility {

    /**
     * Formats a byte count with one decimal: in SI units (kB, MB, ... in powers of 1000) when si is
     * true, else in binary ones (KiB, MiB, ... in powers of 1024). Counts below one unit stay in B.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // Example: 1536 bytes with si false gives exponent 1 (log 1536 / log 1024 is about 1.06),
        // prefix "Ki", "1.5 KiB"; with si true, "1.5 kB".
        int exponent = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exponent - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exponent), prefix);
    }

    /**
     * The selections of a list, keyed by position, once the row at position is removed: its own
     * selection goes, and later selections move up with their rows.
     */
    public static SparseBooleanArray selectionsAfterRemoval(SparseBooleanArray selected, int position) {
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selected.size(); i++) {
            int key = selected.keyAt(i);
            if (key != position) {
                // Example: selections {1, 3, 5} with row 3 removed become {1, 4}.
                shifted.put(key > position ? key - 1 : key, true);
            }
        }
        return shifted;
    }
}
