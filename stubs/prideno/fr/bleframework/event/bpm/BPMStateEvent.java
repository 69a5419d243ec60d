// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.bpm;

import prideno.fr.bleframework.data.bpm.BPMState;
import prideno.fr.bleframework.event.common.BLEEvent;

public class BPMStateEvent extends BLEEvent {
    private final BPMState bpmState;
    private final int pressure;

    public BPMStateEvent(String mac, BPMState bpmState, int pressure) {
        super(mac);
        this.bpmState = bpmState;
        this.pressure = pressure;
    }

    public BPMState getBpmState() {
        return bpmState;
    }

    public int getPressure() {
        return pressure;
    }
}
