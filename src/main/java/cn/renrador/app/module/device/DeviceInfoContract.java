/*
 * Pairs the screen with its presenter. The presenter looks up the newest firmware for a
 * RobotDevice and answers through the view's version setter or its error callback, and destory is
 * its teardown call.
 */
package cn.renrador.app.module.device;

import cn.renrador.pen.model.RobotDevice;

/**
 * The device information screen and its firmware check.
 */
public interface DeviceInfoContract {

    interface View {
        void setLastFirmwareVer(String version, FirmwareUpdate firmwareUpdate);

        void setConnectedDeviceInfo(RobotDevice device);

        void checkFirmwareVerError(String msg, boolean showWarn);
    }

    interface Presenter {
        void requestLastFirmwareVersion(RobotDevice device);

        void requestLastFirwareVersionByRequest(RobotDevice robotDevice);

        void destory();
    }
}
