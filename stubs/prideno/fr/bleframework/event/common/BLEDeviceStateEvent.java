// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.common;

public class BLEDeviceStateEvent extends BLEEvent {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;
    /**
     * The link went down with an error status.
     */
    public static final int STATE_LINK_LOST = 4;
    /**
     * Connected, services discovered and notifications enabled.
     */
    public static final int STATE_READY = 5;

    private final int connectionState;

    public BLEDeviceStateEvent(String mac, int connectionState) {
        super(mac);
        this.connectionState = connectionState;
    }

    public int getConnectionState() {
        return connectionState;
    }
}
