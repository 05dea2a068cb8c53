/*
 * Converts density-independent pixels to screen pixels and formats millisecond durations as clock
 * text, both as stateless static helpers.
 */
package jp.zenvebex.tigsdk.internal.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public class DisplayUtils {
    /**
     * Scales by the display density and adds 0.5; e.g. 10 dp at density 2.0 returns 20.5.
     */
    public static float dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        float px = dp * r.getDisplayMetrics().density;
        return px + 0.5f;
    }

    /**
     * Negative input clamps to zero, and hours appear only from one hour up; e.g. 65000 ms gives
     * "01:05" and 3725000 ms gives "1:02:05".
     */
    public static String formatDuration(long positionMillis) {
        int sec = (int) (positionMillis / 1000);
        sec = Math.max(sec, 0);
        int hour = sec / 60 / 60;
        sec = sec % 3600;
        int minute = sec / 60;
        sec = sec % 60;
        if (hour < 1) {
            return String.format(Locale.US,"%02d:%02d", minute, sec);
        }
        return String.format(Locale.US,"%d:%02d:%02d", hour, minute, sec);
    }
}
