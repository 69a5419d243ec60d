// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.common;

public class BLEDeviceReachabilityEvent extends BLEEvent {
    private final boolean reachable;

    public BLEDeviceReachabilityEvent(String mac, boolean reachable) {
        super(mac);
        this.reachable = reachable;
    }

    public boolean isReachable() {
        return reachable;
    }
}
