/*
 * HealthcareDevicesManager routes CARDIOLINE_HDPLUS scans to CardiolineController and all other
 * constants to BewellController.
 */
package eu.dorrilin.android.healthcaredevices;

public enum DeviceType {
    BW_OXYMETER,
    BW_THERMOMETER,
    BW_SCALE,
    BW_SCALE_V2,
    BW_BPM,
    BW_GLUCOMETER,
    CARDIOLINE_HDPLUS
}
