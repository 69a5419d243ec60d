// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.thermometer;

import prideno.fr.bleframework.data.thermometer.ThermometerData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class ThermometerEvent extends BLEEvent {
    private final ThermometerData thermometerData;

    public ThermometerEvent(String mac, ThermometerData thermometerData) {
        super(mac);
        this.thermometerData = thermometerData;
    }

    public ThermometerData getThermometerData() {
        return thermometerData;
    }
}
