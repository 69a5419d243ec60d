// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.scale;

import prideno.fr.bleframework.data.scale.ScaleV2MeasurementData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class ScaleV2MeasurementEvent extends BLEEvent {
    private final ScaleV2MeasurementData measurement;

    public ScaleV2MeasurementEvent(String mac, ScaleV2MeasurementData measurement) {
        super(mac);
        this.measurement = measurement;
    }

    public ScaleV2MeasurementData getMeasurement() {
        return measurement;
    }
}
