package cn.renrador.pen;

import cn.renrador.pen.IRemoteRobotServiceCallback;
import cn.renrador.pen.model.RobotDevice;

/**
 * The pen service's commands. Each command is sent to the connected pen as a frame; the pen's
 * answer comes back through the registered callbacks.
 */
interface IRemoteRobotService {
    void registCallback(IRemoteRobotServiceCallback callback);
    void unRegistCallback(IRemoteRobotServiceCallback callback);
    /** Offline notes are handed over as two files instead of bytes. */
    void requestLargeFile(boolean large);
    /** 0 idle, 6 firmware update, 10 offline-note sync. */
    byte getCurrentMode();
    void exitSyncMode();
    void exitOTA();
    /** The pen whose information has arrived, or null. */
    RobotDevice getConnectedDevice();
    /** Connects the pen with this address; the states follow through onRemoteStateChanged. */
    boolean connectDevice(String mac);
    void disconnectDevice();
    boolean editDeviceName(String name);
    void setSeepTime(int minute);
    void getSeepTime();
    void resetSleepTime();
    /** 1 the old point data, 2 the new one. */
    void requestNewData(int type);
    boolean isNewCharacteristic();
    void checkPenPressure();
    void getCurrentModuleVersion();
    void opneReportedData();
    void closeReportedData();
    void setSyncPassWordWithOldPassWord(String oldPassWord, String newPassWord);
    void cleanDeviceDataWithType(int type);
    void startSyncNoteWithPassWord(String passWord);
    void requestStartSYC();
    void requestCleanSYC();
    void startSyncOffLineNote();
    void setPenPointWidth(float width);
    /** Sends the firmware images (either may be null) to the pen; progress through onRemoteUpdateFirmwareProgress. */
    void startUpdateFirmware(String bleFile, String mcuFile);
    /** Sends a module image to the pen; progress through onRemoteUpdateModuleProgress. */
    void startUpdateModule(String moduleFile);
}
