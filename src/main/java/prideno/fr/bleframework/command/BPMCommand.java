/*
 * Builds byte arrays for blood-pressure-monitor commands in two forms. One form is a single
 * command byte. The BW_BT1 form is five bytes: a two-byte header followed by a three-byte body
 * copied from a constant table. The clock builder encodes a timestamp into six date and time
 * bytes. No state is kept, and every call returns a freshly allocated array, so callers may change
 * the result without touching the constant tables.
 */
package prideno.fr.bleframework.command;

import java.util.Calendar;
import java.util.Locale;

public class BPMCommand {

    private static final byte LAUNCH = 0x01;
    private static final byte TURNOFF = 0x02;
    private static final byte GET_HISTORY_DATA = 0x03;
    private static final byte RESPONSE = 0x04;
    private static final byte GET_BATTERY_LEVEL = 0x05;
    private static final byte GET_SERIAL_NUMBER = 0x06;

    /**
     * Prefix copied into bytes 0 and 1 of every five-byte BW_BT1 command.
     */
    private static final byte[] BW_BT1_CMD_HEADER = new byte[]{0x5A, 0x00};

    /**
     * Three-byte bodies, each copied in order into bytes 2 to 4 after the header.
     */
    private static final byte[] BW_BT1_CMD_LAUNCH = new byte[]{0x01, 0x01, 0x00};
    private static final byte[] BW_BT1_CMD_TURN_OFF = new byte[]{0x01, 0x02, 0x03};
    private static final byte[] BW_BT1_CMD_GET_BATTERY_LEVEL = new byte[]{0x01, 0x05, 0x04};
    private static final byte[] BW_BT1_CMD_SET_MAM_MODE = new byte[]{0x01, 0x10, 0x11};
    private static final byte[] BW_BT1_CMD_SET_SINGLE_MODE = new byte[]{0x01, 0x11, 0x10};
    private static final byte[] BW_BT1_CMD_GET_MODE = new byte[]{0x01, 0x12, 0x13};
    private static final byte[] BW_BT1_CMD_GET_SN = new byte[]{0x01, 0x06, 0x07};
    private static final byte[] BW_BT1_CMD_GET_SYSTEM_CLOCK = new byte[]{0x01, 0x13, 0x12};

    /**
     * Headerless single-byte form; the other one-byte builders follow the same pattern with their
     * own constant.
     */
    public static byte[] launchCommand() {
        return new byte[]{LAUNCH};
    }

    public static byte[] launchCommand_BW_BT1() {

        // Header then body, so this returns 0x5A, 0x00, 0x01, 0x01, 0x00.
        byte[] cmd = new byte[5];
        cmd[0] = BW_BT1_CMD_HEADER[0];
        cmd[1] = BW_BT1_CMD_HEADER[1];
        cmd[2] = BW_BT1_CMD_LAUNCH[0];
        cmd[3] = BW_BT1_CMD_LAUNCH[1];
        cmd[4] = BW_BT1_CMD_LAUNCH[2];

        return cmd;
    }

    public static byte[] turnOffCommand() {
        return new byte[]{TURNOFF};
    }

    public static byte[] turnOffCommand_BW_BT1() {

        byte[] cmd = new byte[5];
        cmd[0] = BW_BT1_CMD_HEADER[0];
        cmd[1] = BW_BT1_CMD_HEADER[1];
        cmd[2] = BW_BT1_CMD_TURN_OFF[0];
        cmd[3] = BW_BT1_CMD_TURN_OFF[1];
        cmd[4] = BW_BT1_CMD_TURN_OFF[2];

        return cmd;
    }

    public static byte[] getHistoryDataCommand() {
        return new byte[]{GET_HISTORY_DATA};
    }

    public static byte[] responseCommand() {
        return new byte[]{RESPONSE};
    }

    public static byte[] getBatteryLevelCommand() {
        return new byte[]{GET_BATTERY_LEVEL};
    }

    public static byte[] getBatteryLevelCommand_BW_BT1() {

        byte[] cmd = new byte[5];
        cmd[0] = BW_BT1_CMD_HEADER[0];
        cmd[1] = BW_BT1_CMD_HEADER[1];
        cmd[2] = BW_BT1_CMD_GET_BATTERY_LEVEL[0];
        cmd[3] = BW_BT1_CMD_GET_BATTERY_LEVEL[1];
        cmd[4] = BW_BT1_CMD_GET_BATTERY_LEVEL[2];

        return cmd;
    }

    public static byte[] getSerialNumberCommand() {
        return new byte[]{GET_SERIAL_NUMBER};
    }

    public static byte[] setMAMModeCommand_BW_BT1() {

        byte[] cmd = new byte[5];
        cmd[0] = BW_BT1_CMD_HEADER[0];
        cmd[1] = BW_BT1_CMD_HEADER[1];
        cmd[2] = BW_BT1_CMD_SET_MAM_MODE[0];
        cmd[3] = BW_BT1_CMD_SET_MAM_MODE[1];
        cmd[4] = BW_BT1_CMD_SET_MAM_MODE[2];

        return cmd;
    }

    public static byte[] setSingleModeCommand_BW_BT1() {

        byte[] cmd = new byte[5];
        cmd[0] = BW_BT1_CMD_HEADER[0];
        cmd[1] = BW_BT1_CMD_HEADER[1];
        cmd[2] = BW_BT1_CMD_SET_SINGLE_MODE[0];
        cmd[3] = BW_BT1_CMD_SET_SINGLE_MODE[1];
        cmd[4] = BW_BT1_CMD_SET_SINGLE_MODE[2];

        return cmd;
    }

    public static byte[] getModeCommand_BW_BT1() {

        byte[] cmd = new byte[5];
        cmd[0] = BW_BT1_CMD_HEADER[0];
        cmd[1] = BW_BT1_CMD_HEADER[1];
        cmd[2] = BW_BT1_CMD_GET_MODE[0];
        cmd[3] = BW_BT1_CMD_GET_MODE[1];
        cmd[4] = BW_BT1_CMD_GET_MODE[2];

        return cmd;
    }

    public static byte[] getSerialNumberCommand_BW_BT1() {

        byte[] cmd = new byte[5];
        cmd[0] = BW_BT1_CMD_HEADER[0];
        cmd[1] = BW_BT1_CMD_HEADER[1];
        cmd[2] = BW_BT1_CMD_GET_SN[0];
        cmd[3] = BW_BT1_CMD_GET_SN[1];
        cmd[4] = BW_BT1_CMD_GET_SN[2];

        return cmd;
    }

    /**
     * Unlike the other BW_BT1 builders, no header is added; the six bytes hold only the
     * timestamp's fields in the default time zone.
     */
    public static byte[] setSystemClockCommand_BW_BT1(long timestamp) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(timestamp);

        byte[] cmd = new byte[6];
        // Year is sent as an offset from 2000 and cast to a byte, keeping only the low 8 bits:
        // year 2000 + 30 becomes 30.
        cmd[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        // Calendar.MONTH counts from 0, so adding 1 sends months as 1 to 12.
        cmd[1] = (byte) (calendar.get(Calendar.MONTH) + 1);
        cmd[2] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY gives 0 to 23, not a 12-hour value.
        cmd[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        cmd[4] = (byte) calendar.get(Calendar.MINUTE);
        cmd[5] = (byte) calendar.get(Calendar.SECOND);

        return cmd;
    }

    public static byte[] getSystemClockCommand_BW_BT1() {

        byte[] cmd = new byte[5];
        cmd[0] = BW_BT1_CMD_HEADER[0];
        cmd[1] = BW_BT1_CMD_HEADER[1];
        cmd[2] = BW_BT1_CMD_GET_SYSTEM_CLOCK[0];
        cmd[3] = BW_BT1_CMD_GET_SYSTEM_CLOCK[1];
        cmd[4] = BW_BT1_CMD_GET_SYSTEM_CLOCK[2];

        return cmd;
    }
}
