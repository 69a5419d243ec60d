// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.common;

import android.content.Context;

public final class BLEContext {
    private static BLECenter bleCenter;

    private BLEContext() {
    }

    /**
     * One center per process, made on the first call with the application context.
     */
    public static synchronized BLECenter getBLECenter(Context context) {
        if (bleCenter == null) {
            bleCenter = new BLECenter(context.getApplicationContext());
        }
        return bleCenter;
    }
}
