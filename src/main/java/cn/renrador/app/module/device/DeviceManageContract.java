/*
 * Splits the screen into three roles. The screen calls the presenter, and the presenter reads the
 * repository's Observables and pushes results back through the View callbacks.
 */
package cn.renrador.app.module.device;

import android.app.Activity;

import java.util.List;

import cn.renrador.pen.model.DeviceDescriptor;
import cn.renrador.pen.model.RobotDevice;
import rx.Observable;

/**
 * The device manager: scanning for pens, the paired records and the server's firmware version.
 */
public interface DeviceManageContract {

    interface View {
        Activity getDeviceActivity();

        void showRefreshing(boolean refreshing);

        /**
         * A pen found by the scan; null when the scan has ended.
         */
        void addScanResult(ScanResultAdapter.DeviceWrap deviceWrap);

        void showBLEUnSupportView();

        void onRecodLoaded(List<DeviceDescriptor> descriptors);

        void onRecodRemoved(String mac);

        void setServerFirmwareVersion(String version);
    }

    interface Presenter {
        void requestLastFirmwareVersion(RobotDevice device);

        void scan();

        void loadPairedRecord();

        void removeRecord(String mac);

        void stopScan();

        void destory();
    }

    interface Repository {
        /**
         * Emits one DeviceWrap per sighting, so the same pen can come more than once;
         * ScanResultAdapter.add folds repeats into one row.
         */
        Observable<ScanResultAdapter.DeviceWrap> scanRobotDevice();

        /**
         * Pairs with scanRobotDevice; a scan left running keeps reporting until it is stopped or
         * its subscriber unsubscribes.
         */
        void stopScan();

        Observable<String> getLastFirmwareVersion(RobotDevice robotDevice);

        Observable<String> getLastFirmwareVersionByRequest(RobotDevice robotDevice);

        /**
         * Emits the whole list of stored records at once, not one record at a time.
         */
        Observable<List<DeviceDescriptor>> getPairedDevice();
    }
}
