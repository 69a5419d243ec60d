/*
 * Common type for device readings; getDataType names the concrete kind so consumers can cast.
 */
package eu.dorrilin.android.healthcaredevices.data;

public interface DeviceData {

    DeviceDataType getDataType();
}
