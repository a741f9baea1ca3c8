/*
 * Current Unix time in whole seconds, with the millisecond remainder dropped by integer division.
 */
package com.zw.common.utils;

public class SystemTimeClock {

    public static long nowSecondTimestamp()
    {
        return System.currentTimeMillis() / 1000L;
    }

}
