// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.scale;

import java.util.List;
import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.scale.ScaleV2MeasurementData;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;
import prideno.fr.bleframework.event.common.BLECommandEvent;

public class ScaleV2MeasurementsEvent extends BLECommandEvent {
    private final ScaleV2ProfileData profile;
    private final List<ScaleV2MeasurementData> measurements;

    public ScaleV2MeasurementsEvent(String mac, CommandFactory.BLECommand command, int error, ScaleV2ProfileData profile, List<ScaleV2MeasurementData> measurements) {
        super(mac, command, error);
        this.profile = profile;
        this.measurements = measurements;
    }

    public ScaleV2ProfileData getProfile() {
        return profile;
    }

    public List<ScaleV2MeasurementData> getMeasurements() {
        return measurements;
    }
}
