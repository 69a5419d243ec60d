/*
 * Each test gets a fresh bridge, module, manager and view from the field initialisers, so the view
 * under handle 7 exists before a test body runs. Handle 8 is never created and stands for an
 * unknown view. Tests call the module with a promise, push packets or broadcasts through the
 * device double, and advance the main looper by hand where timing matters. They then read back the
 * chart series, the recording file and the ordered event types the bridge recorded.
 */
package eu.dorrilin.rn.healthcaredevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactBridgeDouble;
import com.facebook.react.ReactBridgeDouble.PromiseDouble;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.scichart.charting.model.dataSeries.IXyDataSeries;

import eu.dorrilin.android.healthcaredevices.cardioline.HdPlusDouble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/**
 * The ECG chart view as JS drives it: the module and view manager made by the app's package, RN's
 * view hierarchy holding the manager's view under handle 7, the HDplus played through the shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ECG12ChartViewModuleTest {
    /**
     * Initialisers run in textual order, so the bridge must precede the module and manager fields
     * that read from it, and the instance block must follow them.
     */
    private final ReactBridgeDouble bridge = new ReactBridgeDouble(false)
            .start((ReactApplication) RuntimeEnvironment.getApplication());
    private final ECG12ChartViewModule module = bridge.module(ECG12ChartViewModule.class);
    private final ECG12ChartViewManager manager = bridge.module(ECG12ChartViewManager.class);
    private final ECG12ChartViewWithProps view;

    {
        // The manager name selects ECG12ChartViewManager, and resolveView(7) then returns the view
        // the tests drive.
        bridge.viewHierarchy.createView(new ThemedReactContext(bridge.context, bridge.context), 7,
                "ECG12ChartViewManager", null);
        view = (ECG12ChartViewWithProps) bridge.viewHierarchy.resolveView(7);
    }

    /**
     * The view resolves its promise before it acts: wait for the module's executor too.
     */
    private static String call(Consumer<Promise> method) throws Exception {
        PromiseDouble promise = new PromiseDouble();
        method.accept(promise.promise);
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down by a task queued after the call returned, so the promise
        // outcome is read only once the executor has reached that task.
        Utils.runOnExecutor(done::countDown);
        done.await();
        return promise.await();
    }

    private int drawn() {
        // Series 0 is lead I's first page, and it grows by one sample per packet: ten packets fed
        // give a count of 10.
        return series(0).getCount();
    }

    private boolean received(String type) {
        return bridge.eventTypes().contains(type);
    }

    @Test
    public void findsConnectsDrawsRecordsAndDisconnects() throws Exception {
        HdPlusDouble hdPlus = new HdPlusDouble("00:00:00:00:0B:01", "HDplus 0B01");
        assertEquals("resolved", call(promise -> module.scanConnectAndCapture(7, 20000, promise)));
        hdPlus.broadcast(BluetoothDevice.ACTION_FOUND);
        hdPlus.feedPackets(1, 10);
        // Main-looper time decides when capture starts. After 499 ms nothing has been written; one
        // more millisecond brings a write whose second byte is '1'.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, hdPlus.written().length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals('1', hdPlus.written()[1]);
        HdPlusDouble.awaitHandled(() -> drawn() == 10);

        // Twenty packets fed while recording raise the drawn count from 10 to 30. Packet 31 is fed
        // after stopRecording and before the wait for RECORDING_COMPLETED.
        assertEquals("resolved", call(promise -> module.startRecording(7, 300, promise)));
        hdPlus.feedPackets(11, 20);
        HdPlusDouble.awaitHandled(() -> drawn() == 30);
        assertEquals("resolved", call(promise -> module.stopRecording(7, promise)));
        hdPlus.feedPackets(31, 1);
        HdPlusDouble.await(() -> received("RECORDING_COMPLETED"));
        ReadableMap completed = bridge.events.get(bridge.eventTypes().indexOf("RECORDING_COMPLETED"));
        File blob = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ecg-data.blob");
        assertEquals(blob.getAbsolutePath(), completed.getString("path"));
        // The file holds exactly the 20 packets fed while recording, at 22 bytes each (440 bytes);
        // neither the first 10 nor packet 31 is in it.
        assertEquals(20 * 22, completed.getDouble("length"), 0);
        assertEquals(20 * 22, blob.length());

        assertEquals("resolved", call(promise -> module.stopCaptureAndDisconnect(7, promise)));
        // Stopping capture writes '0'. The link closes only after END_OF_DATA, and the last write
        // is 'Q'.
        assertEquals('0', hdPlus.written()[1]);
        hdPlus.feed(HdPlusDouble.END_OF_DATA);
        HdPlusDouble.await(() -> received("DEVICE_DISCONNECTED"));
        assertEquals('Q', hdPlus.written()[1]);
        assertEquals(Arrays.asList("SCAN_STARTED", "DEVICE_FOUND", "DEVICE_CONNECTED", "DEVICE_READY",
                "RECORDING_COMPLETED", "DEVICE_DISCONNECTED"), bridge.eventTypes());
    }

    /**
     * The HDplus found and drawing ten packets, then the given number recorded and recording told to
     * stop.
     */
    private void recordThenStop(HdPlusDouble hdPlus, int packets) throws Exception {
        call(promise -> module.scanConnectAndCapture(7, 20000, promise));
        hdPlus.broadcast(BluetoothDevice.ACTION_FOUND);
        hdPlus.feedPackets(1, 10);
        // Unlike the first test, the 500 ms pass in one step, and nothing is fed after
        // stopRecording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        HdPlusDouble.awaitHandled(() -> drawn() == 10);
        call(promise -> module.startRecording(7, 300, promise));
        hdPlus.feedPackets(11, packets);
        HdPlusDouble.awaitHandled(() -> drawn() == 10 + packets);
        call(promise -> module.stopRecording(7, promise));
    }

    @Test
    public void aLinkDroppedBeforeCaptureOrWhileRecordingEndsCleanly() throws Exception {
        HdPlusDouble hdPlus = new HdPlusDouble("00:00:00:00:0B:02", "HDplus 0B02");
        call(promise -> module.scanConnectAndCapture(7, 20000, promise));
        hdPlus.broadcast(BluetoothDevice.ACTION_FOUND);
        // The link drops after the device is found but before 500 ms of looper time, so no command
        // is written. A second full run on the same handle still works.
        hdPlus.broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, hdPlus.written().length);

        recordThenStop(hdPlus, 20);
        // With recording already stopped, the dropped link alone brings RECORDING_COMPLETED, then
        // DEVICE_DISCONNECTED, and the file keeps its 440 bytes.
        hdPlus.broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        assertEquals(20 * 22, new File(RuntimeEnvironment.getApplication().getFilesDir(), "ecg-data.blob").length());
        assertEquals(Arrays.asList("SCAN_STARTED", "DEVICE_FOUND", "DEVICE_CONNECTED", "DEVICE_READY",
                "DEVICE_DISCONNECTED", "SCAN_STARTED", "DEVICE_FOUND", "DEVICE_CONNECTED", "DEVICE_READY",
                "RECORDING_COMPLETED", "DEVICE_DISCONNECTED"), bridge.eventTypes());
    }

    @Test
    public void theEndOfTheStreamRightAfterStopRecordingStillDisconnects() throws Exception {
        HdPlusDouble hdPlus = new HdPlusDouble("00:00:00:00:0B:03", "HDplus 0B03");
        recordThenStop(hdPlus, 5);
        // No packet arrives between stopRecording and stopCaptureAndDisconnect. END_OF_DATA still
        // completes the 5-packet, 110-byte recording before the disconnect.
        call(promise -> module.stopCaptureAndDisconnect(7, promise));
        hdPlus.feed(HdPlusDouble.END_OF_DATA);
        HdPlusDouble.await(() -> received("DEVICE_DISCONNECTED"));
        assertEquals(5 * 22, new File(RuntimeEnvironment.getApplication().getFilesDir(), "ecg-data.blob").length());
        assertEquals(Arrays.asList("SCAN_STARTED", "DEVICE_FOUND", "DEVICE_CONNECTED", "DEVICE_READY",
                "RECORDING_COMPLETED", "DEVICE_DISCONNECTED"), bridge.eventTypes());
    }

    @Test
    public void anUnknownHandleIsRejectedAndTheTimeoutStopsAFruitlessScan() throws Exception {
        // Handle 8 was never created, so all four calls are rejected and post nothing.
        // startRecording on handle 7 resolves with no device connected, and a 100 ms scan that
        // finds nothing ends in SCAN_STOPPED.
        assertEquals("rejected UNEXPECTED_ERROR", call(promise -> module.scanConnectAndCapture(8, 100, promise)));
        assertEquals("rejected UNEXPECTED_ERROR", call(promise -> module.startRecording(8, 10, promise)));
        assertEquals("rejected UNEXPECTED_ERROR", call(promise -> module.stopRecording(8, promise)));
        assertEquals("rejected UNEXPECTED_ERROR", call(promise -> module.stopCaptureAndDisconnect(8, promise)));
        assertEquals("resolved", call(promise -> module.startRecording(7, 10, promise)));
        assertEquals("resolved", call(promise -> module.scanConnectAndCapture(7, 100, promise)));
        HdPlusDouble.await(() -> received("SCAN_STOPPED"));
        assertEquals(Arrays.asList("SCAN_STARTED", "SCAN_STOPPED"), bridge.eventTypes());
    }

    @Test
    public void aRefusedLicenceIsLoggedAndTheViewTakesItsBackgroundColor() {
        // The licence message is logged while the field setup creates the manager, before the test
        // body runs.
        assertTrue(ShadowLog.getLogsForTag("ECG12ChartViewManager").stream()
                .anyMatch(log -> log.msg.equals("Error when applying the SciChart license")));
        manager.setBackgroundColor(view, Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) view.getBackground()).getColor());
    }

    private IXyDataSeries<?, ?> series(int index) {
        // Index 2k holds lead k's first page and 2k+1 its second, as the renderData checks show.
        return (IXyDataSeries<?, ?>) view.getRenderableSeries().get(index).getDataSeries();
    }

    @Test
    public void renderDataPutsEachLeadOnItsRowAndFlipsPageEvery3000Samples() {
        // Lead I's 0.3 is drawn at 23.3 on row 23, invalid lead II flat at 21.0, and V6 at series
        // 22 on row 1. The idle page of a row gets NaN. Sample 1 sits at x 0.0 and sample 3000 at
        // 5.998, 2 ms apart, and sample 3001 starts the second page at 0.0.
        double[] leads = new double[12];
        Arrays.fill(leads, Double.MIN_VALUE);
        leads[0] = 0.3;
        view.renderData(1, leads);
        assertEquals(0.0, series(0).getXValues().get(0));
        assertEquals(23.3, (Double) series(0).getYValues().get(0), 1e-9);
        assertTrue(Double.isNaN((Double) series(1).getYValues().get(0)));
        assertEquals(21.0, series(2).getYValues().get(0));
        assertEquals(1.0, series(22).getYValues().get(0));

        view.renderData(3000, leads);
        assertEquals(5.998, (Double) series(0).getXValues().get(1), 1e-9);
        view.renderData(3001, leads);
        assertEquals(0.0, series(1).getXValues().get(2));
        assertEquals(23.3, (Double) series(1).getYValues().get(2), 1e-9);
        assertTrue(Double.isNaN((Double) series(0).getYValues().get(2)));

        // resetChart empties both pages of lead I.
        view.resetChart();
        assertEquals(0, series(0).getCount() + series(1).getCount());
    }
}
