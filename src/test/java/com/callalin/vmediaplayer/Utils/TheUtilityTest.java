/*
 * Checks that TheUtility.humanReadableByteCount keeps counts below one unit in bytes and prints
 * larger ones to one decimal, in 1000-based SI or 1024-based binary units.
 */
package com.callalin.vmediaplayer.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TheUtilityTest {

    @Test
    public void byteCountsStayInBytesBelowOneUnitAndUseSiOrBinaryUnits() {
        assertEquals("1023 B", TheUtility.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", TheUtility.humanReadableByteCount(1024, false));
        assertEquals("1.0 kB", TheUtility.humanReadableByteCount(1000, true));
        assertEquals("1.5 MiB", TheUtility.humanReadableByteCount(1536 * 1024, false));
        // 2,147,483,648 divided by 1000 cubed is about 2.147, which is expected as 2.1 GB.
        assertEquals("2.1 GB", TheUtility.humanReadableByteCount(2_147_483_648L, true));
    }
}
