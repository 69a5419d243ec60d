package eu.dorrilin.android.healthcaredevices.cardioline;

/**
 * Lists the two ECG resolutions, nV and uV.
 */
public enum ECGResolution {
    nV, uV;
}
