/*
 * Pins the exact bytes returned by the static BPMCommand and PFECommand builders; no device or
 * Bluetooth state is involved.
 */
package prideno.fr.bleframework.command;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CommandPayloadsTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Narrowing keeps the low eight bits, so values such as 0xE8 can be written as plain
            // ints.
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void bpmCommands() {
        assertArrayEquals(bytes(0x01), BPMCommand.launchCommand());
        assertArrayEquals(bytes(0x02), BPMCommand.turnOffCommand());
        assertArrayEquals(bytes(0x03), BPMCommand.getHistoryDataCommand());
        assertArrayEquals(bytes(0x04), BPMCommand.responseCommand());
        assertArrayEquals(bytes(0x05), BPMCommand.getBatteryLevelCommand());
        assertArrayEquals(bytes(0x06), BPMCommand.getSerialNumberCommand());

        // Each frame is 0x5A, 0x00, 0x01, the command code, and a last byte equal to the XOR of
        // the three bytes before it, e.g. 0x00 ^ 0x01 ^ 0x05 = 0x04.
        assertArrayEquals(bytes(0x5A, 0x00, 0x01, 0x01, 0x00), BPMCommand.launchCommand_BW_BT1());
        assertArrayEquals(bytes(0x5A, 0x00, 0x01, 0x02, 0x03), BPMCommand.turnOffCommand_BW_BT1());
        assertArrayEquals(bytes(0x5A, 0x00, 0x01, 0x05, 0x04), BPMCommand.getBatteryLevelCommand_BW_BT1());
        assertArrayEquals(bytes(0x5A, 0x00, 0x01, 0x10, 0x11), BPMCommand.setMAMModeCommand_BW_BT1());
        assertArrayEquals(bytes(0x5A, 0x00, 0x01, 0x11, 0x10), BPMCommand.setSingleModeCommand_BW_BT1());
        assertArrayEquals(bytes(0x5A, 0x00, 0x01, 0x12, 0x13), BPMCommand.getModeCommand_BW_BT1());
        assertArrayEquals(bytes(0x5A, 0x00, 0x01, 0x06, 0x07), BPMCommand.getSerialNumberCommand_BW_BT1());
        assertArrayEquals(bytes(0x5A, 0x00, 0x01, 0x13, 0x12), BPMCommand.getSystemClockCommand_BW_BT1());

        Calendar calendar = Calendar.getInstance();
        calendar.set(2021, Calendar.MARCH, 4, 5, 6, 7);
        // The year comes out as its last two digits, 21, and the month as 3, one-based, since
        // Calendar.MARCH is 2. The calendar's milliseconds are left as they were and do not show
        // in the payload.
        assertArrayEquals(bytes(21, 3, 4, 5, 6, 7), BPMCommand.setSystemClockCommand_BW_BT1(calendar.getTimeInMillis()));
    }

    @Test
    public void pfeCommands() {
        List<byte[]> sameForAll = Arrays.asList(PFECommand.increaseESTreatmentIntensityCommand(2),
                PFECommand.decreaseESTreatmentIntensityCommand(2), PFECommand.cleanESTreatmentIntensityCommand(2));
        for (byte[] command : sameForAll) {
            // All three builders give the same two bytes for argument 2.
            assertArrayEquals(bytes(0x01, 0x02), command);
        }
        // 300 is 0x12C; only its low byte 0x2C remains.
        assertArrayEquals(bytes(0x2C), PFECommand.setESTreatmentProgramCommand(300));
        assertArrayEquals(bytes(0x01, 0x03), PFECommand.setESTreatmentSuspensinCommand(true, 3));
        assertArrayEquals(bytes(0x00, 0x03), PFECommand.setESTreatmentSuspensinCommand(false, 3));
        // 1000 and 300 each take two bytes, high first: 0x03 0xE8 and 0x01 0x2C.
        assertArrayEquals(bytes(0x02, 5, 0x11, 1, 1, 10, 20, 0x03, 0xE8, 0x01, 0x2C, 60, 7, 8, 9),
                PFECommand.setCustomESProgramCommand(5, 1, 10, 20, 1000, 300, 60, 7, 8, 9));
        // 5 is padded to two bytes, 0x00 0x05, and 300 becomes 0x01 0x2C.
        assertArrayEquals(bytes(4, 0x00, 0x05, 0x01, 0x2C, 6), PFECommand.setCustomKegelProgramCommand(4, 5, 300, 6));
        assertArrayEquals(bytes(2), PFECommand.setMassageProgramCommand(2));
        assertArrayEquals(bytes(1, 9), PFECommand.setVibrationIntensityCommand(1, 9));
    }
}
