/*
 * Holds one device's MAC and type and forwards each action to its Controller, passing itself as
 * the argument. connect is the only place a listener is set, and it stores the listener before
 * calling the controller, so getDeviceListener already returns it during connectDevice.
 */
package eu.dorrilin.android.healthcaredevices;

import java.io.IOException;

public class Device {
    private final Controller controller;
    private final String mac;
    private final DeviceType deviceType;
    /**
     * Null until connect is called. Each later connect replaces it, and disconnect leaves it in
     * place.
     */
    private DeviceListener deviceListener;

    public Device(Controller controller, DeviceType deviceType, String mac) {
        this.controller = controller;
        this.mac = mac;
        this.deviceType = deviceType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getMac() {
        return mac;
    }

    public DeviceListener getDeviceListener() {
        return deviceListener;
    }

    public void connect(DeviceListener deviceListener) throws IOException {
        this.deviceListener = deviceListener;
        controller.connectDevice(this);
    }

    public void disconnect() throws IOException {
        controller.disconnectDevice(this);
    }

    public void captureData() throws IOException {
        controller.captureData(this);
    }

    public void stopDataCapture() throws IOException {
        controller.stopDataCapture(this);
    }

    public void getBatteryLevel() throws IOException {
        controller.getBatteryLevel(this);
    }
}
