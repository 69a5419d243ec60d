// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.common;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    /**
     * Logs while BLECenter.DEBUG_LOG_ON is set and the level is at most BLECenter.DEBUG_LOG_LEVEL.
     */
    public static void log(Object source, int level, String message) {
        if (BLECenter.DEBUG_LOG_ON && level <= BLECenter.DEBUG_LOG_LEVEL) {
            Log.d(source.getClass().getSimpleName(), message);
        }
    }
}
