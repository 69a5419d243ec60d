/*
 * Prints a trace of the start instead of asserting: the class Android created, the bridge's
 * modules and view managers, and the device module's constants. It then prints a scan for a known
 * type, stopScan and a scan for an unknown type, each followed by its promise's outcome. It fails
 * only if a cast fails or a call throws.
 */
package eu.dorrilin.homecare.covid19app;

import com.facebook.react.ReactBridgeDouble;
import com.facebook.react.ReactBridgeDouble.PromiseDouble;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import eu.dorrilin.rn.healthcaredevices.HealthcareDeviceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with React Native's part played by ReactBridgeDouble: Android creates MainApplication
 * from the manifest, the packages it lists give their modules, and JS's first calls are made.
 * Run by the README's start command; it prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("Android created " + application.getClass().getName());
        ReactBridgeDouble bridge = new ReactBridgeDouble(true).start(application);
        for (NativeModule module : bridge.modules) {
            System.out.println("module " + module.getName());
        }
        for (ViewManager viewManager : bridge.viewManagers) {
            System.out.println("view manager " + viewManager.getName());
        }
        HealthcareDeviceModule module = bridge.module(HealthcareDeviceModule.class);
        System.out.println("HealthcareDeviceModule.getConstants() = " + module.getConstants());

        // HealthcareDeviceModuleTest expects the unknown type's scan, made last, to be rejected
        // with UNEXPECTED_ERROR.
        call(module, "CARDIOLINE_HDPLUS");
        System.out.println("stopScan()");
        PromiseDouble stopped = new PromiseDouble();
        module.stopScan(stopped.promise);
        System.out.println("  promise " + stopped.await());
        call(module, "NO_SUCH_TYPE");
    }

    /**
     * The call is printed before it is made and its outcome after, so the trace shows which scan a
     * stuck run reached.
     */
    private static void call(HealthcareDeviceModule module, String type) throws Exception {
        System.out.println("scan(\"" + type + "\")");
        PromiseDouble scan = new PromiseDouble();
        module.scan(type, scan.promise);
        System.out.println("  promise " + scan.await());
    }
}
