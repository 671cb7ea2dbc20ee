/*
 * Simulates the pen end to end over Robolectric's Bluetooth shadows. putInRange enables the
 * adapter, lists the pen as a scan result and binds the app's pen service; when the app connects,
 * onConnect builds the pen's GATT service and puts Air between the stack and the app's callback,
 * so every write is logged in received and answered by answer. Replies and unprompted reports all
 * leave through send, which posts a notification frame to the main looper, so a test must let that
 * looper run before checking what the app saw. Public fields hold the pen's state; commands change
 * them, and tests may also set them directly.
 */
package standin;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import cn.renrador.pen.service.RemoteRobotService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Bluetooth LE smart pen (a device, not rebuilt): a pen in range, through
 * Robolectric's Bluetooth shadows, that plays the pen's side of the frames the pen service sends
 * (cn.renrador.pen.service.RemoteRobotService). It has a name, an address, a battery, firmware
 * versions and a page of stored notes; it answers the handshake and each command, and reports
 * what is written on it, its keys and page numbers. Its notifications reach the app through the
 * connection's own callback, as the Bluetooth stack would hand them.
 */
public class StandInPen {

    public static final String ADDRESS = "C0:FF:EE:00:00:31";
    public static final int MODEL = 0x31;
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public String name = "Stand-in Pen";
    public int battery = 5;
    /**
     * Versions are two bytes each; the 0x84 and 0x96 answers send them in different orders, and
     * 0x96 raises the second byte in place.
     */
    public byte[] ble = {1, 2}, mcu = {2, 3}, module = {1, 4};
    public int sleepMinutes = 30;
    public String password = "123456";
    public boolean reporting = true;
    public int dataMode = 1;
    /** Each stored note: its strokes as 5-byte point records. */
    public final List<byte[]> notes = new ArrayList<>();
    /** Every command the app wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();

    /**
     * Answers and reports are posted here rather than sent inline, so they reach the app only
     * after its write call has returned.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * The app's own callback, captured before Air replaces it; notifications go straight to it.
     */
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    /**
     * Collects the payloads of 0x95 frames since the last 0x94 command.
     */
    private ByteArrayOutputStream image;

    /**
     * Turns Bluetooth on, puts the pen in range (found by LE scans) and runs the app's pen service
     * as Android would, so that starting or binding it reaches the one instance.
     */
    public static StandInPen putInRange() {
        Application context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        StandInPen pen = new StandInPen(adapter.getRemoteDevice(ADDRESS));
        // Every pen starts with one stored note, the five-point stroke from page(1000, 1000).
        pen.notes.add(page(1000, 1000));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(pen.device, null, -50, SystemClock.elapsedRealtimeNanos()));
        RemoteRobotService service = Robolectric.setupService(RemoteRobotService.class);
        // Registers the one set-up service's binder, so that binding RemoteRobotService hands the
        // app this same instance.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, RemoteRobotService.class),
                service.onBind(null));
        return pen;
    }

    private StandInPen(BluetoothDevice device) {
        this.device = device;
        shadowOf(device).setName(name);
        // Robolectric calls onConnect when the app opens a GATT connection to this device.
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** A short stroke of five points starting at (x, y), as stored records. */
    public static byte[] page(int x, int y) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 5; i++) {
            // The fifth point has pressure 0, which lifts the pen; page(1000, 1000) gives x 1000
            // to 1400 at y 1000.
            out.write(stored(x + i * 100, y, i == 4 ? 0 : 100), 0, 5);
        }
        return out.toByteArray();
    }

    /** One stored point as the pen keeps it (DevicePoint's 5-byte record); pressure 0 lifts the pen. */
    static byte[] stored(int x, int y, int pressure) {
        // The same layout PenDataUtilTest.record builds: coordinates are halved, so an odd value
        // comes back 1 lower.
        return new byte[]{(byte) (0xE0 | (y / 2 >> 8 & 0x0F)), (byte) (y / 2), (byte) (x / 2 >> 8), (byte) (x / 2),
                (byte) pressure};
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Goes out of range: the link drops. */
    public void leave() {
        if (isConnected()) {
            // The disconnection goes through the shadow, which now calls Air, so the app hears of
            // it as a real drop.
            shadowOf(gatt).notifyDisconnection(ADDRESS);
        }
    }

    private void onConnect(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The notify characteristic carries the descriptor the app writes to turn notifications
        // on; onDescriptorWrite watches for that write.
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        // Without this, the app's service discovery would find nothing.
        shadow.addDiscoverableService(service);
        app = shadow.getGattCallback();
        // From here the shadow reports to Air, which passes every event on to the app's callback
        // and can also see the writes.
        shadow.setGattCallback(new Air());
        // Posted, so the app's connect call returns before it hears the connection.
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    /**
     * Hands the stack's callbacks on to the app, and lets the pen see what the app writes.
     */
    private class Air extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                // Once the app has turned notifications on, the pen opens the exchange with a 0x80
                // frame.
                send(0x80, 0x04);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The value is copied before the app's callback runs, so later writes to the same
            // characteristic cannot change what is logged and answered.
            final byte[] cmd = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            received.add(cmd);
            main.post(() -> answer(cmd));
        }
    }

    /** Sends a frame 0xAA, type, length, payload to the app. */
    public void send(int type, int... payload) {
        // The length byte is the payload length, and each payload int keeps only its low byte;
        // send(0x86, 5) gives AA 86 01 05.
        final byte[] frame = new byte[3 + payload.length];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) type;
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = (byte) payload[i];
        }
        main.post(() -> {
            // Checked when the post runs, so frames queued before a drop are discarded.
            if (isConnected()) {
                notify.setValue(frame);
                app.onCharacteristicChanged(gatt, notify);
            }
        });
    }

    private void send(int type, byte[] payload) {
        int[] p = new int[payload.length];
        for (int i = 0; i < p.length; i++) {
            // Masking turns the signed bytes into 0 to 255 so they fit the int overload.
            p[i] = payload[i] & 0xff;
        }
        send(type, p);
    }

    /**
     * Writes a stroke: pen down at each point, up at the last. Reported at once, or stored as a
     * note when reporting is off.
     */
    public void write(int[]... points) {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        for (int i = 0; i < points.length; i++) {
            boolean up = i == points.length - 1;
            // Pressure is 512 on every point but the last, which is 0 and lifts the pen.
            int x = points[i][0], y = points[i][1], p = up ? 0 : 512;
            // The 0x85 record is little-endian x and y, then (p / 32) << 3 plus 2 while down or 1
            // on the lift; 512 gives 0x82.
            byte[] record = {(byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8), (byte) ((p / 32) << 3 | (up ? 1 : 2))};
            if (!reporting) {
                // Stored points keep p / 8, so 512 becomes 64 and the lift stays 0.
                stored.write(stored(x, y, p / 8), 0, 5);
            } else if (dataMode == 2) {
                send(0x85, record);
            } else {
                // Report layout: 0, state 0x11 while down or 0x10 on the lift, then x, y and
                // pressure as little-endian pairs; 512 is sent as 00 02.
                send(0x81, 0, up ? 0x10 : 0x11, x & 0xff, x >> 8 & 0xff, y & 0xff, y >> 8 & 0xff, p & 0xff, p >> 8);
            }
        }
        if (!reporting) {
            // A stroke written while reporting is off becomes one note, held until a 0x8D upload.
            notes.add(stored.toByteArray());
        }
    }

    public void pressKey(int key) {
        send(0x82, key);
    }

    public void turnTo(int page, int category) {
        // The page number goes out little-endian in two bytes, then the category.
        send(0x83, page & 0xff, page >> 8, category);
    }

    public void setBattery(int level) {
        battery = level;
        send(0x86, level);
    }

    private void answer(byte[] cmd) {
        // Anything not framed with 0xAA or shorter than three bytes gets no answer; the length
        // byte is never checked, and the payload is everything after it.
        if (cmd.length < 3 || cmd[0] != (byte) 0xAA) {
            return;
        }
        byte[] p = Arrays.copyOfRange(cmd, 3, cmd.length);
        // The first payload byte, read unsigned, or 0 when the payload is empty.
        int first = p.length > 0 ? p[0] & 0xff : 0;
        switch (cmd[1] & 0xff) {
            case 0x84:
                send(0x84, MODEL, 1, ble[1], ble[0], mcu[1], mcu[0], battery, notes.size(), 1);
                break;
            case 0x87:
                // The whole payload becomes the name, and the Bluetooth device name follows it.
                name = new String(p);
                shadowOf(device).setName(name);
                send(0x87, 0);
                break;
            case 0x88:
                // 1 sets the minutes from the next byte, 2 resets them to 30 and anything else
                // only asks; the answer is the current value.
                sleepMinutes = first == 1 ? p[1] & 0xff : first == 2 ? 30 : sleepMinutes;
                send(0x88, sleepMinutes);
                break;
            case 0x89:
                // Reporting is on only when the payload starts with 1; the command is echoed back.
                reporting = first == 1;
                send(0x89, first, 0);
                break;
            case 0x8A:
                // Mode 2 makes write send 0x85 records; any other mode gives 0x81 reports.
                dataMode = first;
                send(0x8A, first);
                break;
            case 0x8B:
                notes.clear();
                send(0x8B, 0);
                break;
            case 0x8C: {
                // The payload is old and new password split at a zero byte; a limit of -1 keeps an
                // empty new password, so "123456\0" still has two parts.
                String[] pw = new String(p).split("\0", -1);
                boolean ok = pw.length == 2 && pw[0].equals(password);
                if (ok) {
                    password = pw[1];
                }
                send(0x8C, ok ? 0 : 1);
                break;
            }
            case 0x8D: {
                // Only mode 2 needs the password, taken from the rest of the payload; the answer
                // carries 0 for success or 1, then the mode and the note count.
                boolean ok = first != 2 || new String(p, 1, p.length - 1).equals(password);
                send(0x8D, ok ? 0 : 1, first, notes.size());
                for (int n = 0; ok && n < notes.size(); n++) {
                    byte[] body = notes.get(n);
                    long now = System.currentTimeMillis() / 1000;
                    // Header per note: 1-based index, four fixed bytes, the current Unix seconds
                    // twice in little-endian order, then the body length in two bytes.
                    send(0x8E, n + 1, 0, 1, 1, 1, (int) now, (int) (now >> 8), (int) (now >> 16), (int) (now >> 24),
                            (int) now, (int) (now >> 8), (int) (now >> 16), (int) (now >> 24), body.length, body.length >> 8);
                    for (int i = 0; i < body.length; i += 15) {
                        // The body goes in chunks of at most 15 bytes; a 25-byte page goes as 15
                        // and 10.
                        send(0x8F, Arrays.copyOfRange(body, i, Math.min(body.length, i + 15)));
                    }
                    // Each note ends with the number still to come, so the last sends 0; an upload
                    // leaves the notes in place.
                    send(0x90, notes.size() - n - 1);
                }
                break;
            }
            case 0x91:
                if (first == 1) {
                    notes.clear();
                }
                // Clears the notes only when asked with 1; either way it answers how many are
                // left.
                send(0x91, notes.size());
                break;
            case 0x92:
                send(0x92, 0);
                break;
            case 0x93:
                send(0x93, module[0], module[1]);
                break;
            case 0x94:
                image = new ByteArrayOutputStream();
                send(0x94, 0);
                break;
            case 0x95:
                image.write(p, 0, p.length);
                int n = image.size();
                // Answers with the running total in four little-endian bytes; two 20-byte chunks
                // give 40, sent as 28 00 00 00.
                send(0x95, n, n >> 8, n >> 16, n >> 24);
                break;
            case 0x97:
                send(0x97, first);
                break;
            case 0x96: {
                byte[] v = first == 1 ? ble : first == 2 ? mcu : module;
                // Raising the version in place means later 0x84 and 0x93 answers report the new
                // value.
                v[1]++;
                send(0x96, first, v[0], v[1]);
                break;
            }
        }
    }
}
