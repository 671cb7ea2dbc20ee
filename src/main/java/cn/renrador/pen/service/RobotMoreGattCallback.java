/*
 * Serves as the BLE GATT callback for one or more pen connections. On a successful connect it
 * discovers services, finds the custom service's notify and write characteristics, and enables
 * notifications through the client configuration descriptor. It then runs a two-step handshake
 * over notifications before it registers the connection. Incoming frames of the form 0xAA, type,
 * length, payload are decoded into pen points and reported through PoinCallback. All writes on
 * every connection share one in-flight flag and one queue, so at most one GATT write is
 * outstanding at a time. A completion callback, a refused write or a dropped link frees the slot
 * and sends the next queued entry.
 */
package cn.renrador.pen.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.utils.BytesHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RobotMoreGattCallback extends BluetoothGattCallback {

    private static final String TAG = "RobotMoreBle";
    private final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private final UUID PEN_DATA_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private final UUID PEN_WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * 0x2902 is the standard Bluetooth Client Characteristic Configuration descriptor; writing the
     * enable value to it turns on notifications at the remote device.
     */
    private final UUID NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Maps each connection to its write characteristic. It is created lazily in
     * onServicesDiscovered and its entries are removed on disconnect, so sendMessage only works
     * for a connection whose services have already been discovered.
     */
    private HashMap<BluetoothGatt, BluetoothGattCharacteristic> mPenWriteCharacteristic;
    private Context mContext;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private List<BluetoothDevice> data;
    /**
     * Device info per pen, keyed by Bluetooth address and filled by handleDeviceInfo.
     */
    private HashMap<String, RobotDevice> robotDevices;
    private PoinCallback myCallListener;
    /**
     * Holds the connections that finished the handshake; isUnregistered and destroy use it.
     */
    private List<BluetoothGatt> connectedDevice = new ArrayList<>();

    /**
     * A single write slot shared by all connections. doWrite sets it, and it is cleared by the
     * write and descriptor callbacks, by a refused write, or when writingGatt disconnects.
     */
    private volatile boolean sIsWriting = false;
    /** The connection whose write holds the slot while sIsWriting is set. */
    private BluetoothGatt writingGatt;

    /**
     * deviceType is reported as dType with every point; dataLengh is the size in bytes of one
     * point record in a 0x81 frame.
     */
    private int deviceType = 0x31;
    private int dataLengh = 0x08;

    /**
     * Each entry is an Object[3] holding the target (a characteristic or a descriptor), its
     * connection, and the characteristic's value array at the moment it was queued. The third
     * element is null for descriptors.
     */
    public Queue queue = new ConcurrentLinkedQueue();

    private BytesHelper bytesHelper = new BytesHelper();

    public interface PoinCallback {

        void reportPenPoint(BluetoothGatt mac, int dType, int x, int y, int pressure, byte penStatus);

        void connectStateChange(BluetoothGatt mac, int status, int newState);

        void connectRobotState(BluetoothGatt mac, boolean connect, RobotDevice rDevice);
    }

    public RobotMoreGattCallback(Context context, PoinCallback pointCallback) {
        mContext = context;
        myCallListener = pointCallback;
        bluetoothManager = (BluetoothManager) mContext.getSystemService(mContext.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

    }

    /**
     * Clears the maps, then refreshes, disconnects and closes each registered connection before
     * nulling the fields. The instance is not meant to be used after this call. An exception ends
     * the loop without a log, but the list is still cleared.
     */
    public void destroy() {
        if (mPenWriteCharacteristic != null) {
            mPenWriteCharacteristic.clear();
            mPenWriteCharacteristic = null;
        }
        if (robotDevices != null) {
            robotDevices.clear();
            robotDevices = null;
        }
        if (data != null) {
            data.clear();
            data = null;
        }
        if (connectedDevice != null) {
            try {
                for (int i = 0; i < connectedDevice.size(); i++) {
                    refreshDeviceCache(connectedDevice.get(i));
                    connectedDevice.get(i).disconnect();
                    connectedDevice.get(i).close();
                }
            } catch (Exception e) {

            }
            connectedDevice.clear();
            connectedDevice = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Clears the internal cache and forces a refresh of the services from the
     * remote device.
     */
    public boolean refreshDeviceCache(BluetoothGatt mBluetoothGatt) {
        // Returns false for a null connection, for a missing method (getMethod throws and the
        // exception is caught), or for any invocation failure.
        if (mBluetoothGatt == null)
            return false;
        try {
            // refresh is a hidden BluetoothGatt method, so it can only be reached by reflection.
            Method localMethod = mBluetoothGatt.getClass()
                    .getMethod("refresh");
            if (localMethod != null) {
                boolean bool = (Boolean) localMethod
                        .invoke(mBluetoothGatt);
                Log.i(TAG, "address:" + mBluetoothGatt.getDevice().getAddress() + ";bool:" + bool);
                return bool;
            }
        } catch (Exception localException) {
            Log.i(TAG, "An exception occured while refreshing device");
        }
        return false;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Discovery starts only when the link is connected with success. Every other combination,
        // including connected with an error status, takes the disconnect path.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, "onConnectionStateChange.mac:" + gatt.getDevice().getAddress() + ";开始连接");
            gatt.discoverServices();
        } else {
            Log.e(TAG, "onConnectionStateChange.mac:" + gatt.getDevice().getAddress() + ";断开;status:" + status + ";newState:" + newState);
            if (mPenWriteCharacteristic != null) {
                BluetoothGatt key = null;
                Set<BluetoothGatt> keys = mPenWriteCharacteristic.keySet();
                for (BluetoothGatt k : keys) {
                    // Connections are matched by address. When several match, the last one found
                    // is the one removed.
                    if (k.getDevice().getAddress().contains(gatt.getDevice().getAddress())) {
                        key = k;
                    }
                }
                if (key != null)
                    mPenWriteCharacteristic.remove(key);
            }
            if (connectedDevice != null) {
                BluetoothGatt key = null;
                for (BluetoothGatt k : connectedDevice) {
                    if (k.getDevice().getAddress().contains(gatt.getDevice().getAddress())) {
                        key = k;
                    }
                }
                if (key != null)
                    connectedDevice.remove(key);
            }
            // A write outstanding on a dropped link gets no callback, so its slot is freed here.
            synchronized (this) {
                // The comparison is by identity, so only the connection that holds the slot
                // releases it.
                if (sIsWriting && writingGatt == gatt) {
                    sIsWriting = false;
                    nextWrite();
                }
            }
        }
        // The listener is told of every state change, successful or not.
        if (myCallListener != null)
            myCallListener.connectStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Log.e(TAG, "onServicesDiscovered.mac:" + gatt.getDevice().getAddress() + ";status:" + status);
        // The map is created before the status check, so it exists even after a failed discovery.
        if (mPenWriteCharacteristic == null)
            mPenWriteCharacteristic = new HashMap<>();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattCharacteristic mPenDataCharacteristic = null;

            List<BluetoothGattService> gattServices = gatt.getServices();
            // Only the first service with SERVICE_UUID is used. If that service lacks the write
            // characteristic, null is stored, and the check below then skips enabling
            // notifications.
            for (BluetoothGattService gattService : gattServices) {
                if (gattService.getUuid().equals(SERVICE_UUID)) {
                    mPenDataCharacteristic = gattService.getCharacteristic(PEN_DATA_UUID);
                    BluetoothGattCharacteristic mPenWrite = gattService.getCharacteristic(PEN_WRITE_UUID);
                    mPenWriteCharacteristic.put(gatt, mPenWrite);
                    Log.e(TAG, "onServicesDiscovered.mPenWriteCharacteristic>>>>>");
                    break;
                }
            }
            BluetoothGattDescriptor descriptor = null;

            if (mPenDataCharacteristic != null && mPenWriteCharacteristic.get(gatt) != null) {
                // This call only enables local delivery; the descriptor write below is what asks
                // the pen to send notifications.
                gatt.setCharacteristicNotification(mPenDataCharacteristic, true);
                descriptor = mPenDataCharacteristic.getDescriptor(NOTIFICATION_DESCRIPTOR_UUID);
            }

            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // The descriptor write goes through the shared queue like any other write, and
                // onDescriptorWrite releases the slot when it completes.
                write(descriptor, gatt);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Index 0 is the 0xAA header, index 1 the frame type, index 2 the payload length, and the
        // payload starts at index 3.
        final byte[] value = characteristic.getValue();
        if (value == null || value.length < 3)
            return;
        // Handshake step one: a 0x80 frame with 0x04 as its first payload byte, from an
        // unregistered pen, is answered with an empty 0x84 command, which goes out as AA 84 00.
        if (value[0] == (byte) 0xAA && value[1] == (byte) 0x80 && value.length > 3 && value[3] == (byte) 0x04 && isUnregistered(gatt)) {
            sendMessage((byte) 0x84, gatt);
        }
        // Handshake step two: the 0x84 reply registers the pen. isUnregistered returns true only
        // for unregistered pens, so a repeated reply is not added twice.
        if (value[0] == (byte) 0xAA && value[1] == (byte) 0x84 && myCallListener != null && isUnregistered(gatt)) {
            connectedDevice.add(gatt);
            Log.e(TAG, "onCharacteristicChanged.mac:" + gatt.getDevice().getAddress() + "已成功连接");
            handleDeviceInfo(gatt, value);
        }
        if (value[0] == (byte) 0xAA && value[1] == (byte) 0x85) {
            // A frame that declares more payload than it carries is dropped. For example, a
            // 20-byte value holds at most 17 payload bytes, so a declared length of 18 returns
            // here.
            int length = value[2] & 0xff;
            if (length > value.length - 3)
                return;
            byte[] data = new byte[length];
            System.arraycopy(value, 3, data, 0, length);
            dealBaseData85(gatt, data);

        } else if (value[0] == (byte) 0xAA && value[1] == (byte) 0x81) {
            int length = value[2] & 0xff;
            if (length > value.length - 3)
                return;
            byte[] data = new byte[length];
            System.arraycopy(value, 3, data, 0, length);
            dealBaseData(gatt, data);
        }

    }

    /**
     * Returns true when no registered connection's address contains this connection's address; an
     * empty list gives true.
     */
    private boolean isUnregistered(BluetoothGatt gatt) {
        boolean flag = true;
        for (BluetoothGatt one : connectedDevice) {
            if (one.getDevice().getAddress().contains(gatt.getDevice().getAddress())) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Builds AA, type, count, values and hands the result to write. With no varargs, values is an
     * empty array and the command is three bytes long. It returns true only when the write went
     * straight out and was accepted; a queued command returns false.
     */
    public synchronized boolean sendMessage(byte type, BluetoothGatt gatt, byte... values) {
        byte lengthSend = values != null ? (byte) values.length : 0;
        byte[] cmd = new byte[3 + lengthSend];

        cmd[0] = (byte) 0xAA;
        cmd[1] = type;
        cmd[2] = lengthSend;

        if (values != null) {
            System.arraycopy(values, 0, cmd, 3, lengthSend);
        }

        boolean sent = false;
        if (gatt != null) {
            // The characteristic object is shared by every message on this connection, which is
            // why write records the value array when it queues an entry.
            mPenWriteCharacteristic.get(gatt).setValue(cmd);
            sent = write(mPenWriteCharacteristic.get(gatt), gatt);
        }
        return sent;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // The slot is released whatever the status, and the next queued entry starts.
        sIsWriting = false;
        nextWrite();
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int
            status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // Releasing the slot here lets the first write after the notification descriptor go out.
        sIsWriting = false;
        nextWrite();
    }

    private synchronized boolean write(Object object, BluetoothGatt gatt) {
        boolean success = false;

        // Android accepts only one outstanding GATT operation per connection. A write goes
        // straight out only when nothing is queued and no write is in flight. Otherwise it joins
        // the queue and is sent once the previous write's callback arrives. The entry keeps its
        // connection and the value set now, since a later message sets the same characteristic.
        if (queue.isEmpty() && !sIsWriting) {
            success = doWrite(object, gatt);
        } else {
            queue.add(new Object[]{object, gatt, object instanceof BluetoothGattCharacteristic
                    ? ((BluetoothGattCharacteristic) object).getValue() : null});
        }

        // Returns false when the write was queued rather than sent.
        return success;
    }

    private synchronized boolean doWrite(Object object, BluetoothGatt gatt) {
        boolean success = false;

        if (object instanceof BluetoothGattCharacteristic) {
            // writingGatt is recorded so that a disconnect of this connection can free the slot.
            sIsWriting = true;
            writingGatt = gatt;
            success = gatt.writeCharacteristic((BluetoothGattCharacteristic) object);
        } else if (object instanceof BluetoothGattDescriptor) {
            sIsWriting = true;
            writingGatt = gatt;
            success = gatt.writeDescriptor((BluetoothGattDescriptor) object);
        } else {
            // An entry that is neither a characteristic nor a descriptor is dropped and the next
            // one is tried.
            nextWrite();
            return success;
        }
        // A refused write gets no callback, so it gives the slot back and the queue goes on.
        if (!success) {
            sIsWriting = false;
            nextWrite();
        }

        return success;
    }

    private synchronized boolean nextWrite() {
        boolean success = false;

        if (!queue.isEmpty() && !sIsWriting) {
            // Each entry is written on its own connection, with the value it was queued with.
            Object[] next = (Object[]) queue.poll();
            // Only characteristic entries carry a value; descriptor entries keep the value set
            // before they were queued.
            if (next[2] != null)
                ((BluetoothGattCharacteristic) next[0]).setValue((byte[]) next[2]);
            success = doWrite(next[0], (BluetoothGatt) next[1]);
        }

        return success;
    }

    /**
     * @param data 连接回传，处理设备信息
     */
    private void handleDeviceInfo(BluetoothGatt mac, byte[] data) {
        if (robotDevices == null)
            robotDevices = new HashMap<>();
        // bytes up to index 8 are read below
        if (data.length >= 9) {

            RobotDevice rDevices = new RobotDevice(mac.getDevice().getName(), mac.getDevice().getAddress(), 0);
            // data is the whole frame including the three header bytes, so index 3 is the first
            // payload byte. At least nine bytes are needed to read up to index 8.
            rDevices.setDeviceVersion(data[3] & 0xff);
            rDevices.setHardwareVer(new byte[]{data[4], data[3]});
            // Each pair of bytes is swapped. For example, frame bytes 5 to 8 of 01 02 03 04 give a
            // BLE version of {02, 01} and an MCU version of {04, 03}.
            byte[] sv = new byte[]{data[6], data[5], data[8], data[7]};
            byte[] ble = new byte[2];
            System.arraycopy(sv, 0, ble, 0, 2);
            rDevices.setBleFirmwareVersion(ble);
            byte[] mcu = new byte[2];
            System.arraycopy(sv, 2, mcu, 0, 2);
            rDevices.setMcuFirmwareVer(mcu);

            rDevices.setConnect(1);
            // A pen that reconnects replaces its earlier entry, since the key is its address.
            robotDevices.put(mac.getDevice().getAddress(), rDevices);
            if (myCallListener != null)
                myCallListener.connectRobotState(mac, true, rDevices);
        }
    }

    /**
     * @param data 处理点坐标信息
     */
    private void dealBaseData(BluetoothGatt mac, byte[] data) {

        // Only whole 8-byte records are read. A 20-byte payload gives two points and its last four
        // bytes are ignored.
        for (int index = 0; index < data.length / dataLengh; index++) {
            int i = index * dataLengh;
            // Byte 1 is the pen status, and bytes 2-3, 4-5 and 6-7 hold x, y and pressure. Each
            // pair is passed to bytesToInteger with the higher-index byte first.
            int x = bytesHelper.bytesToInteger(data[i + 3], data[i + 2]);
            int y = bytesHelper.bytesToInteger(data[i + 5], data[i + 4]);
            int pressure = bytesHelper.bytesToInteger(data[i + 7], data[i + 6]);
            byte penStatus = data[i + 1];

            if (myCallListener != null)
                myCallListener.reportPenPoint(mac, deviceType, x, y, pressure, penStatus);
        }
    }

    /**
     * @param data 处理点坐标信息
     */
    private void dealBaseData85(BluetoothGatt mac, byte[] data) {
        // Records here are 5 bytes long; a payload that is not a whole number of records is
        // dropped entirely.
        if (data.length % 5 != 0)
            return;
        try {

            for (int index = 0; index < data.length / 5; index++) {
                int i = index * 5;
                // Bytes 0-1 and 2-3 give x and y, passed with the higher-index byte first, and
                // byte 4 packs pressure and status together.
                int x = bytesHelper.bytesToInteger(data[i + 1], data[i]);
                int y = bytesHelper.bytesToInteger(data[i + 3], data[i + 2]);
                int pressure = 0;
                // The top five bits give 0 to 31, which scales to a pressure of 0 to 992. For
                // example, 0xAB (10101011) gives 21, so the pressure is 672.
                int press = ((data[i + 4] & 0xff) & 0xf8) >>> 3;
                pressure = press * 32;
                byte penStatus = 0x00;
                // The low three bits, 1 to 6, map to status codes; 0 and 7 give 0x00. For example,
                // 0xAB has low bits 011, which is 3, so the status is 0x20.
                int penInk = data[i + 4] & 0x07;
                if (penInk == 1) {
                    penStatus = 0x10;
                } else if (penInk == 2) {
                    penStatus = 0x11;
                } else if (penInk == 3) {
                    penStatus = 0x20;
                } else if (penInk == 4) {
                    penStatus = 0x21;
                } else if (penInk == 5) {
                    penStatus = 0x30;
                } else if (penInk == 6) {
                    penStatus = 0x31;
                } else {
                    penStatus = 0x00;
                }

                if (myCallListener != null)
                    myCallListener.reportPenPoint(mac, deviceType, x, y, pressure, penStatus);
            }
        } catch (Exception e) {
            Log.e(TAG, "dealdata.e:" + e.toString());
            e.printStackTrace();
        }
    }
}
