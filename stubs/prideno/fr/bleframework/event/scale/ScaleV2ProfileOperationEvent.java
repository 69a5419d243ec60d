// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.scale;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;
import prideno.fr.bleframework.event.common.BLECommandEvent;

public class ScaleV2ProfileOperationEvent extends BLECommandEvent {
    private final ScaleV2ProfileData profile;

    public ScaleV2ProfileOperationEvent(String mac, CommandFactory.BLECommand command, int error, ScaleV2ProfileData profile) {
        super(mac, command, error);
        this.profile = profile;
    }

    public ScaleV2ProfileData getProfile() {
        return profile;
    }
}
