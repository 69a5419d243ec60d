/*
 * React Native calls both methods with the same application context, and each call builds new
 * instances, since nothing is cached in this package.
 */
package eu.dorrilin.rn.healthcaredevices;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The project's modules and view manager, as React Native asks for them.
 */
public class HealthcareDevicesPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new HealthcareDeviceModule(reactContext),
                new ECG12ChartViewModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The one view manager takes no context, unlike the two modules above.
        return Collections.<ViewManager>singletonList(new ECG12ChartViewManager());
    }
}
