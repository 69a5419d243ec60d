/*
 * Extends the ECG chart so it also drives one device session, whose state is kept in
 * currentStatus. A scan moves IDLE to DISCOVERING, and a found device leads through DISCOVERED,
 * CONNECTING and CONNECTED to CAPTURING_DATA. Recording adds RECORDING and FINALIZING_RECORDING
 * before returning to CAPTURING_DATA, while a dropped link returns to IDLE. Every command resolves
 * its promise at once and reports outcomes only as Utils.sendEvent events. DeviceListenerImpl
 * receives device callbacks and draws each data packet; while recording, it also writes the
 * packet's raw bytes to a file in the app's files directory.
 */
package eu.dorrilin.rn.healthcaredevices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import eu.dorrilin.android.healthcaredevices.Device;
import eu.dorrilin.android.healthcaredevices.DeviceListener;
import eu.dorrilin.android.healthcaredevices.DeviceType;
import eu.dorrilin.android.healthcaredevices.HealthcareDevicesManager;
import eu.dorrilin.android.healthcaredevices.ScanHandle;
import eu.dorrilin.android.healthcaredevices.ScanListener;
import eu.dorrilin.android.healthcaredevices.cardioline.ECG12ChartView;
import eu.dorrilin.android.healthcaredevices.data.DeviceData;
import eu.dorrilin.android.healthcaredevices.data.ECGMeasureData;
import eu.dorrilin.cardioline.ECG12FilteredData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

class ECG12ChartViewWithProps extends ECG12ChartView {

  private static final String TAG = "ECG12ChartViewWithProps";

  /**
   * Upper bound in milliseconds on the scan timeout; see scheduleTimer.
   */
  private static int MAX_SCAN_DELAY = 25 * 1000; // millis
  /**
   * Cleared at scan start and on disconnect; the null checks before capture calls depend on that.
   */
  private Device device;
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  
  enum Status {
    IDLE,
    DISCOVERING,
    DISCOVERED,
    CONNECTING,
    CONNECTED,
    CAPTURING_DATA,
    RECORDING,
    FINALIZING_RECORDING
  }

  private Status currentStatus = Status.IDLE;

  /**
   * The name is fixed, so each new recording overwrites the previous file.
   */
  private static String ECG_DATA_FILENAME = "ecg-data.blob";
  /**
   * In seconds. dataReceived stops recording after recordingTime * 500 packets, so 300 gives
   * 150000.
   */
  private static int MAX_RECORDING_TIME = 5 * 60; // 5 minutes

  private int recordingTime = MAX_RECORDING_TIME;
  private int recordedPacketCount = 0;
  private ReactContext reactContext;
  private final File ecgDataDir;
  private final File ecgDataFile;

  /**
   * Static, so every instance shares it. startRecording replaces it and finalizeRecording closes
   * it.
   */
  private static BufferedOutputStream bufferedOutputStream;

  private ECG12ChartViewWithProps(final Context context) {
    super(context);
    ecgDataDir = reactContext.getFilesDir();
    ecgDataFile = new File(ecgDataDir, ECG_DATA_FILENAME);
  }
  
  /**
   * reactContext must be set first because the files directory comes from it.
   */
  ECG12ChartViewWithProps(final ReactContext context) {
    super(context);
    reactContext = context;
    ecgDataDir = reactContext.getFilesDir();
    ecgDataFile = new File(ecgDataDir, ECG_DATA_FILENAME);
  }

  /**
   * The call is ignored unless the status is IDLE. The promise resolves before that check, so a
   * refused call looks the same as an accepted one, and the scan's progress arrives only as
   * events.
   */
  void scanConnectAndCapture(Promise promise, final HealthcareDevicesManager healthcareDevicesManager, final int scanTimeout) {
    
    promise.resolve(null);
    if (currentStatus != Status.IDLE) {
      return;
    } else {
      device = null;
      resetChart();
    }

    healthcareDevicesManager.startScan(DeviceType.CARDIOLINE_HDPLUS, new ScanListener() {
      @Override
      public void scanStarted(final ScanHandle scanHandle) {
        updateStatus(Status.DISCOVERING);
        // Stops the scan after the timeout unless a device was found first.
        scheduleTimer(scanHandle);
        Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.SCAN_STARTED);
      }

      @Override
      public void deviceFound(final Device device) {
        updateStatus(Status.DISCOVERED);
        Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.DEVICE_FOUND);
        // The first device reported is connected. The status leaves DISCOVERING, so the pending
        // timer will not stop the scan.
        connectAndCapture(device);
      }

      @Override
      public void scanStopped() {
        // Reverts to IDLE only if no device turned up, which leaves a connection in progress
        // alone.
        if (currentStatus == Status.DISCOVERING) {
          updateStatus(Status.IDLE);
        }
        Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.SCAN_STOPPED);
      }

      private void scheduleTimer(final ScanHandle scanHandle) {
        // java.util.Timer runs the task on its own background thread.
        new Timer().schedule(new TimerTask() {
          @Override
          public void run() {
            try {
              if (currentStatus == Status.DISCOVERING) {
                scanHandle.stopScan();
              }
            } catch (IOException e) {
              Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.STOP_SCAN_ERROR);
            }
          }
        }, scanTimeout > MAX_SCAN_DELAY ? MAX_SCAN_DELAY : scanTimeout);
      }
    });
  }

  /**
   * Only asks the device to end capture. dataReceived disconnects once a packet marked final
   * arrives, and disconnected() then resets the status.
   */
  void stopCaptureAndDisconnect(Promise promise) {
    promise.resolve(null);
    try {
      if (device != null) {
        device.stopDataCapture();
      }
    } catch (IOException e) {
      Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.CAPTURE_ERROR);
    }
  }
  
  void startRecording(Promise promise, int recordingTime) {
    promise.resolve(null);
    // Recording needs an active capture, so a call made while already recording is ignored.
    if (currentStatus != Status.CAPTURING_DATA) {
      return;
    }

    // Example: -5 or 600 become 300, while 120 is kept.
    if (recordingTime < 0 || recordingTime > MAX_RECORDING_TIME) {
      this.recordingTime = MAX_RECORDING_TIME;
    } else {
      this.recordingTime = recordingTime;
    }
    recordedPacketCount = 0;
    // FileOutputStream truncates an existing file, so the previous recording is lost here.
    ecgDataDir.mkdirs();
    try {
      FileOutputStream outputStream = new FileOutputStream(ecgDataFile);
      bufferedOutputStream = new BufferedOutputStream(outputStream);
      // The status is set only after the file opens. On failure it stays CAPTURING_DATA and an
      // error event goes out.
      updateStatus(Status.RECORDING);
    } catch (FileNotFoundException e) {
      Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.RECORDING_ERROR);
    }
  }

  void stopRecording(Promise promise) {
    promise.resolve(null);
    if (currentStatus != Status.RECORDING) {
      return;
    }
    // The file is not closed here. The next received packet, or a dropped link, sees
    // FINALIZING_RECORDING and calls finalizeRecording.
    updateStatus(Status.FINALIZING_RECORDING);
  }

  private void connectAndCapture(Device device) {
    // Stored before connecting so the listener's capture and disconnect calls can reach it.
    this.device = device;
    try {
      updateStatus(Status.CONNECTING);
      device.connect(new DeviceListenerImpl(reactContext, this));
    } catch (IOException e) {
      Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.CONNECT_ERROR);
    }
  }

  private void updateStatus(Status newStatus) {
    Log.i(TAG, "Updating Status => " + newStatus);
    currentStatus = newStatus;
  }

  /**
   * Closes the file, returns to CAPTURING_DATA and sends RECORDING_COMPLETED with the file path
   * and its length in bytes. An I/O failure sends RECORDING_ERROR instead and leaves the status
   * unchanged.
   */
  private void finalizeRecording() {
    try {
      bufferedOutputStream.flush();
      bufferedOutputStream.close();
      updateStatus(Status.CAPTURING_DATA);
      WritableMap data = Arguments.createMap();
      data.putString("type", HealthcareDeviceModule.EventType.RECORDING_COMPLETED.name());
      data.putString("path", ecgDataFile.getAbsolutePath());
      data.putDouble("length", ecgDataFile.length());
      Utils.sendEvent(reactContext, data);
    } catch (IOException e) {
      Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.RECORDING_ERROR);
    }
  }

  /**
   * As an inner class it uses the outer instance's status, device and stream as well as the view
   * it was given. connectAndCapture passes that same outer instance as the view.
   */
  class DeviceListenerImpl implements DeviceListener {

    private final ReactContext reactContext;
    private final ECG12ChartViewWithProps view;

    DeviceListenerImpl(ReactContext reactContext, ECG12ChartViewWithProps view) {
      this.reactContext = reactContext;
      this.view = view;
    }

    public void connected() {
      updateStatus(Status.CONNECTED);
      Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.DEVICE_CONNECTED);
    }

    /**
     * DEVICE_READY goes out before the status changes to CAPTURING_DATA, which startRecording
     * requires.
     */
    public void ready() {
      Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.DEVICE_READY);
      updateStatus(Status.CAPTURING_DATA);
      // Capture starts 500 ms after ready, on the main looper, unless the link dropped meanwhile.
      mHandler.postDelayed(() -> {
        try {
          if (device != null) {
            device.captureData();
          }
        } catch (IOException e) {
          Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.CAPTURE_ERROR);
        }
      }, 500);
    }

    public void disconnected() {
      // Cleared first so that a capture still scheduled by ready is skipped.
      device = null;

      // A recording under way keeps what it holds: the file is closed and reported first.
      if (currentStatus == Status.RECORDING || currentStatus == Status.FINALIZING_RECORDING) {
        finalizeRecording();
      }
      // Statuses before CONNECTED are left as they are, and no disconnect event is sent for them.
      switch (currentStatus) {
        case CONNECTED:
        case CAPTURING_DATA:
        case RECORDING:
        case FINALIZING_RECORDING:
          updateStatus(Status.IDLE);
          Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.DEVICE_DISCONNECTED);
      }
    }

    public void dataReceived(final DeviceData deviceData) {
      ECGMeasureData ecgData = (ECGMeasureData) deviceData;

      // The packet after a stop request closes the file; that packet is itself neither drawn nor
      // written.
      if (currentStatus == Status.FINALIZING_RECORDING && !ecgData.isFinalData()) {
        finalizeRecording();
      } else if (ecgData.isFinalData()) {

        // A packet marked final ends any recording, and then the device is disconnected.
        if (currentStatus == Status.RECORDING || currentStatus == Status.FINALIZING_RECORDING) {
          finalizeRecording();
        }

        try {
          device.disconnect();
        } catch (IOException e) {
          Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.DISCONNECT_ERROR);
        }
      } else {
        ECG12FilteredData filteredData = ecgData.getFilteredData();
        // Logs one packet in 2500 to keep the log short.
        if (filteredData.getIndex() % 2500 == 0) {
          Log.i(TAG, "Data packet received: " + filteredData.getIndex());
        }

        view.renderData(filteredData.getIndex(), filteredData.getLeads());

        if (currentStatus == Status.RECORDING) {
          try {
            // The file gets the unfiltered raw bytes, while the chart shows the filtered leads.
            bufferedOutputStream.write(filteredData.getUnfilteredData().getRawData());
          } catch (IOException e) {
            Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.RECORDING_ERROR);
          }
          recordedPacketCount += 1;

          // Example: recordingTime 60 sets the limit at 30000 packets, and the packet after it
          // finalizes the file.
          if (recordedPacketCount >= recordingTime * 500) {
            updateStatus(Status.FINALIZING_RECORDING);
          }
        }
      }
    }

    /**
     * Errors are only reported; the status does not change.
     */
    public void captureError() {
      Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.CAPTURE_ERROR);}

    public void disconnectError() {
      Utils.sendEvent(reactContext, HealthcareDeviceModule.EventType.DISCONNECT_ERROR);}
  }

}
