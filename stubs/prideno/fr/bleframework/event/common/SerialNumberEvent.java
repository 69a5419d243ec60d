// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.common;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.SerialNumber;

public class SerialNumberEvent extends BLECommandEvent {
    private final SerialNumber serialNumber;

    public SerialNumberEvent(String mac, CommandFactory.BLECommand command, int error, SerialNumber serialNumber) {
        super(mac, command, error);
        this.serialNumber = serialNumber;
    }

    public SerialNumber getSerialNumber() {
        return serialNumber;
    }
}
