/*
 * Owns one BewellController and one CardiolineController and routes each scan request to the
 * controller for its DeviceType. init must run before startScan, because it creates and
 * initializes both controllers. Without it, startScan dereferences a null field.
 */
package eu.dorrilin.android.healthcaredevices;

import android.content.Context;

import eu.dorrilin.android.healthcaredevices.bewell.BewellController;
import eu.dorrilin.android.healthcaredevices.cardioline.CardiolineController;

public class HealthcareDevicesManager {
    private BewellController bewellController;
    private CardiolineController cardiolineController;

    public void init(Context context) {
        bewellController = new BewellController(context);
        bewellController.init();
        cardiolineController = new CardiolineController(context);
        cardiolineController.init();
    }

    public void startScan(DeviceType deviceType, ScanListener scanListener) {
        switch (deviceType) {
            case BW_OXYMETER:
            case BW_THERMOMETER:
            case BW_SCALE:
            case BW_SCALE_V2:
            case BW_BPM:
            case BW_GLUCOMETER:
                bewellController.startScan(deviceType, scanListener);
                break;
            case CARDIOLINE_HDPLUS:
                cardiolineController.startScan(deviceType, scanListener);
                break;
            // A null deviceType throws NullPointerException at the switch itself. This branch is
            // reached only by a DeviceType constant that has no case above.
            default:
                throw new IllegalArgumentException("Invalid device type: " + deviceType);
        }
    }

}
