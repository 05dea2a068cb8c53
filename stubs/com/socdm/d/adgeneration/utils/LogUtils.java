/* Stand-in for AdGeneration's LogUtils (com.socdm.d.adgeneration), an ads SDK not served here: logs with tag "ADG". */
package com.socdm.d.adgeneration.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String message) {
        Log.e("ADG", message);
    }
}
