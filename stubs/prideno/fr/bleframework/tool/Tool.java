// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.tool;

public final class Tool {
    private Tool() {
    }

    /**
     * The byte read as unsigned: (byte) 0xFF gives 255.
     */
    public static int uint(byte value) {
        return value & 0xFF;
    }
}
