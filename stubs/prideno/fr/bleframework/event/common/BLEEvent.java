// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.common;

/**
 * What happened to the device of this MAC; posted on BLECenter's bus.
 */
public class BLEEvent {
    private final String mac;

    public BLEEvent(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
