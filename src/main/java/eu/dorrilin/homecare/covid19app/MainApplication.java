/*
 * Hands React Native its host: the host is built once, with this application as its context, and
 * the same instance is returned on every getReactNativeHost call.
 */
package eu.dorrilin.homecare.covid19app;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import eu.dorrilin.rn.healthcaredevices.HealthcareDevicesPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // React Native's core modules come from MainReactPackage, and HealthcareDevicesPackage adds
      // the healthcare modules and view manager beside them.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
          new HealthcareDevicesPackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
