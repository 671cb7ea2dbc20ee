/*
 * Binds the pen service with StandInPen in range and wraps a recording dynamic proxy in
 * BasePenServiceActivity.RenraDorServiceCallback, the way a screen relays callbacks. Each
 * OnUiCallback call is stored as its method name plus its arguments, and the proxy asserts that
 * the call came on the main thread. Tests act on the pen or the service, then drain the recorded
 * events with take() and compare them in order. The last test bypasses the service and drives
 * RobotMoreGattCallback directly with three shadow GATT connections, to check the order of writes
 * across pens.
 */
package cn.renrador.app.base;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.RenraDorServiceImpl;
import cn.renrador.pen.callback.OnUiCallback;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.service.RobotMoreGattCallback;
import standin.StandInPen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pen service with the stand-in pen, as a screen's callback relay receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class PenServiceCallbackTest {

    /**
     * Filled by the proxy on the main thread and emptied by take().
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set only when onServiceConnected runs, which happens during the idle that follows the bind.
     */
    private IRemoteRobotService service;
    private StandInPen pen;

    @Before
    public void connect() throws Exception {
        pen = StandInPen.putInRange();
        Application app = RuntimeEnvironment.getApplication();
        new RenraDorServiceImpl(app).bindRenraDorService(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IRemoteRobotService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // Without this idle the binding has not completed and service is still null on the next
        // lines.
        idle();
        OnUiCallback ui = (OnUiCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnUiCallback.class}, (proxy, method, args) -> {
                    assertTrue(Looper.getMainLooper().isCurrentThread());
                    // Arguments are printed with Arrays.deepToString, so onStateChanged(1,
                    // address) becomes "onStateChanged [1, C0:FF:EE:00:00:31]", and nested arrays
                    // print their contents.
                    events.add(method.getName() + (args == null ? "" : " " + Arrays.deepToString(args)));
                    return null;
                });
        // The callback is registered before connecting, so the handshake's state changes are
        // recorded.
        service.registCallback(new BasePenServiceActivity.RenraDorServiceCallback(ui));
        assertTrue(service.connectDevice(StandInPen.ADDRESS));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that every posted callback has been delivered, then copies and clears the
     * list; each assertion therefore sees only what happened since the previous take().
     */
    private List<String> take() {
        idle();
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    @Test
    public void theHandshakeBringsThePenAndItsInformation() throws Exception {
        // The handshake yields exactly these three state changes, in this order, each carrying the
        // pen's address.
        assertEquals(Arrays.asList("onStateChanged [1, C0:FF:EE:00:00:31]", "onStateChanged [2, C0:FF:EE:00:00:31]",
                "onStateChanged [6, C0:FF:EE:00:00:31]"), take());
        RobotDevice device = service.getConnectedDevice();
        assertEquals("Stand-in Pen", device.getName());
        assertEquals(0x31, device.getDeviceVersion());
        assertEquals("1.2", device.getBleFirmwareVerStr());
        assertEquals("2.3", device.getMcuFirmwareVerStr());
        assertEquals(5, device.getBattery());
        assertEquals(1, device.getOfflineNoteNum());
        // The pen answers with isNewCharacteristic true.
        assertTrue(service.isNewCharacteristic());

        service.disconnectDevice();
        assertEquals(Arrays.asList("onStateChanged [0, C0:FF:EE:00:00:31]"), take());
        assertNull(service.getConnectedDevice());
    }

    @Test
    public void pointsOfBothFrameKindsKeysAndPagesReachTheScreen() throws Exception {
        // Discards the handshake events so that only the stroke is compared.
        take();
        List<String> stroke = Arrays.asList("onPenPositionChanged [49, 100, 200, 512, 17]",
                "onPenPositionChanged [49, 150, 250, 0, 16]");
        pen.write(new int[]{100, 200}, new int[]{150, 250});
        assertEquals(stroke, take());
        // Switches the pen to data mode 2; the identical write must then produce the identical two
        // events, so both frame kinds decode to the same points.
        service.requestNewData(2);
        idle();
        assertEquals(2, pen.dataMode);
        pen.write(new int[]{100, 200}, new int[]{150, 250});
        assertEquals(stroke, take());

        pen.pressKey(3);
        pen.turnTo(2, 5);
        pen.turnTo(7, 0);
        pen.setBattery(3);
        // The four pen-side changes arrive in the order they were caused, each through its own
        // callback.
        assertEquals(Arrays.asList("onRobotKeyEvent [3]", "onPageNumberAndCategory [2, 5]", "onPageNumberOnly [7]",
                "onUpdateBattery [3]"), take());
    }

    @Test
    public void eachCommandsAnswerReachesItsCallback() throws Exception {
        take();
        // The five commands are sent without idling in between; the assert fixes the order of
        // their answers, with onCheckPressurePen ahead of all the queued replies and
        // onCheckPressureFinish last.
        service.closeReportedData();
        service.opneReportedData();
        service.getSeepTime();
        // With a wrong old password the callback reports 1, while the other commands report 0; the
        // sleep time read back is 30.
        service.setSyncPassWordWithOldPassWord("wrong", "654321");
        service.checkPenPressure();
        assertEquals(Arrays.asList("onCheckPressurePen", "closeReportedDataCallBack [0]", "opneReportedDataCallBack [0]",
                "requetSleepTimeCallBack [30]", "onSetSyncPassWordWithOldPasswordCallback [1]",
                "onCheckPressureFinish [0]"), take());
        assertTrue(service.editDeviceName("Desk pen"));
        // A successful rename is reported through one more onStateChanged, and the stored device
        // name follows it.
        assertEquals(Arrays.asList("onStateChanged [6, C0:FF:EE:00:00:31]"), take());
        assertEquals("Desk pen", service.getConnectedDevice().getName());
        // A name that does not fit into one frame is refused, and editDeviceName returns false.
        assertTrue(!service.editDeviceName("a name far too long for one frame"));
    }

    @Test
    public void syncAndUpdateRunInTheirModes() throws Exception {
        take();
        // A wrong sync password leaves the mode at 0, and the state 5 event is checked with
        // contains because other events may come with it.
        service.startSyncNoteWithPassWord("654321");
        idle();
        assertEquals(0, service.getCurrentMode());
        assertTrue(events.contains("onStateChanged [5, C0:FF:EE:00:00:31]"));
        take();

        service.startSyncNoteWithPassWord("123456");
        // The mode is already 10 before the main looper has run any of the sync callbacks.
        assertEquals(10, service.getCurrentMode());
        List<String> sync = take();
        assertEquals("startSyncNoteWithPassWordCallBack [0]", sync.get(0));
        // The note header is delivered as JSON whose deviceType 49 equals the 0x31 device version
        // read in the handshake.
        assertTrue(sync.get(1).startsWith("onOffLineNoteHeadReceived [{\"deviceType\":49,\"noteNumber\":1,"));
        String finished = sync.get(sync.size() - 1);
        assertTrue(finished.startsWith("onOffLineNoteSyncFinished"));
        assertTrue(finished.endsWith(Arrays.toString(StandInPen.page(1000, 1000)) + "]"));
        assertEquals(0, service.getCurrentMode());
        // Once sync finishes, the pen's offline note count drops from 1 to 0.
        assertEquals(0, service.getConnectedDevice().getOfflineNoteNum());

        File image = File.createTempFile("firmware", ".bin");
        // A 40-byte image is sent in pieces: the first number stays 40 and the second climbs 16,
        // 32, 40, so the pieces are 16, 16 and 8 bytes.
        Files.write(image.toPath(), new byte[40]);
        service.startUpdateFirmware(image.getPath(), null);
        assertEquals(6, service.getCurrentMode());
        String name = image.getName();
        assertEquals(Arrays.asList("onUpdateFirmwareProgress [40, 16, " + name + "]",
                "onUpdateFirmwareProgress [40, 32, " + name + "]", "onUpdateFirmwareProgress [40, 40, " + name + "]",
                "onUpdateFirmwareFinished"), take());
        assertEquals(0, service.getCurrentMode());
        // After the update the pen reports BLE firmware 1.3 instead of 1.2.
        assertEquals("1.3", service.getConnectedDevice().getBleFirmwareVerStr());
    }

    /**
     * The pen link with three pens: a write held by one pen's stack, refused by another's, or lost
     * when a pen drops must not keep the writes queued for a pen behind it from going out, each on
     * its own pen and with its own bytes.
     */
    @Test
    public void writesQueuedBehindAnotherPenGoOutOnTheirOwnPen() {
        // The link is built with only a context, and the three pens below are connected to it
        // directly.
        RobotMoreGattCallback link = new RobotMoreGattCallback(RuntimeEnvironment.getApplication(), null);
        BluetoothGatt a = linkPen(link, "C0:FF:EE:00:00:0A", BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGatt b = linkPen(link, "C0:FF:EE:00:00:0B", BluetoothGattCharacteristic.PROPERTY_WRITE);
        // Pen C's write characteristic has only the READ property, so the platform refuses every
        // write to it.
        BluetoothGatt c = linkPen(link, "C0:FF:EE:00:00:0C", BluetoothGattCharacteristic.PROPERTY_READ);
        List<String> onA = new ArrayList<>();
        // A's stack answers each write at once and hands the completion back to the link, which
        // lets the link's queue move on; the bytes are recorded in order.
        shadowOf(a).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                onA.add(Arrays.toString(ch.getValue()));
                link.onCharacteristicWrite(g, ch, status);
            }
        });
        // B's stack holds its writes until told.
        shadowOf(b).setGattCallback(new BluetoothGattCallback() {
        });

        // C's write characteristic cannot be written, so the platform refuses its write.
        assertTrue(!link.sendMessage((byte) 0x86, c));
        assertTrue(link.sendMessage((byte) 0x86, b));
        link.sendMessage((byte) 0x87, a, (byte) 1);
        link.sendMessage((byte) 0x88, a, (byte) 2);
        // While B's write is unanswered, nothing goes out to A, so the link keeps only one write
        // in flight across all pens.
        assertEquals(0, onA.size());
        BluetoothGattCharacteristic toB = b.getServices().get(0).getCharacteristics().get(1);
        // Completing B's write releases A's two queued writes, in the order they were sent.
        link.onCharacteristicWrite(b, toB, BluetoothGatt.GATT_SUCCESS);
        // Bytes print signed, so command 0x87 appears as -121 and 0x88 as -120; the payload byte
        // comes last and the byte before it is 1.
        assertEquals(Arrays.asList("[-86, -121, 1, 1]", "[-86, -120, 1, 2]"), onA);
        // B received its own 0x86, which prints as -122, and the byte after it is 0 because no
        // payload was given.
        assertEquals("[-86, -122, 0]", Arrays.toString(shadowOf(b).getLatestWrittenBytes()));

        // B drops while its next write is held.
        assertTrue(link.sendMessage((byte) 0x86, b));
        link.sendMessage((byte) 0x89, a, (byte) 3);
        // B drops with its second write still pending; A's 0x89 (printed as -119) must go out
        // anyway instead of waiting on B.
        link.onConnectionStateChange(b, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(Arrays.asList("[-86, -121, 1, 1]", "[-86, -120, 1, 2]", "[-86, -119, 1, 3]"), onA);
    }

    /** A pen with the pen service's characteristics, connected to the link; its stack answers writes. */
    private static BluetoothGatt linkPen(RobotMoreGattCallback link, String mac, int writeProperties) {
        // The link is passed as the GATT callback, so connection and write events for this pen
        // reach it.
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .connectGatt(RuntimeEnvironment.getApplication(), false, link);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
                UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        // The write characteristic is added second, at index 1, which is where the test looks it
        // up for B; writeProperties decides whether the platform accepts writes to it.
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
                writeProperties, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // The service is made discoverable before the connection is reported, so the link can find
        // the characteristics when it reacts to the connection.
        shadowOf(gatt).notifyConnection(mac);
        return gatt;
    }
}
