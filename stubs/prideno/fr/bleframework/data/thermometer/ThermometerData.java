// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.data.thermometer;

/**
 * The temperature in tenths of a degree.
 */
public class ThermometerData {
    private final int temperature;

    public ThermometerData(int temperature) {
        this.temperature = temperature;
    }

    public int getTemperature() {
        return temperature;
    }
}
