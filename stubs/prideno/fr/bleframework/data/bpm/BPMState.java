// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.data.bpm;

/**
 * A state of the monitor, as its identifier.
 */
public class BPMState {
    private final int identifier;

    public BPMState(int identifier) {
        this.identifier = identifier;
    }

    public int getIdentifier() {
        return identifier;
    }
}
