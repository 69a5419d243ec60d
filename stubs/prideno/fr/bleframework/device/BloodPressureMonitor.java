// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.command.BPMCommand;
import prideno.fr.bleframework.data.bpm.BPMData;
import prideno.fr.bleframework.data.bpm.BPMDeviceInfo;
import prideno.fr.bleframework.data.bpm.BPMState;
import prideno.fr.bleframework.event.bpm.BPMDeviceInfoEvent;
import prideno.fr.bleframework.event.bpm.BPMMeasurementEvent;
import prideno.fr.bleframework.event.bpm.BPMStateEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 * Commands: BPMCommand's BW_BT1 commands.
 * Notification, by its byte 0:
 * <ul>
 * <li>0x01 a measurement: byte 1 systolic, byte 2 diastolic (mmHg), byte 3 pulse</li>
 * <li>0x02 a state: byte 1 the state's identifier, bytes 2-3 the cuff pressure (mmHg), big-endian</li>
 * <li>0x05 the battery: byte 1 its level (%)</li>
 * </ul>
 */
public class BloodPressureMonitor extends GenericDevice {
    public BloodPressureMonitor(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
    }

    @Override
    public int getType() {
        return DeviceFactory.Device.BLOOD_PRESSURE_MONITOR.getType();
    }

    private static final byte MEASUREMENT = 0x01;
    private static final byte STATE = 0x02;
    private static final byte BATTERY_LEVEL = 0x05;

    public void setSingleMode() {
        sendCommand(BPMCommand.setSingleModeCommand_BW_BT1());
    }

    public void launch() {
        sendCommand(BPMCommand.launchCommand_BW_BT1());
    }

    public void getBatteryLevel() {
        sendCommand(BPMCommand.getBatteryLevelCommand_BW_BT1());
    }

    @Override
    protected void onNotification(byte[] value) {
        String mac = getBleDevice().getAddress();
        if (value.length >= 4 && value[0] == MEASUREMENT) {
            getBleCenter().postBLEEvent(new BPMMeasurementEvent(mac,
                    new BPMData(Tool.uint(value[1]), Tool.uint(value[2]), Tool.uint(value[3]))));
        } else if (value.length >= 4 && value[0] == STATE) {
            getBleCenter().postBLEEvent(new BPMStateEvent(mac, new BPMState(Tool.uint(value[1])),
                    Tool.uint(value[2]) * 256 + Tool.uint(value[3])));
        } else if (value.length >= 2 && value[0] == BATTERY_LEVEL) {
            getBleCenter().postBLEEvent(new BPMDeviceInfoEvent(mac, new BPMDeviceInfo(Tool.uint(value[1]))));
        }
    }
}
