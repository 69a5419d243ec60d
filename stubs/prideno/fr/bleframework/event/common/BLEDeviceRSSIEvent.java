// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.common;

public class BLEDeviceRSSIEvent extends BLEEvent {
    private final int rssi;

    public BLEDeviceRSSIEvent(String mac, int rssi) {
        super(mac);
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }
}
