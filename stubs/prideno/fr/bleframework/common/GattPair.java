// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.common;

import java.util.UUID;

/**
 * A service and one of its characteristics, each given by its 16-bit UUID ("FFE0") on the
 * Bluetooth base UUID.
 */
public class GattPair {
    private final UUID service;
    private final UUID characteristic;

    public GattPair(String service, String characteristic) {
        this.service = uuid16(service);
        this.characteristic = uuid16(characteristic);
    }

    static UUID uuid16(String uuid) {
        return UUID.fromString("0000" + uuid + "-0000-1000-8000-00805F9B34FB");
    }

    public UUID getService() {
        return service;
    }

    public UUID getCharacteristic() {
        return characteristic;
    }
}
