/*
 * Stand-in for the payment SDK's logger (not served): writes to the Android log.
 */
package logging;

import android.util.Log;

public class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
