/*
 * Carries one pen's identity and state across processes. The service creates it when the handshake
 * ends, then updates battery, note count, name and versions from later frames, and screens receive
 * it through a Parcel. Version arrays hold major then minor and are turned into text by verStr,
 * while the module version is already kept as text. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package cn.renrador.pen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pen as the service knows it: what the handshake told, and what the pen reported since.
 */
public class RobotDevice implements Parcelable {

    private String name;
    private String address;
    /** 1 once the pen's information has arrived. */
    private int connect;
    /** 0 Bluetooth, 1 USB. */
    private int connectType;
    /** The pen's model code. */
    private int deviceVersion;
    /** 1-7 levels, 0xFE charging, 0xFF full on the charger. */
    private int battery;
    private int offlineNoteNum;
    /**
     * Two bytes each, major then minor; left at zeros, they read as "0.0".
     */
    private byte[] hardwareVer = new byte[2];
    private byte[] bleFirmwareVer = new byte[2];
    private byte[] mcuFirmwareVer = new byte[2];
    /**
     * Set from the pen's MODULE_VERSION answer or after a module update.
     */
    private String jediVer = "";

    public RobotDevice(String name, String address, int connect) {
        this.name = name;
        this.address = address;
        this.connect = connect;
    }

    /**
     * Any field added here must be added at the same position in writeToParcel, or every later
     * field reads shifted.
     */
    protected RobotDevice(Parcel in) {
        name = in.readString();
        address = in.readString();
        connect = in.readInt();
        connectType = in.readInt();
        deviceVersion = in.readInt();
        battery = in.readInt();
        offlineNoteNum = in.readInt();
        // createByteArray gives back null when null was written, and verStr turns that into an
        // empty string.
        hardwareVer = in.createByteArray();
        bleFirmwareVer = in.createByteArray();
        mcuFirmwareVer = in.createByteArray();
        jediVer = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(connect);
        dest.writeInt(connectType);
        dest.writeInt(deviceVersion);
        dest.writeInt(battery);
        dest.writeInt(offlineNoteNum);
        dest.writeByteArray(hardwareVer);
        dest.writeByteArray(bleFirmwareVer);
        dest.writeByteArray(mcuFirmwareVer);
        dest.writeString(jediVer);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild the object on the receiving side.
     */
    public static final Creator<RobotDevice> CREATOR = new Creator<RobotDevice>() {
        @Override
        public RobotDevice createFromParcel(Parcel in) {
            return new RobotDevice(in);
        }

        @Override
        public RobotDevice[] newArray(int size) {
            return new RobotDevice[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public int getConnect() {
        return connect;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public int getConnectType() {
        return connectType;
    }

    public int getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(int deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * The model code, the same as the device version.
     */
    public int getDeviceType() {
        // The device type and the device version are always the same value, so setDeviceVersion
        // changes both.
        return deviceVersion;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getOfflineNoteNum() {
        return offlineNoteNum;
    }

    public void setOfflineNoteNum(int offlineNoteNum) {
        this.offlineNoteNum = offlineNoteNum;
    }

    public void setHardwareVer(byte[] hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    /**
     * @param ver major then minor
     */
    public void setBleFirmwareVersion(byte[] ver) {
        this.bleFirmwareVer = ver;
    }

    public void setMcuFirmwareVer(byte[] ver) {
        this.mcuFirmwareVer = ver;
    }

    public void setJediVer(String jediVer) {
        this.jediVer = jediVer;
    }

    /** "major.minor", e.g. "1.2". */
    public String getBleFirmwareVerStr() {
        return verStr(bleFirmwareVer);
    }

    public String getMcuFirmwareVerStr() {
        return verStr(mcuFirmwareVer);
    }

    /** "major.minor" of the module, or "" before the pen has told it. */
    public String getJediVerStr() {
        return jediVer;
    }

    private static String verStr(byte[] ver) {
        // & 0xff reads each byte as unsigned, so {1, 2} gives "1.2" and the byte 0xC8 gives 200
        // rather than -56. A null array or one with fewer than two bytes gives "".
        return ver == null || ver.length < 2 ? "" : (ver[0] & 0xff) + "." + (ver[1] & 0xff);
    }
}
