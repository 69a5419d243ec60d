// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.data.scale;

/**
 * The body weight in tenths of a kilogram.
 */
public class ScaleMeasurementData {
    private final boolean weightLock;
    private final int bodyWeight;

    public ScaleMeasurementData(boolean weightLock, int bodyWeight) {
        this.weightLock = weightLock;
        this.bodyWeight = bodyWeight;
    }

    public boolean isWeightLock() {
        return weightLock;
    }

    public int getBodyWeight() {
        return bodyWeight;
    }
}
