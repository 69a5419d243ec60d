/*
 * Callbacks held by a Device once connect sets them, and read back through
 * Device.getDeviceListener.
 */
package eu.dorrilin.android.healthcaredevices;

import eu.dorrilin.android.healthcaredevices.data.DeviceData;

public interface DeviceListener {

    void connected();

    void captureError();

    void ready();

    void dataReceived(DeviceData deviceData);

    void disconnected();

    void disconnectError();
}
