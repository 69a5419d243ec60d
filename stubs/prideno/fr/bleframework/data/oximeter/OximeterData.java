// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.data.oximeter;

public class OximeterData {
    private final int oxygenContent;
    private final int pulse;

    public OximeterData(int oxygenContent, int pulse) {
        this.oxygenContent = oxygenContent;
        this.pulse = pulse;
    }

    public int getOxygenContent() {
        return oxygenContent;
    }

    public int getPulse() {
        return pulse;
    }
}
