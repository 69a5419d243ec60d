// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.bpm;

import prideno.fr.bleframework.data.bpm.BPMData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class BPMMeasurementEvent extends BLEEvent {
    private final BPMData bpmData;

    public BPMMeasurementEvent(String mac, BPMData bpmData) {
        super(mac);
        this.bpmData = bpmData;
    }

    public BPMData getBpmData() {
        return bpmData;
    }
}
