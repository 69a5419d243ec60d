// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.scale;

import java.util.List;
import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;
import prideno.fr.bleframework.event.common.BLECommandEvent;

public class ScaleV2ProfilesEvent extends BLECommandEvent {
    private final List<ScaleV2ProfileData> profiles;

    public ScaleV2ProfilesEvent(String mac, CommandFactory.BLECommand command, int error, List<ScaleV2ProfileData> profiles) {
        super(mac, command, error);
        this.profiles = profiles;
    }

    public List<ScaleV2ProfileData> getProfiles() {
        return profiles;
    }
}
