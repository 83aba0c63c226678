/*
 * Keeps one process-wide deadline on the uptime clock that any screen can open and test.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.os.SystemClock;

/**
 * A time window opened by one back press, in which a second press counts as a repeat.
 */
public class BackPressHelper {
    /**
     * 0 until the first start, so the window reads as closed before any press.
     */
    private static long windowEnd;

    public static void startBackPressWindow(long durationMillis) {
        windowEnd = SystemClock.uptimeMillis() + durationMillis;
    }

    public static boolean isBackPressWindowActive() {
        return SystemClock.uptimeMillis() < windowEnd;
    }
}
