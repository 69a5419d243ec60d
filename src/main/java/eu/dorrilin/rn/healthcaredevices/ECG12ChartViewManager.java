/*
 * Registers the ECG chart as a React Native view named ECG12ChartViewManager. It creates
 * ECG12ChartViewWithProps instances and forwards the backgroundColor prop to them.
 */
package eu.dorrilin.rn.healthcaredevices;

import android.util.Log;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import eu.dorrilin.android.healthcaredevices.cardioline.ECG12ChartView;

public class ECG12ChartViewManager extends SimpleViewManager<ECG12ChartView> {

  private static final String REACT_CLASS = "ECG12ChartViewManager";
  private static final String TAG = "ECG12ChartViewManager";
  
  public ECG12ChartViewManager() {
    try {
      // A failure to set the chart license is only logged, so the manager is still built.
      ECG12ChartView.setRuntimeLicenseKey("SCICHART_LICENSE_KEY_PLACEHOLDER");
    } catch (Exception e) {
      Log.e(TAG, "Error when applying the SciChart license", e);
    }
  }

  @Override
  protected ECG12ChartView createViewInstance(final ThemedReactContext context) {
    // Returns the subclass because ECG12ChartViewModule casts resolved views to it.
    return new ECG12ChartViewWithProps(context);
  }

  @ReactProp(name = "backgroundColor")
  @Override
  public void setBackgroundColor(ECG12ChartView view, int color) {
    Log.i(TAG, "Updating color => " + view + " -- " + color);
    view.setBackgroundColor(color);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

}
