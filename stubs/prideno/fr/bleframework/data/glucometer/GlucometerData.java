// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.data.glucometer;

public class GlucometerData {
    private final int glucose;

    public GlucometerData(int glucose) {
        this.glucose = glucose;
    }

    public int getGlucose() {
        return glucose;
    }
}
