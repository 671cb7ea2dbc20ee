package cn.renrador.app.base;

import android.app.Application;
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

import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.RenraDorServiceImpl;
import cn.renrador.pen.callback.OnUiCallback;
import cn.renrador.pen.model.RobotDevice;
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

    private final List<String> events = new ArrayList<>();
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
        idle();
        OnUiCallback ui = (OnUiCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnUiCallback.class}, (proxy, method, args) -> {
                    assertTrue(Looper.getMainLooper().isCurrentThread());
                    events.add(method.getName() + (args == null ? "" : " " + Arrays.deepToString(args)));
                    return null;
                });
        service.registCallback(new BasePenServiceActivity.RenraDorServiceCallback(ui));
        assertTrue(service.connectDevice(StandInPen.ADDRESS));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> take() {
        idle();
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    @Test
    public void theHandshakeBringsThePenAndItsInformation() throws Exception {
        assertEquals(Arrays.asList("onStateChanged [1, C0:FF:EE:00:00:31]", "onStateChanged [2, C0:FF:EE:00:00:31]",
                "onStateChanged [6, C0:FF:EE:00:00:31]"), take());
        RobotDevice device = service.getConnectedDevice();
        assertEquals("Stand-in Pen", device.getName());
        assertEquals(0x31, device.getDeviceVersion());
        assertEquals("1.2", device.getBleFirmwareVerStr());
        assertEquals("2.3", device.getMcuFirmwareVerStr());
        assertEquals(5, device.getBattery());
        assertEquals(1, device.getOfflineNoteNum());
        assertTrue(service.isNewCharacteristic());

        service.disconnectDevice();
        assertEquals(Arrays.asList("onStateChanged [0, C0:FF:EE:00:00:31]"), take());
        assertNull(service.getConnectedDevice());
    }

    @Test
    public void pointsOfBothFrameKindsKeysAndPagesReachTheScreen() throws Exception {
        take();
        List<String> stroke = Arrays.asList("onPenPositionChanged [49, 100, 200, 512, 17]",
                "onPenPositionChanged [49, 150, 250, 0, 16]");
        pen.write(new int[]{100, 200}, new int[]{150, 250});
        assertEquals(stroke, take());
        service.requestNewData(2);
        idle();
        assertEquals(2, pen.dataMode);
        pen.write(new int[]{100, 200}, new int[]{150, 250});
        assertEquals(stroke, take());

        pen.pressKey(3);
        pen.turnTo(2, 5);
        pen.turnTo(7, 0);
        pen.setBattery(3);
        assertEquals(Arrays.asList("onRobotKeyEvent [3]", "onPageNumberAndCategory [2, 5]", "onPageNumberOnly [7]",
                "onUpdateBattery [3]"), take());
    }

    @Test
    public void eachCommandsAnswerReachesItsCallback() throws Exception {
        take();
        service.closeReportedData();
        service.opneReportedData();
        service.getSeepTime();
        service.setSyncPassWordWithOldPassWord("wrong", "654321");
        service.checkPenPressure();
        assertEquals(Arrays.asList("onCheckPressurePen", "closeReportedDataCallBack [0]", "opneReportedDataCallBack [0]",
                "requetSleepTimeCallBack [30]", "onSetSyncPassWordWithOldPasswordCallback [1]",
                "onCheckPressureFinish [0]"), take());
        assertTrue(service.editDeviceName("Desk pen"));
        assertEquals(Arrays.asList("onStateChanged [6, C0:FF:EE:00:00:31]"), take());
        assertEquals("Desk pen", service.getConnectedDevice().getName());
        assertTrue(!service.editDeviceName("a name far too long for one frame"));
    }

    @Test
    public void syncAndUpdateRunInTheirModes() throws Exception {
        take();
        service.startSyncNoteWithPassWord("654321");
        idle();
        assertEquals(0, service.getCurrentMode());
        assertTrue(events.contains("onStateChanged [5, C0:FF:EE:00:00:31]"));
        take();

        service.startSyncNoteWithPassWord("123456");
        assertEquals(10, service.getCurrentMode());
        List<String> sync = take();
        assertEquals("startSyncNoteWithPassWordCallBack [0]", sync.get(0));
        assertTrue(sync.get(1).startsWith("onOffLineNoteHeadReceived [{\"deviceType\":49,\"noteNumber\":1,"));
        String finished = sync.get(sync.size() - 1);
        assertTrue(finished.startsWith("onOffLineNoteSyncFinished"));
        assertTrue(finished.endsWith(Arrays.toString(StandInPen.page(1000, 1000)) + "]"));
        assertEquals(0, service.getCurrentMode());
        assertEquals(0, service.getConnectedDevice().getOfflineNoteNum());

        File image = File.createTempFile("firmware", ".bin");
        Files.write(image.toPath(), new byte[40]);
        service.startUpdateFirmware(image.getPath(), null);
        assertEquals(6, service.getCurrentMode());
        String name = image.getName();
        assertEquals(Arrays.asList("onUpdateFirmwareProgress [40, 16, " + name + "]",
                "onUpdateFirmwareProgress [40, 32, " + name + "]", "onUpdateFirmwareProgress [40, 40, " + name + "]",
                "onUpdateFirmwareFinished"), take());
        assertEquals(0, service.getCurrentMode());
        assertEquals("1.3", service.getConnectedDevice().getBleFirmwareVerStr());
    }
}
