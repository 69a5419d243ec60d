/*
 * Gives JavaScript four commands, each taking a chart view handle and a promise. Each command
 * finds the matching ECG12ChartViewWithProps through the UI manager and calls the same-named
 * method on it. One HealthcareDevicesManager, set up with the React context at construction, is
 * handed to views when they scan. The promise is rejected here only when no view matches the
 * handle; otherwise the view settles it.
 */
package eu.dorrilin.rn.healthcaredevices;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.UIManagerModule;

import eu.dorrilin.android.healthcaredevices.HealthcareDevicesManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ECG12ChartViewModule extends ReactContextBaseJavaModule {

    private static final String TAG = "ECG12ChartViewModule";
    private static final String REACT_CLASS = TAG;
    
    private static final String UNEXPECTED_ERROR = "UNEXPECTED_ERROR";
    /**
     * Shared by every view this module drives. It must be initialised, as the constructor does,
     * before any scan.
     */
    private final HealthcareDevicesManager healthcareDevicesManager = new HealthcareDevicesManager();


    ECG12ChartViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        healthcareDevicesManager.init(reactContext);
    }

    @Override
    public @Nullable Map<String, Object> getConstants() {
        // No constants are exported to JavaScript.
        return new HashMap<>();
    }

    /**
     * The action to run on a resolved view; callOnView supplies the view.
     */
    interface MyLambda {
        void execute(ECG12ChartViewWithProps view);
    }

    @ReactMethod
    public void scanConnectAndCapture(int viewHandle, int scanTimeout, Promise promise) {
        // The view caps scanTimeout, which is in milliseconds, at 25000.
        callOnView(view -> view.scanConnectAndCapture(promise, healthcareDevicesManager, scanTimeout), viewHandle, promise);
    }

    @ReactMethod
    public void stopCaptureAndDisconnect(int viewHandle, Promise promise) {
        callOnView(view -> view.stopCaptureAndDisconnect(promise), viewHandle, promise);
    }

    @ReactMethod
    public void startRecording(int viewHandle, int recordingTime, Promise promise) {
        // recordingTime is in seconds; the view replaces values below 0 or above 300 with 300.
        callOnView(view -> view.startRecording(promise, recordingTime), viewHandle, promise);
    }

    @ReactMethod
    public void stopRecording(int viewHandle, Promise promise) {
        callOnView(view -> view.stopRecording(promise), viewHandle, promise);
    }

    /**
     * Queues a UI block through Utils.runOnExecutor, so the handle is resolved and the action runs
     * on the UI thread when React Native executes its UI blocks.
     */
    private void callOnView(MyLambda lambda, int viewHandle, Promise promise) {
        Utils.runOnExecutor(() -> getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(nativeViewHierarchyManager -> {
            // The cast assumes the handle belongs to a view made by ECG12ChartViewManager. Any
            // other view type throws ClassCastException here. A handle that names no view makes
            // resolveView throw, and that is taken as no view.
            ECG12ChartViewWithProps view;
            try {
                view = (ECG12ChartViewWithProps) nativeViewHierarchyManager.resolveView(viewHandle);
            } catch (IllegalViewOperationException e) {
                view = null;
            }
            if (view != null) {
                lambda.execute(view);
            } else {
                promise.reject(UNEXPECTED_ERROR, "ECG12ChartView not found using handle: " + viewHandle);
            }
        }));
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
