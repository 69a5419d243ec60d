// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.bpm;

import prideno.fr.bleframework.data.bpm.BPMDeviceInfo;
import prideno.fr.bleframework.event.common.BLEEvent;

public class BPMDeviceInfoEvent extends BLEEvent {
    private final BPMDeviceInfo deviceInfo;

    public BPMDeviceInfoEvent(String mac, BPMDeviceInfo deviceInfo) {
        super(mac);
        this.deviceInfo = deviceInfo;
    }

    public BPMDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
