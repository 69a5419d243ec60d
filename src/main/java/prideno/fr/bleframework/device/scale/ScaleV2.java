/*
 * Connects to a Bluetooth LE body scale, sends it profile, serial-number and measurement commands,
 * and turns its notification frames into events posted to the BLECenter. The connect overloads
 * open a link that writes to characteristic FFE3 and listens on FFE1 under service FFE0. The
 * command methods then send frames built by CommandFactory or ScaleV2Command, and one callback
 * decodes the replies. Replies carry only status or slot bytes, so each profile command stores the
 * profile it acts on in a field, and the callback attaches that profile to the matching event.
 * Profile lists arrive in three numbered frames gathered into one list, and body-composition
 * readings arrive in two frames merged into one builder and posted 2000 ms after the second. Many
 * incoming frames are acknowledged by echoing their four prefix bytes plus the part byte.
 */
package prideno.fr.bleframework.device.scale;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.ScaleV2Command;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.data.scale.ScaleV2MeasurementData;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.event.common.SerialNumberEvent;
import prideno.fr.bleframework.event.scale.ScaleV2MeasurementEvent;
import prideno.fr.bleframework.event.scale.ScaleV2MeasurementsEvent;
import prideno.fr.bleframework.event.scale.ScaleV2ProfileOperationEvent;
import prideno.fr.bleframework.event.scale.ScaleV2ProfilesEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 * Every command method uses the connection set by a connect overload, so one of those must run
 * before any command is sent.
 */
public class ScaleV2 extends GenericDevice
{
    /**
     * Starts at 0 and is set only when a choose-profile reply reports success. The plain-weight
     * branch compares the current time against it to decide whether a locked reading is posted.
     */
    private long timestampStartMeasurement;

    /**
     * Set by bind, delete, update and choose before each send, and read when the reply arrives.
     * Only one operation is tracked: if a second command is sent before the first reply, that
     * reply is reported with the second profile.
     */
    private ScaleV2ProfileData currentOperatedProfile;
    /**
     * Cleared to null by getProfiles() and filled lazily by saveProfile() as the three list frames
     * arrive. Nothing else clears it, so list frames that arrive without a new getProfiles() call
     * append to the same list.
     */
    private ArrayList<ScaleV2ProfileData> currentOperatedProfiles;
    /**
     * Replaced by every part-one frame and every plain weight frame. Part-two frames add to it, and
     * the delayed post keeps the one that was current when it was scheduled.
     */
    private ScaleV2MeasurementData.Builder currentOperatedMeasurementDataBuilder;

    /**
     * Short 16-bit UUIDs. connect() pairs the service with the control characteristic for writes
     * and with the info characteristic for notifications.
     */
    private static final String					SCALE_V2_SERVICE_UUID									    	= "FFE0";
    private static final String 				SCALE_V2_CONTROL_CHARACTERISTIC_UUID						 	= "FFE3";
    private static final String 				SCALE_V2_INFO_CHARACTERISTIC_UUID						 		= "FFE1";

    /**
     * Weight unit
     */
    public static final int SCALE_V2_MEASUREMENT_UNIT_KG = 1;
    public static final int SCALE_V2_MEASUREMENT_UNIT_LB = 2;
    /**
     * SOURCE retention drops this annotation at compile time. It only marks the unit parameter of
     * chooseProfile(), where the value is forwarded under the "UNIT" key as given.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleMeasurementUnit {}

    /**
     * Values returned by type(), one for each advertised name that it recognises.
     */
    public enum SCALE_V2_TYPE
    {
        SCALE_V2_TYPE_ITO_W,
        SCALE_V2_TYPE_ITO_B,
        SCALE_V2_TYPE_BASIC_W,
        SCALE_V2_TYPE_BASIC_B,
        SCALE_V2_TYPE_XL_W,
        SCALE_V2_TYPE_XL_B,
        SCALE_V2_TYPE_ITO_XL_W,
        SCALE_V2_TYPE_ITO_XL_B
    }

    /**
     * Set by every part-one measurement frame and cleared by the first part-two frame after it.
     * This gives one delayed post per part-one frame, however many part-two frames follow.
     */
    private boolean 	measurementResultSeed;

    /**
     * In seconds. The plain-weight branch multiplies it by 1000, so the window is 15000 ms after a
     * successful choose-profile reply.
     */
    private static final int TOLERANCE_WAITING_TIME												= 15;

    public ScaleV2(Context context, BLECenter bleCenter, BluetoothDevice device)
    {
        super(context, bleCenter, device);
    }

    @Override
    public String displayName()
    {
        String display;
        // A name the system has not cached reads as "null", which no case matches.
        switch (String.valueOf(this.getBleDevice().getName()))
        {
            case "BW-SC2W":
            {
                // Only an exact match with the zh_CN locale gets the Chinese label. Other Chinese
                // locales, such as zh_TW or plain zh, get the English one.
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                {
                    display = "智能版体重秤 (白色)";
                }else {
                    display = "MyScale analyzer (white)";
                }
                break;
            }
            case "BW_SC2B":
            {
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                {
                    display = "智能版体重秤 (黑色)";
                }else {
                    display = "MyScale analyzer (black)";
                }

                break;
            }
            case "BW-SC3W":
            {
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                {
                    display = "基本版体重秤 (白色)";
                }else {
                    display = "MyScale basic (white)";
                }
                break;
            }
            case "BW-SC3B":
            {
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                {
                    display = "基本版体重秤 (黑色)";
                }else {
                    display = "MyScale basic (black)";
                }
                break;
            }
            case "BW-SC4W":
            {
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                {
                    display = "XL版体重秤 (白色)";
                }else {
                    display = "MyScale XL (white)";
                }
                break;
            }
            case "BW-SC4B":
            {
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                {
                    display = "XL版体重秤 (黑色)";
                }else {
                    display = "MyScale XL (black)";
                }
                break;
            }
            case "BW-SC6W":
            {
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                {
                    display = "XL智能版体重秤 (白色)";
                }else {
                    display = "MyScale analyzer XL (white)";
                }
                break;
            }
            case "BW-SC6B":
            {
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                {
                    display = "XL智能版体重秤 (黑色)";
                }else {
                    display = "MyScale analyzer XL (black)";
                }
                break;
            }
            default:
            {
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                {
                    display = "未知体重秤";
                }else {
                    display = "MyScale Unknown";
                }
                break;
            }
        }
        return display;
    }

    public SCALE_V2_TYPE type()
    {
        // Matches the same advertised names as displayName(), which reads the device name
        // separately on each call.
        switch (String.valueOf(this.getBleDevice().getName()))
        {
            case "BW-SC2W":
            {
                return SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_W;
            }
            case "BW_SC2B":
            {
                return SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_B;
            }
            case "BW-SC3W":{
                return SCALE_V2_TYPE.SCALE_V2_TYPE_BASIC_W;
            }
            case "BW-SC3B":
            {
                return SCALE_V2_TYPE.SCALE_V2_TYPE_BASIC_B;
            }
            case "BW-SC4W":
            {
                return SCALE_V2_TYPE.SCALE_V2_TYPE_XL_W;
            }
            case "BW-SC4B":
            {
                return SCALE_V2_TYPE.SCALE_V2_TYPE_XL_B;
            }
            case "BW-SC6W":
            {
                return SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_XL_W;
            }
            case "BW-SC6B":
            {
                return SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_XL_B;
            }
            default:
            {
                // Unmatched names, and a name that reads null, fall back to BASIC_W, so
                // isCommandAvailable() is false for them.
                return SCALE_V2_TYPE.SCALE_V2_TYPE_BASIC_W;
            }

        }
    }

    @Override
    public int getType() { return DeviceFactory.Device.SCALE_V2.getType(); }

    /**
     * True only for the four ITO types. Since type() maps unknown names to BASIC_W, any
     * unrecognised scale is treated as one without profile commands. The plain-weight branch uses
     * this to choose whether locked readings are filtered by the 15-second window.
     */
    public boolean isCommandAvailable() { return type() == SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_W || type() == SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_B || type() == SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_XL_W || type() == SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_XL_B; }

    //-----------------------Communication-----------------------//
    @Override
    public void connect()
    {
        DebugLog.log(this, 1, "connecting to " + this.getBleDevice().getName());
        // The builder registers the connection callback below, so every notification on FFE1
        // reaches onCharacteristicChanged. The connection is stored before it is registered with
        // the BLECenter, so later command methods find it through getBleConnection().
        this.setBleConnection(
                new BLEConnection.Builder(this.getContext(), this.getBleDevice())
                        .gattPairsWrite(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_CONTROL_CHARACTERISTIC_UUID)))
                        .gattPairsNotify(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_INFO_CHARACTERISTIC_UUID)))
                        .bleConnectionCallback(bleConnectionCallback)
                        .build()
        );
        this.getBleCenter().registerBLEConnection(this.getBleConnection());
    }

    /**
     * Same link as connect(), with the builder's autoConnect option set from the argument.
     */
    @Override
    public void connect(boolean autoConnect)
    {
        DebugLog.log(this, 1, "connecting to " + this.getBleDevice().getName());
        this.setBleConnection(
                new BLEConnection.Builder(this.getContext(), this.getBleDevice())
                        .gattPairsWrite(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_CONTROL_CHARACTERISTIC_UUID)))
                        .gattPairsNotify(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_INFO_CHARACTERISTIC_UUID)))
                        .bleConnectionCallback(bleConnectionCallback)
                        .autoConnect(autoConnect)
                        .build()
        );
        this.getBleCenter().registerBLEConnection(this.getBleConnection());
    }

    /**
     * Same link again, with both the UI-thread option and the autoConnect option passed to the
     * builder.
     */
    @Override
    public void connect(boolean isUIThread, boolean autoConnect)
    {
        DebugLog.log(this, 1, "connecting to " + this.getBleDevice().getName());
        this.setBleConnection(
                new BLEConnection.Builder(this.getContext(), this.getBleDevice())
                        .gattPairsWrite(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_CONTROL_CHARACTERISTIC_UUID)))
                        .gattPairsNotify(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_INFO_CHARACTERISTIC_UUID)))
                        .bleConnectionCallback(bleConnectionCallback)
                        .runOnUIThread(isUIThread)
                        .autoConnect(autoConnect)
                        .build()
        );
        this.getBleCenter().registerBLEConnection(this.getBleConnection());
    }

    /**
     * bind a profile
     * @param profile profile data needs to bind
     */
    public void bindProfile(ScaleV2ProfileData profile)
    {
        DebugLog.log(this, 1, "[SCALE V2" + this.getBleDevice().getName() + "] bind profile: " + profile.toString());
        // Stored so the bind reply can build the new profile from this profile's height, age and
        // gender, since the reply carries only a slot number or an error byte.
        currentOperatedProfile = profile;
        Map<String, Object> configurations = new HashMap<>();
        configurations.put("PROFILE", profile);
        configurations.put("MAC", this.getBleDevice().getAddress());
        // The configuration map passes the profile and the device MAC to CommandFactory, which
        // builds the frame for this command.
        this.getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_BIND_PROFILE, configurations), 2);
    }

    /**
     * delete a profile
     * @param profile profile data needs to delete
     */
    public void deleteProfile(ScaleV2ProfileData profile)
    {
        DebugLog.log(this, 1, "[SCALE V2" + this.getBleDevice().getName() + "] delete profile: " + profile.toString());
        // The delete reply carries only a status byte, so the event is built with this stored
        // profile.
        currentOperatedProfile = profile;
        Map<String, Object> configurations = new HashMap<>();
        configurations.put("PROFILE", profile);
        configurations.put("MAC", this.getBleDevice().getAddress());
        this.getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_DELETE_PROFILE, configurations), 2);
    }

    /**
     * update a profile
     * @param profile profile data needs to update
     */
    public void updateProfile(ScaleV2ProfileData profile)
    {
        DebugLog.log(this, 1, "[SCALE V2" + this.getBleDevice().getName() + "] update profile: " + profile.toString());
        // The update reply carries only a status byte, so the event is built with this stored
        // profile.
        currentOperatedProfile = profile;
        Map<String, Object> configurations = new HashMap<>();
        configurations.put("PROFILE", profile);
        configurations.put("MAC", this.getBleDevice().getAddress());
        this.getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_UPDATE_PROFILE, configurations), 2);
    }

    /**
     * get saved profiles in scale
     */
    public void getProfiles()
    {
        DebugLog.log(this, 1, "[SCALE V2" + this.getBleDevice().getName() + "] get profiles");
        // Resetting here makes the three list frames that follow start a fresh list, rather than
        // adding to profiles from an earlier request.
        currentOperatedProfiles = null;
        Map<String, Object> configurations = new HashMap<>();
        configurations.put("MAC", this.getBleDevice().getAddress());
        this.getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_GET_PROFILES, configurations), 2);
    }

    /**
     * choose a profile and the weight unit
     */
    public void chooseProfile(ScaleV2ProfileData profile, @ScaleMeasurementUnit int unit)
    {
        DebugLog.log(this, 1, "[SCALE V2" + this.getBleDevice().getName() + "] choose profile: " + profile.toString() + " unit: " + unit);
        // Stored for the choose reply. That reply's success branch also starts the 15-second
        // window that suppresses locked plain-weight readings.
        currentOperatedProfile = profile;
        Map<String, Object> configurations = new HashMap<>();
        configurations.put("MAC", this.getBleDevice().getAddress());
        configurations.put("UNIT", unit);
        configurations.put("PROFILE", profile);
        this.getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_CHOOSE_PROFILE, configurations), 2);
    }

    /**
     * get the scale serial number
     */
    public void getSN()
    {
        DebugLog.log(this, 1, "[SCALE V2" + this.getBleDevice().getName() + "] get serial number");
        // Serial-number frames come ready-made from ScaleV2Command, with no configuration map. The
        // reply is matched by the GET_SN_ACK prefix in the callback.
        this.getBleConnection().sendCommand(ScaleV2Command.getSN(), 2);
    }

    /**
     * set the scale serial number
     */
    public void setSN(SerialNumber sn)
    {
        DebugLog.log(this, 1, "[SCALE V2" + this.getBleDevice().getName() + "] set serial number: " + sn.toString());
        this.getBleConnection().sendCommand(ScaleV2Command.setSN(sn), 2);
    }

    //-----------------------BLE Connection Callback-----------------------//
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback()
    {
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final byte[] value)
        {
            String mac = ScaleV2.this.getBleDevice().getAddress();
            // The frame must have at least four bytes, because every branch below reads value[3]
            // to tell the frame kinds apart.
            if (value == null || value.length < 4)
            {
                return;
            }
            // The branches are tried in order, and the first whose byte 3 matches the fourth byte
            // of a prefix wins. The profile and measurement branches also require a first byte of
            // 0x08, and most also require a fifth byte.
            if (value.length > 4 && value[0] == (byte)0x08 && value[3] == ScaleV2Command.BIND_PROFILE_PREFIX[3])
            {
                int error = 0;
                ScaleV2ProfileData profile = null;

                // Three status values become error codes 501, 502 and 503. Any other value in byte
                // 4 is taken as the slot number the scale gave the new profile.
                if (value[4] == (byte)0x09){ // profile full
                    error = 501;
                }
                else if (value[4] == (byte)0x0a) // profile existed
                {
                    error = 502;
                }
                else if (value[4] == (byte)0x0b) // parameter error
                {
                    error = 503;
                }
                else{
                    // For example, byte 4 = 0x03 yields a profile with id 3, marked active. Its
                    // height, age and gender come from the profile stored by bindProfile(),
                    // stamped with the time of arrival.
                    profile = new ScaleV2ProfileData(mac, System.currentTimeMillis(), Tool.uint(value[4]), true, currentOperatedProfile.getHeight(), currentOperatedProfile.getAge(), currentOperatedProfile.getGender());
                }

                ScaleV2ProfileOperationEvent event = new ScaleV2ProfileOperationEvent(
                        mac,
                        CommandFactory.BLECommand.SCALE_V2_BIND_PROFILE,
                        error,
                        profile
                );
                ScaleV2.this.getBleCenter().postBLEEvent(event);
            }
            else if (value.length > 4 && value[0] == (byte)0x08 && value[3] == ScaleV2Command.DELETE_PROFILE_PREFIX[3])
            {
                // 0x02 maps to 501 and 0x03 to 504. Every other status, including success, posts
                // error 0 with the stored profile.
                int error = 0;

                if (value[4] == (byte)0x02)  // profile not existed
                {
                    error = 501;
                }
                else if (value[4] == (byte)0x03)  // parameter error
                {
                    error = 504;
                }

                ScaleV2ProfileOperationEvent event = new ScaleV2ProfileOperationEvent(
                        mac,
                        CommandFactory.BLECommand.SCALE_V2_DELETE_PROFILE,
                        error,
                        currentOperatedProfile
                );
                ScaleV2.this.getBleCenter().postBLEEvent(event);
            }
            else if (value.length > 4 && value[0] == (byte)0x08 && value[3] == ScaleV2Command.UPDATE_PROFILE_PREFIX[3])
            {
                // Update uses a different mapping from choose: 0x03 maps to 505 here and 0x04 to
                // 504. Unlisted statuses are reported as 0.
                int error = 0;

                if (value[4] == (byte)0x01)  // ok
                {
                    // nothing
                }
                else if (value[4] == (byte)0x02)  // profile not existed
                {
                    error = 501;
                }
                else if (value[4] == (byte)0x03)  // height or age not correct
                {
                    error = 505;
                }
                else if (value[4] == (byte)0x04)  // profile index not correct
                {
                    error = 504;
                }

                ScaleV2ProfileOperationEvent event = new ScaleV2ProfileOperationEvent(
                        mac,
                        CommandFactory.BLECommand.SCALE_V2_UPDATE_PROFILE,
                        error,
                        currentOperatedProfile
                );
                ScaleV2.this.getBleCenter().postBLEEvent(event);
            }
            else if (value.length > 4 && value[0] == (byte)0x08 && value[3] == ScaleV2Command.CHOOSE_PROFILE_PREFIX[3])
            {
                // 0x01 records the start time and reports 0. 0x02, 0x03 and 0x04 map to 501, 504
                // and 505. An event is posted for every status.
                int error = 0;

                if (value[4] == (byte)0x01)  // ok
                {
                    // Locked plain-weight readings on command-capable scales are ignored for the
                    // next 15000 ms after this moment.
                    timestampStartMeasurement = System.currentTimeMillis();
                }
                else if (value[4] == (byte)0x02)  // profile not existed
                {
                    error = 501;
                }
                else if (value[4] == (byte)0x03)  // profile id not correct
                {
                    error = 504;
                }
                else if (value[4] == (byte)0x04)  // height or age not correct
                {
                    error = 505;
                }

                ScaleV2ProfileOperationEvent event = new ScaleV2ProfileOperationEvent(
                        mac,
                        CommandFactory.BLECommand.SCALE_V2_CHOOSE_PROFILE,
                        error,
                        currentOperatedProfile
                );
                ScaleV2.this.getBleCenter().postBLEEvent(event);
            }
            else if (value.length > 4 && value[0] == (byte)0x08 && value[3] == ScaleV2Command.GET_PROFILES_ACK_PREFIX[3])
            {
                // Echoes the four prefix bytes plus the part number in byte 4, so each list frame
                // is acknowledged whatever its part number, even one that is not decoded below.
                byte[] ack = new byte[] {ScaleV2Command.GET_PROFILES_ACK_PREFIX[0], ScaleV2Command.GET_PROFILES_ACK_PREFIX[1], ScaleV2Command.GET_PROFILES_ACK_PREFIX[2], ScaleV2Command.GET_PROFILES_ACK_PREFIX[3], value[4]};
                ScaleV2.this.getBleConnection().sendCommand(ack, 2);

                // Each of parts 1 and 2 holds three profiles of four bytes each (active, height,
                // age, gender) at offsets 5 to 16. Part 1 gives ids 1 to 3, and part 2 gives ids 4
                // to 6.
                if (value[4] == (byte)0x01 && value.length > 16)
                {
                    saveProfile(1, Tool.uint(value[5]), Tool.uint(value[6]), Tool.uint(value[7]), Tool.uint(value[8]));
                    saveProfile(2, Tool.uint(value[9]), Tool.uint(value[10]), Tool.uint(value[11]), Tool.uint(value[12]));
                    saveProfile(3, Tool.uint(value[13]), Tool.uint(value[14]), Tool.uint(value[15]), Tool.uint(value[16]));
                }
                else if (value[4] == (byte)0x02 && value.length > 16) {
                    saveProfile(4, Tool.uint(value[5]), Tool.uint(value[6]), Tool.uint(value[7]), Tool.uint(value[8]));
                    saveProfile(5, Tool.uint(value[9]), Tool.uint(value[10]), Tool.uint(value[11]), Tool.uint(value[12]));
                    saveProfile(6, Tool.uint(value[13]), Tool.uint(value[14]), Tool.uint(value[15]), Tool.uint(value[16]));
                }
                else if (value[4] == (byte)0x03 && value.length > 12)
                {
                    // Part 3 holds only two profiles, ids 7 and 8, so it needs just 13 bytes.
                    saveProfile(7, Tool.uint(value[5]), Tool.uint(value[6]), Tool.uint(value[7]), Tool.uint(value[8]));
                    saveProfile(8, Tool.uint(value[9]), Tool.uint(value[10]), Tool.uint(value[11]), Tool.uint(value[12]));

                    int error = 0;
                    // The list is posted only when part 3 arrives. It holds whatever parts 1 and 2
                    // saved before it, so a lost earlier frame leaves gaps, and a repeated one
                    // leaves duplicates.
                    ScaleV2ProfilesEvent event = new ScaleV2ProfilesEvent(
                            mac,
                            CommandFactory.BLECommand.SCALE_V2_GET_PROFILES,
                            error,
                            currentOperatedProfiles
                    );
                    ScaleV2.this.getBleCenter().postBLEEvent(event);
                }
            }
            else if (value.length > 4 && value[0] == (byte)0x08 && (value[3] == ScaleV2Command.GET_MEASUREMENT_RECORD_PREFIX[3] || value[3] == ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[3]))
            {
                ScaleV2MeasurementsEvent event = null;
                // A record reply posts an event only for the three statuses below. A 0x01 status
                // whose byte 5 is not zero posts nothing.
                if (value[3] == ScaleV2Command.GET_MEASUREMENT_RECORD_PREFIX[3])
                {
                    int error = 0;
                    // Status 0x01 with a zero in byte 5 means the scale holds no record. That is
                    // reported as error 0 with a null record list.
                    if (value[4] == (byte)0x01 && value.length > 5 && value[5] == (byte)0x00) // OK no measurement
                    {
                        event = new ScaleV2MeasurementsEvent(
                                mac,
                                CommandFactory.BLECommand.SCALE_V2_GET_MEASUREMENT_RECORD,
                                error,
                                currentOperatedProfile,
                                null
                        );
                    }
                    else if (value[4] == (byte)0x02) // profile not existed
                    {
                        error = 501;
                        event = new ScaleV2MeasurementsEvent(
                                mac,
                                CommandFactory.BLECommand.SCALE_V2_GET_MEASUREMENT_RECORD,
                                error,
                                currentOperatedProfile,
                                null
                        );
                    }
                    else if (value[4] == (byte)0x03) // profile id not correct
                    {
                        error = 504;
                        event = new ScaleV2MeasurementsEvent(
                                mac,
                                CommandFactory.BLECommand.SCALE_V2_GET_MEASUREMENT_RECORD,
                                error,
                                currentOperatedProfile,
                                null
                        );
                    }

                    if (event != null) {
                        ScaleV2.this.getBleCenter().postBLEEvent(event);
                    }
                }
                else if (value[3] == ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[3])
                {
                    // A record frame is handled only when it has at least 11 bytes and byte 5 is
                    // odd. Because bytes are signed, values above 0x7F give a negative remainder,
                    // so only 0x01 to 0x7F in odd steps pass.
                    if (value.length > 10 && value[5] % 2 == 1)
                    {
                        // The acknowledgement echoes bytes 4 and 5 after the four prefix bytes.
                        byte[] ack = new byte[] {ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[0], ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[1], ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[2], ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[3], value[4], value[5]};
                        ScaleV2.this.getBleConnection().sendCommand(ack, 2);

                        // record timestamp is read but not forwarded
                        int measurementTimestamp = Tool.uint(value[7]);
                        // Bytes 7 to 10 are read big-endian. For example, 00 00 01 2C gives 1 ×
                        // 256 + 44 = 300.
                        measurementTimestamp = measurementTimestamp * 256 + Tool.uint(value[8]);
                        measurementTimestamp = measurementTimestamp * 256 + Tool.uint(value[9]);
                        measurementTimestamp = measurementTimestamp * 256 + Tool.uint(value[10]);
                    }
                }
            }
            else if (value.length > 5 && value[0] == (byte)0x08 && value[3] == ScaleV2Command.MEASUREMENT_P_PREFIX[3])
            {
                // Part one of a body-composition reading needs 17 bytes. It is acknowledged with
                // part byte 0x01 before it is decoded.
                if (value[5] == (byte)0x01 && value.length > 16)
                {
                    byte[] ack = new byte[] {ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[0], ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[1], ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[2], ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[3], 0x01};
                    ScaleV2.this.getBleConnection().sendCommand(ack, 2);
                    
                    // Arms the delayed post, which the following part-two frame starts.
                    measurementResultSeed = true;

                    // A fresh builder for each part one, so values from an earlier reading cannot
                    // leak into this one.
                    currentOperatedMeasurementDataBuilder = new ScaleV2MeasurementData.Builder(mac, System.currentTimeMillis());

                    // The weight is the 16-bit value in bytes 11 to 12, divided by 20 and rounded
                    // up. For example, 0x07 0xD1 = 2001 gives 2001 / 20 = 100.05, which becomes
                    // 101.
                    int weight = (int)Math.ceil((Tool.uint(value[11]) * 256.0 + Tool.uint(value[12])) / 20.0);
                    currentOperatedMeasurementDataBuilder.weight(weight);

                    // Fat and water are raw 16-bit big-endian values. For example, 0x01 0x2C gives
                    // 300.
                    int fatRate = Tool.uint(value[13]) * 256 + Tool.uint(value[14]);
                    currentOperatedMeasurementDataBuilder.bodyFatPercentage(fatRate);

                    int waterRate = Tool.uint(value[15]) * 256 + Tool.uint(value[16]);
                    currentOperatedMeasurementDataBuilder.waterPercentage(waterRate);

                    // A fat value of zero marks the reading as having no body-composition data.
                    currentOperatedMeasurementDataBuilder.bodyCompoFlag(fatRate != 0);
                }
                else if (value[5] == (byte)0x02 && value.length > 11)
                {
                    // Part two needs 12 bytes and is acknowledged with part byte 0x02. It adds to
                    // the builder left by the last part-one or plain weight frame, so one of those
                    // must come first.
                    byte[] ack = new byte[] {ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[0], ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[1], ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[2], ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[3], 0x02};
                    ScaleV2.this.getBleConnection().sendCommand(ack, 2);

                    // Muscle and BMR are 16-bit big-endian values. Bone weight is the single
                    // unsigned byte at index 9.
                    int muscleRate = Tool.uint(value[7]) * 256 + Tool.uint(value[8]);
                    currentOperatedMeasurementDataBuilder.musclePercentage(muscleRate);

                    int boneWeight = Tool.uint(value[9]);
                    currentOperatedMeasurementDataBuilder.boneWeight(boneWeight);

                    int BMR = Tool.uint(value[10]) * 256 + Tool.uint(value[11]);
                    currentOperatedMeasurementDataBuilder.BMR(BMR);

                    // Part-two readings are marked as tied to a profile and locked. Plain weight
                    // frames set the profile flag to false.
                    currentOperatedMeasurementDataBuilder.profileFlag(true);
                    currentOperatedMeasurementDataBuilder.lockFlag(true);

                    // Only the first part two after a part one schedules a post. Later part-two
                    // frames within the 2000 ms still update the same builder, and their values
                    // show up in the built data.
                    if (measurementResultSeed)
                    {
                        measurementResultSeed = false;
                        // The runnable builds, 2000 ms later, from the builder of this reading.
                        // A part-one frame or a plain weight frame arriving in that window starts
                        // a builder of its own and leaves this one as it is.
                        final ScaleV2MeasurementData.Builder measurementDataBuilder = currentOperatedMeasurementDataBuilder;
                        // The main looper runs the post on the main thread, 2000 ms after this
                        // part two arrives.
                        Handler handlerTimer = new Handler(Looper.getMainLooper());
                        handlerTimer.postDelayed(new Runnable()
                        { @Override public void run()
                            {
                                ScaleV2MeasurementEvent event = new ScaleV2MeasurementEvent(
                                        ScaleV2.this.getBleDevice().getAddress(),
                                        measurementDataBuilder.build()
                                );
                                ScaleV2.this.getBleCenter().postBLEEvent(event);
                            }
                        }, 2000);
                    }
                }
            }
            else if (value.length > 6 && value[0] == (byte)0x08 && value[3] == ScaleV2Command.MEASUREMENT_PREFIX[3])
            {
                // A new builder here throws away any part-one/part-two reading still being
                // assembled. One waiting on the delayed post keeps its own builder.
                currentOperatedMeasurementDataBuilder = new ScaleV2MeasurementData.Builder(mac, System.currentTimeMillis());

                int weight = (int)Math.ceil((Tool.uint(value[5]) * 256.0 + Tool.uint(value[6])) / 20.0);
                // Byte 4 is the lock state: 0 means the weight has settled, and any other value
                // marks an unsettled reading.
                int isCompleted = value[4];
                currentOperatedMeasurementDataBuilder.weight(weight);
                currentOperatedMeasurementDataBuilder.profileFlag(false);
                // The weight comes from bytes 5 to 6 with the same divide-by-20, round-up rule as
                // part one. For example, 0x03 0xE8 = 1000 gives 50.
                currentOperatedMeasurementDataBuilder.lockFlag(isCompleted == 0);

                // On command-capable scales, a locked plain reading goes through the time check
                // below. Unsettled readings, and every reading from other scales, are posted at
                // once.
                if (ScaleV2.this.isCommandAvailable() && isCompleted == 0)
                {
                    // Posts only if more than 15000 ms have passed since the last successful
                    // choose reply. Before any such reply the stored time is 0, so the difference
                    // is large and the reading is posted.
                    if (System.currentTimeMillis() - timestampStartMeasurement > 1000 * TOLERANCE_WAITING_TIME)
                    {
                        ScaleV2MeasurementEvent event = new ScaleV2MeasurementEvent(
                                ScaleV2.this.getBleDevice().getAddress(),
                                currentOperatedMeasurementDataBuilder.build()
                        );
                        ScaleV2.this.getBleCenter().postBLEEvent(event);
                    }
                }
                else {
                    ScaleV2MeasurementEvent event = new ScaleV2MeasurementEvent(
                            ScaleV2.this.getBleDevice().getAddress(),
                            currentOperatedMeasurementDataBuilder.build()
                    );
                    ScaleV2.this.getBleCenter().postBLEEvent(event);
                }
            }
            else if (value.length > 16 && value[0] == ScaleV2Command.GET_SN_ACK_PREFIX[0] && value[1] == ScaleV2Command.GET_SN_ACK_PREFIX[1] && value[3] == ScaleV2Command.GET_SN_ACK_PREFIX[3])
            {
                // Each byte from 4 to 16 holds one decimal digit, joined as digits. For example,
                // device-number bytes 0, 0, 1, 2, 3 give 0·10000 + 0·1000 + 1·100 + 2·10 + 3 =
                // 123.
                SerialNumber.Builder snBuilder = new SerialNumber.Builder();
                // The year takes four digits, month and day two each, and the device number five,
                // so the frame needs 17 bytes.
                snBuilder.year(Tool.uint(value[4]) * 1000 + Tool.uint(value[5]) * 100 + Tool.uint(value[6]) * 10 + Tool.uint(value[7]))
                        .month(Tool.uint(value[8]) * 10 + Tool.uint(value[9]))
                        .day(Tool.uint(value[10]) * 10 + Tool.uint(value[11]))
                        .deviceNumber(Tool.uint(value[12]) * 10000 + Tool.uint(value[13]) * 1000 + Tool.uint(value[14]) * 100 + Tool.uint(value[15]) * 10 + Tool.uint(value[16]));

                SerialNumberEvent event = new SerialNumberEvent(
                        mac,
                        CommandFactory.BLECommand.SCALE_V2_GET_SN,
                        0,
                        snBuilder.build()
                );
                ScaleV2.this.getBleCenter().postBLEEvent(event);
            }
            else if (value[0] == ScaleV2Command.SET_SN_ACK_PREFIX[0] && value[1] == ScaleV2Command.SET_SN_ACK_PREFIX[1] && value[3] == ScaleV2Command.SET_SN_ACK_PREFIX[3])
            {
                // Byte 2 is not compared, and no length beyond the four checked at entry is
                // needed. The event carries no serial number, only error 0.
                SerialNumberEvent event = new SerialNumberEvent(
                        mac,
                        CommandFactory.BLECommand.SCALE_V2_SET_SN,
                        0,
                        null
                );
                ScaleV2.this.getBleCenter().postBLEEvent(event);
            }
        }
    };

    /**
     * Called only from the profile-list branch. Each call stamps the profile with the current time
     * and this device's MAC.
     */
    private void saveProfile(int id, int active, int height, int age, int gender)
    {
        // Created on first use, because getProfiles() leaves the list null until a list frame is
        // decoded.
        if (currentOperatedProfiles == null)
        {
            currentOperatedProfiles = new ArrayList<>();
        }

        // An active byte of 0 gives an inactive profile, and any other value gives an active one.
        // Height, age and gender are passed as unsigned byte values.
        ScaleV2ProfileData profile = new ScaleV2ProfileData(
                getBleDevice().getAddress(),
                System.currentTimeMillis(),
                id,
                active != 0,
                height,
                age,
                gender);
        currentOperatedProfiles.add(profile);
    }
}
