/*
 * Records a pen that was connected once. It is written by the service after each handshake, and
 * its address is what the service reconnects to on start. All fields are set in the constructor
 * and never change.
 */
package cn.renrador.pen.model;

/**
 * A pen that was connected once: what the paired list shows and what the service reconnects to.
 */
public class DeviceDescriptor {

    private String name;
    /**
     * Checked with BluetoothAdapter.checkBluetoothAddress before the service connects, so a
     * malformed value makes the connection attempt fail.
     */
    private String mac;
    /** The pen's model code. */
    private int deviceType;
    /** When it was last connected, in milliseconds. */
    private long time;

    public DeviceDescriptor(String name, String mac, int deviceType, long time) {
        this.name = name;
        this.mac = mac;
        this.deviceType = deviceType;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getTime() {
        return time;
    }
}
