/*
 * Operations that Device and ScanHandle forward to, each taking the Device it acts on. Every
 * method returns void, and all five per-device operations declare IOException.
 */
package eu.dorrilin.android.healthcaredevices;

import java.io.IOException;

public interface Controller {
    void init();

    void startScan(DeviceType deviceType, ScanListener scanListener);

    void stopScan();

    void connectDevice(Device device) throws IOException;

    void disconnectDevice(Device device) throws IOException;

    void captureData(Device device) throws IOException;

    void stopDataCapture(Device device) throws IOException;

    void getBatteryLevel(Device device) throws IOException;
}
