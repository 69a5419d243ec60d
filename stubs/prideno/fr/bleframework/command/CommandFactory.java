// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.command;

import java.util.Map;

import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;

/**
 * Builds a command from its configuration: "MAC" the scale's address (its six bytes open each
 * profile command), "PROFILE" a ScaleV2ProfileData, "UNIT" the weight unit.
 */
public final class CommandFactory {
    public enum BLECommand {
        SCALE_V2_BIND_PROFILE,
        SCALE_V2_DELETE_PROFILE,
        SCALE_V2_UPDATE_PROFILE,
        SCALE_V2_GET_PROFILES,
        SCALE_V2_CHOOSE_PROFILE,
        SCALE_V2_GET_MEASUREMENT_RECORD,
        SCALE_V2_GET_SN,
        SCALE_V2_SET_SN
    }

    private CommandFactory() {
    }

    /**
     * Parameters after the MAC: bind height, age, gender; delete id; update and choose id, height,
     * age, gender, and choose the unit last.
     */
    public static byte[] getCommand(BLECommand command, Map<String, Object> configurations) {
        byte[] mac = macBytes((String) configurations.get("MAC"));
        ScaleV2ProfileData profile = (ScaleV2ProfileData) configurations.get("PROFILE");
        switch (command) {
            case SCALE_V2_BIND_PROFILE:
                return ScaleV2Command.frame(ScaleV2Command.BIND_PROFILE_PREFIX, concat(mac,
                        (byte) profile.getHeight(), (byte) profile.getAge(), (byte) profile.getGender()));
            case SCALE_V2_DELETE_PROFILE:
                return ScaleV2Command.frame(ScaleV2Command.DELETE_PROFILE_PREFIX, concat(mac, (byte) profile.getId()));
            case SCALE_V2_UPDATE_PROFILE:
                return ScaleV2Command.frame(ScaleV2Command.UPDATE_PROFILE_PREFIX, concat(mac, (byte) profile.getId(),
                        (byte) profile.getHeight(), (byte) profile.getAge(), (byte) profile.getGender()));
            case SCALE_V2_GET_PROFILES:
                return ScaleV2Command.frame(ScaleV2Command.GET_PROFILES_ACK_PREFIX, mac);
            case SCALE_V2_CHOOSE_PROFILE:
                return ScaleV2Command.frame(ScaleV2Command.CHOOSE_PROFILE_PREFIX, concat(mac, (byte) profile.getId(),
                        (byte) profile.getHeight(), (byte) profile.getAge(), (byte) profile.getGender(),
                        ((Integer) configurations.get("UNIT")).byteValue()));
            default:
                throw new IllegalArgumentException("No command built for " + command);
        }
    }

    private static byte[] macBytes(String mac) {
        String[] parts = mac.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    private static byte[] concat(byte[] head, byte... tail) {
        return ScaleV2Command.frame(head, tail);
    }
}
