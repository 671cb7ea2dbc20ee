/*
 * Runs the single Bluetooth pen link and turns it into events for every bound client. The link
 * subclass's onCharacteristicChanged passes each frame to RobotMoreGattCallback, which handles the
 * handshake and points, and then to onPenFrame. The handshake ends in connectRobotState, which
 * sets device and so lets send work. Sync and update are small state machines driven by the pen's
 * answers: a SYNC answer, then a head, data frames and an end frame per note; or an UPDATE answer,
 * then one UPDATE_DATA per chunk and an UPDATE_END per image. Every result goes out through
 * broadcast.
 */
package cn.renrador.pen.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.IRemoteRobotServiceCallback;
import cn.renrador.pen.model.DeviceDescriptor;
import cn.renrador.pen.model.OffLineNoteHead;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.utils.PairedRecoder;

/**
 * The pen service: one pen at a time over {@link RobotMoreGattCallback}. Each command is a frame
 * 0xAA, type, length, payload; the pen answers with a frame of the same type. Besides the
 * handshake (0x80, 0x84) and points (0x81, 0x85), the pen sends keys, page numbers, battery levels
 * and its stored notes with the types below.
 */
public class RemoteRobotService extends Service implements RobotMoreGattCallback.PoinCallback {

    private static final String TAG = "RemoteRobotService";

    /**
     * The first payload byte is the key state passed to onRemoteRobotKeyEvent.
     */
    public static final byte KEY = (byte) 0x82;
    /** Page low, page high, category (0: none). */
    public static final byte PAGE = (byte) 0x83;
    /**
     * The first payload byte is the level; it is stored on the device and then broadcast.
     */
    public static final byte BATTERY = (byte) 0x86;
    /**
     * Sent with the new name; an answer whose first byte is 0 applies the pending name.
     */
    public static final byte NAME = (byte) 0x87;
    /** Operation (0 read, 1 set, 2 reset), minutes; answered with the minutes. */
    public static final byte SLEEP = (byte) 0x88;
    /** 1 report points as written, 0 store them; answered with the state and a status. */
    public static final byte REPORT = (byte) 0x89;
    /** 1 8-byte points (0x81), 2 5-byte points (0x85). */
    public static final byte DATA_MODE = (byte) 0x8A;
    /**
     * Sent with one byte of kind; the answer's first byte is broadcast unchanged.
     */
    public static final byte CLEAN = (byte) 0x8B;
    /** Old password, 0, new password; answered with 0 done or 1 refused. */
    public static final byte PASSWORD = (byte) 0x8C;
    /** Kind (0 notes, 1 stream, 2 with the password that follows); answered with a status, the kind and the count. */
    public static final byte SYNC = (byte) 0x8D;
    /** Note number (2), category, topic, subject, created (4), used (4), body length (2); little-endian. */
    public static final byte NOTE_HEAD = (byte) 0x8E;
    /** 5-byte point records of the note's body. */
    public static final byte NOTE_DATA = (byte) 0x8F;
    /** The notes still to come. */
    public static final byte NOTE_END = (byte) 0x90;
    /** 0 leave sync, 1 leave and delete the synced notes; answered with the notes kept. */
    public static final byte SYNC_EXIT = (byte) 0x91;
    /**
     * Sent with no payload; the whole answer frame, header included, is broadcast.
     */
    public static final byte PRESSURE = (byte) 0x92;
    /**
     * Answered with major and minor, which are stored as the module version text and broadcast as
     * raw bytes.
     */
    public static final byte MODULE_VERSION = (byte) 0x93;
    /** Kind (1 BLE, 2 MCU, 3 module), size (4); answered with a status. */
    public static final byte UPDATE = (byte) 0x94;
    /** Up to 16 bytes of the image; answered with the bytes taken so far (4). */
    public static final byte UPDATE_DATA = (byte) 0x95;
    /** Kind; answered with the kind and its new major and minor version. */
    public static final byte UPDATE_END = (byte) 0x96;
    /**
     * One byte holding the width rounded to the nearest whole number, so 2.6 is sent as 3.
     */
    public static final byte POINT_WIDTH = (byte) 0x97;

    /**
     * Broadcast through onRemoteStateChanged. STATE_DEVICE_INFO follows STATE_CONNECTED once the
     * handshake has produced a RobotDevice, and is sent again after an accepted rename.
     */
    public static final int STATE_DISCONNECTED = 0, STATE_CONNECTING = 1, STATE_CONNECTED = 2, STATE_CONNECT_FAIL = 3,
            STATE_SYNC_FAIL = 5, STATE_DEVICE_INFO = 6;
    /**
     * What getCurrentMode reports: MODE_SYNC from startSync until the sync ends or fails, and
     * MODE_OTA while images are being sent.
     */
    public static final byte MODE_NONE = 0, MODE_OTA = 6, MODE_SYNC = 10;

    /**
     * Payload bytes per UPDATE_DATA frame, so a 40-byte image goes out as 16, 16 and 8.
     */
    private static final int UPDATE_CHUNK = 16;

    /**
     * RemoteCallbackList drops clients whose process has died, so broadcast reaches only live
     * clients.
     */
    private final RemoteCallbackList<IRemoteRobotServiceCallback> callbacks = new RemoteCallbackList<>();
    /**
     * Created once in onCreate and reused for every connection.
     */
    private RobotMoreGattCallback link;
    /**
     * The current connection; link events for any other BluetoothGatt are ignored.
     */
    private BluetoothGatt gatt;
    /**
     * Null until the handshake ends and after any disconnect. While it is null, send refuses and
     * onPenFrame ignores frames.
     */
    private RobotDevice device;
    private byte mode = MODE_NONE;
    /**
     * Chosen through requestLargeFile. When true and not streaming, each finished note is written
     * to two files instead of being broadcast as bytes.
     */
    private boolean largeFile;
    /**
     * Bit 0 of the third byte in infoExtra.
     */
    private boolean newCharacteristic;
    /** Battery, note count and flags of the 0x84 frame, read before the link hands on the pen. */
    private byte[] infoExtra;
    /**
     * Holds the name sent with NAME until the pen answers; any answer clears it.
     */
    private String pendingName;
    /**
     * True only for sync kind 1, where points are broadcast as they arrive and the pen's notes are
     * not deleted at the end.
     */
    private boolean streamSync;
    /**
     * The note being received; it is null between a NOTE_END and the next NOTE_HEAD, and data
     * frames arriving then are dropped.
     */
    private OffLineNoteHead noteHead;
    private ByteArrayOutputStream noteBody;
    /**
     * Counts finished notes from 0 since the last successful SYNC answer and names the large-file
     * outputs.
     */
    private int noteIndex;
    /**
     * Each entry is {kind as Integer, file path, image bytes}; entry 0 is the image being sent.
     */
    private final List<Object[]> updates = new ArrayList<>();
    /**
     * Bytes of the current image the pen has confirmed; the next chunk starts here.
     */
    private int updateOffset;

    /**
     * Lets broadcast apply one event to every client without repeating the loop.
     */
    private interface Call {
        void on(IRemoteRobotServiceCallback callback) throws RemoteException;
    }

    /**
     * RemoteCallbackList permits only one broadcast at a time, and this method runs from both
     * binder threads and Bluetooth callbacks, hence synchronized. A RemoteException from one
     * client is logged and the rest still receive the event. finishBroadcast runs in finally so a
     * runtime exception cannot leave the broadcast open.
     */
    private synchronized void broadcast(Call call) {
        int n = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    call.on(callbacks.getBroadcastItem(i));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    private void state(final int state) {
        // Null once drop or a disconnect has cleared gatt.
        final String addr = gatt != null ? gatt.getDevice().getAddress() : null;
        broadcast(cb -> cb.onRemoteStateChanged(state, addr));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        link = new RobotMoreGattCallback(this, this) {
            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                byte[] value = characteristic.getValue();
                // For a 0x84 frame longer than 9 bytes, the bytes from index 9 on are copied
                // before super handles the frame, so they are in place when connectRobotState
                // reads them.
                if (value != null && value.length > 9 && value[0] == (byte) 0xAA && value[1] == (byte) 0x84) {
                    infoExtra = Arrays.copyOfRange(value, 9, value.length);
                }
                super.onCharacteristicChanged(g, characteristic);
                // Every frame goes to super first and then here; onPenFrame ignores the types it
                // does not list.
                onPenFrame(value);
            }
        };
        // Reconnects the pen saved at the last handshake, which makes starting or binding the
        // service enough to reconnect.
        DeviceDescriptor last = PairedRecoder.getLast();
        if (last != null) {
            connect(last.getMac());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, and onCreate then
        // reconnects.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Closes the link before killing the callback list, and drop broadcasts nothing, so
        // clients get no final state.
        drop();
        link.destroy();
        callbacks.kill();
        super.onDestroy();
    }

    /**
     * Returns false without touching the current link when Bluetooth is off or missing, or when
     * the address is malformed. Otherwise the current link is dropped before the new attempt
     * begins.
     */
    private boolean connect(String mac) {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        drop();
        // autoConnect false asks for a direct connection attempt rather than waiting for the pen
        // to come into range.
        gatt = adapter.getRemoteDevice(mac).connectGatt(this, false, link);
        state(STATE_CONNECTING);
        return gatt != null;
    }

    /**
     * Closes the current link without reporting it.
     */
    private void drop() {
        // gatt is cleared first, so late callbacks from the old connection fail the mac != gatt
        // checks and are ignored.
        BluetoothGatt old = gatt;
        gatt = null;
        device = null;
        infoExtra = null;
        newCharacteristic = false;
        mode = MODE_NONE;
        if (old != null) {
            old.disconnect();
            old.close();
        }
    }

    /**
     * Returns false before the handshake has finished. An exception from the link is logged and
     * also reported as false.
     */
    private boolean send(byte type, byte... payload) {
        if (gatt == null || device == null) {
            return false;
        }
        try {
            return link.sendMessage(type, gatt, payload);
        } catch (Exception e) {
            Log.e(TAG, "send " + type + ": " + e);
            return false;
        }
    }

    @Override
    public void reportPenPoint(BluetoothGatt mac, final int dType, final int x, final int y, final int pressure, final byte penStatus) {
        broadcast(cb -> cb.onRemotePenPositionChanged(dType, x, y, pressure, penStatus));
    }

    @Override
    public void connectStateChange(BluetoothGatt mac, int status, int newState) {
        // Ignores callbacks from a connection that has since been replaced or dropped.
        if (mac != gatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            state(STATE_CONNECTED);
        } else {
            // device is set only by the handshake, so a link lost before it ends is reported as
            // STATE_CONNECT_FAIL rather than STATE_DISCONNECTED.
            boolean hadPen = device != null;
            state(hadPen ? STATE_DISCONNECTED : STATE_CONNECT_FAIL);
            device = null;
            mode = MODE_NONE;
            // The connection is closed here and not retried; a new attempt needs connectDevice or
            // a restart of the service.
            gatt.close();
            gatt = null;
        }
    }

    @Override
    public void connectRobotState(BluetoothGatt mac, boolean connect, RobotDevice rDevice) {
        if (mac != gatt) {
            return;
        }
        // infoExtra needs at least three bytes: battery, stored note count and flags. For example,
        // {5, 3, 1} gives battery 5, three notes and newCharacteristic true. Shorter extras leave
        // the handshake's values and the previous flag.
        if (infoExtra != null && infoExtra.length >= 3) {
            rDevice.setBattery(infoExtra[0] & 0xff);
            rDevice.setOfflineNoteNum(infoExtra[1] & 0xff);
            newCharacteristic = (infoExtra[2] & 0x01) != 0;
        }
        device = rDevice;
        // Becomes the last pen for the next onCreate and for getLastConnectDevice.
        PairedRecoder.save(new DeviceDescriptor(rDevice.getName(), rDevice.getAddress(), rDevice.getDeviceVersion(),
                System.currentTimeMillis()));
        state(STATE_DEVICE_INFO);
    }

    /**
     * The pen's frames beyond the handshake and points.
     */
    private void onPenFrame(byte[] value) {
        // A frame is accepted only when its declared length fits: a 6-byte frame may declare at
        // most 3 payload bytes, so declaring 4 makes it ignored.
        if (value == null || value.length < 3 || value[0] != (byte) 0xAA || device == null
                || (value[2] & 0xff) > value.length - 3) {
            return;
        }
        // The payload alone, without the three header bytes.
        final byte[] p = Arrays.copyOfRange(value, 3, 3 + (value[2] & 0xff));
        // 0 for an empty payload, so types that read only the first byte still work.
        final int first = p.length > 0 ? p[0] & 0xff : 0;
        switch (value[1]) {
            case KEY:
                broadcast(cb -> cb.onRemoteRobotKeyEvent(first));
                break;
            case PAGE:
                // Little-endian: payload {0x34, 0x12, 0} gives page 4660 with category 0, which
                // goes to onPageNumberOnly.
                final long page = first | (p[1] & 0xff) << 8;
                final int category = p[2] & 0xff;
                if (category > 0) {
                    broadcast(cb -> cb.onPageNumberAndCategory(page, category));
                } else {
                    broadcast(cb -> cb.onPageNumberOnly(page));
                }
                break;
            case BATTERY:
                device.setBattery(first);
                broadcast(cb -> cb.onRemoteUpdateBattery(first));
                break;
            case NAME:
                // Only an answer of 0 applies the name, and only when a rename is pending.
                if (first == 0 && pendingName != null) {
                    device.setName(pendingName);
                    state(STATE_DEVICE_INFO);
                }
                pendingName = null;
                break;
            case SLEEP:
                broadcast(cb -> cb.onSleeptimeCallBack(first));
                break;
            case REPORT:
                // The first byte is the state the pen now has, and the second is its status.
                final int status = p[1] & 0xff;
                if (first == 1) {
                    broadcast(cb -> cb.onOpneReportedData(status));
                } else {
                    broadcast(cb -> cb.onCloseReportedData(status));
                }
                break;
            case CLEAN:
                broadcast(cb -> cb.onCleanDeviceDataWithType(first));
                break;
            case PASSWORD:
                broadcast(cb -> cb.onSetSyncPassWordWithOldPassWord(first));
                break;
            case SYNC:
                // The first byte is the status, the second the kind, and the third the note count.
                // Kind 2 also sends the password answer.
                onSyncAnswer(first, p.length > 2 ? p[2] & 0xff : 0, p[1] == 2);
                break;
            case NOTE_HEAD:
                onNoteHead(p);
                break;
            case NOTE_DATA:
                onNoteData(p);
                break;
            case NOTE_END:
                onNoteEnd(first);
                break;
            case SYNC_EXIT:
                device.setOfflineNoteNum(first);
                break;
            case PRESSURE:
                // Passes value rather than p, so clients receive the header bytes as well.
                broadcast(cb -> cb.checkPenPressureFinish(value));
                break;
            case MODULE_VERSION:
                device.setJediVer(first + "." + (p[1] & 0xff));
                broadcast(cb -> cb.onRequestModuleVersion(p));
                break;
            case UPDATE:
                // Status 0 accepts the image and starts the chunk loop; any other status clears
                // all queued images.
                if (first == 0) {
                    sendChunk();
                } else {
                    exitUpdate();
                    broadcast(cb -> cb.onRemotePenServiceError("update refused: " + first));
                }
                break;
            case UPDATE_DATA:
                // Little-endian byte count: {0x20, 0, 0, 0} means the pen has taken 32 bytes.
                onChunkTaken(first | (p[1] & 0xff) << 8 | (p[2] & 0xff) << 16 | (p[3] & 0xff) << 24);
                break;
            case UPDATE_END:
                // The first byte is the kind that finished, followed by its new major and minor.
                onUpdateEnd(first, new byte[]{p[1], p[2]});
                break;
        }
    }

    /**
     * With a password, the status is always broadcast first. A failed status ends the sync, while
     * a note count of 0 leaves sync at once without deleting anything.
     */
    private void onSyncAnswer(int status, int count, boolean withPassword) {
        if (withPassword) {
            broadcast(cb -> cb.onStartSyncNoteWithPassWord(status));
        }
        if (status != 0) {
            mode = MODE_NONE;
            state(STATE_SYNC_FAIL);
            return;
        }
        device.setOfflineNoteNum(count);
        noteIndex = 0;
        if (count == 0) {
            exitSync(false);
        }
    }

    private void onNoteHead(byte[] p) {
        // The payload must hold 15 bytes: note number (2), category, topic, subject, created (4)
        // at 5, used (4) at 9, and body length (2) at 13.
        noteHead = new OffLineNoteHead(device.getDeviceVersion(), (p[0] & 0xff) | (p[1] & 0xff) << 8, p[2] & 0xff,
                p[3] & 0xff, p[4] & 0xff, readInt(p, 5), readInt(p, 9), (p[13] & 0xff) | (p[14] & 0xff) << 8);
        // Each head starts a new body buffer, so a NOTE_DATA frame for an earlier note cannot mix
        // in.
        noteBody = new ByteArrayOutputStream();
        final String json = new Gson().toJson(noteHead);
        broadcast(cb -> cb.onRemoteOffLineNoteHeadReceived(json));
    }

    private void onNoteData(byte[] p) {
        if (noteHead == null) {
            return;
        }
        // The body is kept in every mode; its size drives the progress event.
        noteBody.write(p, 0, p.length);
        if (streamSync) {
            // Each 5-byte record holds x and y as little-endian pairs, then pressure in the top
            // five bits times 32 and status in the low three. For example, {0x10, 0x01, 0x20,
            // 0x00, 0x4B} gives x 272, y 32, pressure 288 and status 3. Trailing bytes that do not
            // fill a record are skipped.
            for (int i = 0; i + 5 <= p.length; i += 5) {
                final float x = (p[i] & 0xff) | (p[i + 1] & 0xff) << 8;
                final float y = (p[i + 2] & 0xff) | (p[i + 3] & 0xff) << 8;
                final int pressure = ((p[i + 4] & 0xf8) >>> 3) * 32;
                final byte s = (byte) (p[i + 4] & 0x07);
                final long page = noteHead.getNoteNumber();
                broadcast(cb -> cb.onRemotePenPointPositionChanged(device.getDeviceVersion(), x, y, pressure, s, page));
            }
        }
        final String addr = device.getAddress();
        final int total = noteHead.getDataLength(), current = noteBody.size();
        // total is the body length from the head, and current is the number of bytes received so
        // far.
        broadcast(cb -> cb.onRemoteSyncProgress(addr, total, current));
    }

    private void onNoteEnd(int remaining) {
        if (noteHead == null) {
            return;
        }
        final String json = new Gson().toJson(noteHead);
        final byte[] body = noteBody.toByteArray();
        // Taken before the increment, so the first note of a sync writes 0.head and 0.body.
        final int n = noteIndex++;
        // Cleared before anything is broadcast, so frames arriving after this end are dropped
        // until the next head.
        noteHead = null;
        if (streamSync) {
            // In stream mode, a point with zero pressure and page marks the end: x and y are -2.5
            // after the last note and -1.5 otherwise.
            final float end = remaining == 0 ? -2.5f : -1.5f;
            broadcast(cb -> cb.onRemotePenPointPositionChanged(device.getDeviceVersion(), end, end, 0, (byte) 0, 0));
        } else if (largeFile) {
            try {
                // Files go under the external storage directory, the head as UTF-8 JSON and the
                // body as raw records. The result of mkdirs is not checked, so a missing folder
                // surfaces as an IOException from write.
                File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/robotsyc");
                dir.mkdirs();
                final File head = new File(dir, n + ".head"), data = new File(dir, n + ".body");
                write(head, json.getBytes(Charset.forName("UTF-8")));
                write(data, body);
                broadcast(cb -> cb.onRemoteLargeOffLineNoteSyncFinished(head.getPath(), data.getPath()));
            } catch (IOException e) {
                broadcast(cb -> cb.onRemotePenServiceError(e.getMessage()));
            }
        } else {
            broadcast(cb -> cb.onRemoteOffLineNoteSyncFinished(json, body));
        }
        // Only a non-stream sync leaves by itself and deletes the synced notes. A streamed sync
        // stays in MODE_SYNC until exitSyncMode or requestCleanSYC.
        if (remaining == 0 && !streamSync) {
            exitSync(true);
        }
    }

    private void exitSync(boolean delete) {
        // The mode is reset before sending, so it reads MODE_NONE even when the frame cannot be
        // sent.
        mode = MODE_NONE;
        send(SYNC_EXIT, (byte) (delete ? 1 : 0));
    }

    /**
     * The payload is the kind followed by the password's UTF-8 bytes; kind 2 with "abc" sends {2,
     * 'a', 'b', 'c'}. A null password sends the kind alone.
     */
    private void startSync(int kind, String password) {
        mode = MODE_SYNC;
        streamSync = kind == 1;
        byte[] pwd = password != null ? password.getBytes(Charset.forName("UTF-8")) : new byte[0];
        byte[] payload = new byte[1 + pwd.length];
        payload[0] = (byte) kind;
        System.arraycopy(pwd, 0, payload, 1, pwd.length);
        // A frame that cannot be sent ends the sync at once with STATE_SYNC_FAIL.
        if (!send(SYNC, payload)) {
            mode = MODE_NONE;
            state(STATE_SYNC_FAIL);
        }
    }

    /**
     * Images with a null path are skipped. Each file is read fully into memory, and a read error
     * reports the failure and sends nothing at all.
     */
    private void startUpdate(Object[]... images) {
        updates.clear();
        for (Object[] image : images) {
            if (image[1] != null) {
                try {
                    image[2] = read(new File((String) image[1]));
                    updates.add(image);
                } catch (IOException e) {
                    broadcast(cb -> cb.onRemotePenServiceError(e.getMessage()));
                    return;
                }
            }
        }
        // Every path was null, so the mode stays as it was.
        if (updates.isEmpty()) {
            return;
        }
        mode = MODE_OTA;
        sendUpdateStart();
    }

    private void sendUpdateStart() {
        updateOffset = 0;
        Object[] image = updates.get(0);
        int size = ((byte[]) image[2]).length;
        // Kind, then size little-endian: a 70000-byte image sends 0x70, 0x11, 0x01, 0x00.
        send(UPDATE, (byte) (int) (Integer) image[0], (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24));
    }

    private void sendChunk() {
        if (updates.isEmpty()) {
            return;
        }
        Object[] image = updates.get(0);
        byte[] data = (byte[]) image[2];
        // Once the pen has every byte, UPDATE_END closes the image; otherwise at most UPDATE_CHUNK
        // bytes follow from the offset.
        if (updateOffset >= data.length) {
            send(UPDATE_END, (byte) (int) (Integer) image[0]);
        } else {
            send(UPDATE_DATA, Arrays.copyOfRange(data, updateOffset, Math.min(data.length, updateOffset + UPDATE_CHUNK)));
        }
    }

    private void onChunkTaken(int taken) {
        if (updates.isEmpty()) {
            return;
        }
        // The pen's count becomes the new offset. For a 40-byte image, a count of 32 sends bytes
        // 32 to 39, and a count of 40 then sends UPDATE_END.
        updateOffset = taken;
        Object[] image = updates.get(0);
        final int kind = (Integer) image[0], total = ((byte[]) image[2]).length, current = taken;
        final String name = new File((String) image[1]).getName();
        // Kind 3 is the module and reports module progress; kinds 1 and 2 report firmware
        // progress. The name is the image file's name.
        if (kind == 3) {
            broadcast(cb -> cb.onRemoteUpdateModuleProgress(total, current, name));
        } else {
            broadcast(cb -> cb.onRemoteUpdateFirmwareProgress(total, current, name));
        }
        sendChunk();
    }

    private void onUpdateEnd(int kind, byte[] version) {
        if (updates.isEmpty()) {
            return;
        }
        // Kind 1 stores the BLE version, kind 2 the MCU version, and any other kind the module
        // version text.
        if (kind == 1) {
            device.setBleFirmwareVersion(version);
        } else if (kind == 2) {
            device.setMcuFirmwareVer(version);
        } else {
            device.setJediVer((version[0] & 0xff) + "." + (version[1] & 0xff));
        }
        // The next queued image starts at once. The finished event comes only after the last image
        // and follows that image's kind, so a BLE and MCU pair yields a single firmware-finished
        // event.
        updates.remove(0);
        if (!updates.isEmpty()) {
            sendUpdateStart();
            return;
        }
        mode = MODE_NONE;
        if (kind == 3) {
            broadcast(cb -> cb.onRemoteUpdateModuleFinished());
        } else {
            broadcast(cb -> cb.onRemoteUpdateFirmwareFinished());
        }
    }

    private void exitUpdate() {
        // The pen is not told; later update answers are ignored because the queue is empty.
        updates.clear();
        mode = MODE_NONE;
    }

    /**
     * Reads four bytes little-endian into a signed int, so {1, 0, 0, 0} gives 1.
     */
    private static int readInt(byte[] p, int i) {
        return (p[i] & 0xff) | (p[i + 1] & 0xff) << 8 | (p[i + 2] & 0xff) << 16 | (p[i + 3] & 0xff) << 24;
    }

    private static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // FileInputStream returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The AIDL entry points; they run on binder threads, while frames arrive on Bluetooth callback
     * threads.
     */
    private final IRemoteRobotService.Stub binder = new IRemoteRobotService.Stub() {

        @Override
        public void registCallback(IRemoteRobotServiceCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unRegistCallback(IRemoteRobotServiceCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void requestLargeFile(boolean large) {
            // Applies to every note that ends after this call, including one already in progress.
            largeFile = large;
        }

        @Override
        public byte getCurrentMode() {
            return mode;
        }

        @Override
        public void exitSyncMode() {
            // Leaves sync and keeps the notes on the pen.
            exitSync(false);
        }

        @Override
        public void exitOTA() {
            exitUpdate();
        }

        @Override
        public RobotDevice getConnectedDevice() {
            return device;
        }

        @Override
        public boolean connectDevice(String mac) {
            return connect(mac);
        }

        @Override
        public void disconnectDevice() {
            // Only asks the link to disconnect; clearing the state and broadcasting happen later
            // in connectStateChange.
            if (gatt != null) {
                gatt.disconnect();
            }
        }

        @Override
        public boolean editDeviceName(String name) {
            // The length is counted in UTF-8 bytes after trimming, so six three-byte characters
            // (18 bytes) are refused.
            byte[] bytes = name == null ? new byte[0] : name.trim().getBytes(Charset.forName("UTF-8"));
            // The name must fit one 20-byte write.
            if (bytes.length == 0 || bytes.length > 17 || !send(NAME, bytes)) {
                return false;
            }
            // Set only after the frame went out, so a refused or unsent name is never applied.
            pendingName = name.trim();
            return true;
        }

        @Override
        public void setSeepTime(int minute) {
            // Only the low eight bits are sent, so 300 minutes goes out as 44.
            send(SLEEP, (byte) 1, (byte) minute);
        }

        @Override
        public void getSeepTime() {
            send(SLEEP, (byte) 0, (byte) 0);
        }

        @Override
        public void resetSleepTime() {
            send(SLEEP, (byte) 2, (byte) 0);
        }

        @Override
        public void requestNewData(int type) {
            send(DATA_MODE, (byte) type);
        }

        @Override
        public boolean isNewCharacteristic() {
            // Stays false until a handshake has finished on the current link.
            return device != null && newCharacteristic;
        }

        @Override
        public void checkPenPressure() {
            // The pressure-check-in-progress event is broadcast only when the request was actually
            // sent.
            if (send(PRESSURE)) {
                broadcast(cb -> cb.checkPenPressusering());
            }
        }

        @Override
        public void getCurrentModuleVersion() {
            send(MODULE_VERSION);
        }

        @Override
        public void opneReportedData() {
            send(REPORT, (byte) 1);
        }

        @Override
        public void closeReportedData() {
            send(REPORT, (byte) 0);
        }

        @Override
        public void setSyncPassWordWithOldPassWord(String oldPassWord, String newPassWord) {
            // Old password bytes, a 0 byte left by the new array, then the new password: "12" and
            // "34" send {'1', '2', 0, '3', '4'}. A null password throws NullPointerException.
            byte[] o = oldPassWord.getBytes(Charset.forName("UTF-8")), n = newPassWord.getBytes(Charset.forName("UTF-8"));
            byte[] payload = new byte[o.length + 1 + n.length];
            System.arraycopy(o, 0, payload, 0, o.length);
            System.arraycopy(n, 0, payload, o.length + 1, n.length);
            send(PASSWORD, payload);
        }

        @Override
        public void cleanDeviceDataWithType(int type) {
            send(CLEAN, (byte) type);
        }

        @Override
        public void startSyncNoteWithPassWord(String passWord) {
            // Kind 2: the notes are synced as for kind 0, after the pen has checked the password.
            startSync(2, passWord);
        }

        @Override
        public void requestStartSYC() {
            // Kind 1: points are streamed as they arrive and nothing is deleted when the sync
            // ends.
            startSync(1, null);
        }

        @Override
        public void requestCleanSYC() {
            // Leaves sync and asks the pen to delete the synced notes.
            exitSync(true);
        }

        @Override
        public void startSyncOffLineNote() {
            // Kind 0: each note arrives whole and the pen's notes are deleted after the last one.
            startSync(0, null);
        }

        @Override
        public void setPenPointWidth(float width) {
            send(POINT_WIDTH, (byte) Math.round(width));
        }

        @Override
        public void startUpdateFirmware(String bleFile, String mcuFile) {
            // The BLE image is sent first, then the MCU image; a null path skips that image, so
            // passing only an MCU file updates the MCU alone.
            startUpdate(new Object[]{1, bleFile, null}, new Object[]{2, mcuFile, null});
        }

        @Override
        public void startUpdateModule(String moduleFile) {
            startUpdate(new Object[]{3, moduleFile, null});
        }
    };
}
