/*
 * Lets a scan listener end the scan it received through scanStarted by forwarding stopScan to the
 * wrapped Controller.
 */
package eu.dorrilin.android.healthcaredevices;

import java.io.IOException;

public class ScanHandle {
    private final Controller controller;

    public ScanHandle(Controller controller) {
        this.controller = controller;
    }

    public void stopScan() throws IOException {
        controller.stopScan();
    }
}
