// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.scale;

import prideno.fr.bleframework.data.scale.ScaleMeasurementData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class ScaleMeasurementEvent extends BLEEvent {
    private final ScaleMeasurementData measurement;

    public ScaleMeasurementEvent(String mac, ScaleMeasurementData measurement) {
        super(mac);
        this.measurement = measurement;
    }

    public ScaleMeasurementData getMeasurement() {
        return measurement;
    }
}
