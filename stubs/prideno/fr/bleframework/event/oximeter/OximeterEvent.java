// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.oximeter;

import prideno.fr.bleframework.data.oximeter.OximeterData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class OximeterEvent extends BLEEvent {
    private final OximeterData oximeterData;

    public OximeterEvent(String mac, OximeterData oximeterData) {
        super(mac);
        this.oximeterData = oximeterData;
    }

    public OximeterData getOximeterData() {
        return oximeterData;
    }
}
