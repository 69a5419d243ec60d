// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.glucometer;

import prideno.fr.bleframework.data.glucometer.GlucometerData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class GlucometerMeasurementEvent extends BLEEvent {
    private final GlucometerData measurementData;

    public GlucometerMeasurementEvent(String mac, GlucometerData measurementData) {
        super(mac);
        this.measurementData = measurementData;
    }

    public GlucometerData getMeasurementData() {
        return measurementData;
    }
}
