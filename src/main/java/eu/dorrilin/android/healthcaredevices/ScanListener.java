/*
 * Callbacks for one scan. scanStarted hands over the ScanHandle used to stop it.
 */
package eu.dorrilin.android.healthcaredevices;

public interface ScanListener {

    void scanStarted(ScanHandle scanHandle);

    void deviceFound(Device device);

    void scanStopped();
}
