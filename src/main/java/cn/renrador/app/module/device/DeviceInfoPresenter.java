/*
 * Fetches the latest firmware version for a RobotDevice through the repository and reports it to
 * the device-info view. Both request methods share one Subscription: each cancels the previous
 * request before subscribing and registers the new one with collectSubscribes in the base
 * presenter. requestLastFirmwareVersion passes the repository's string through as it is, while
 * requestLastFirwareVersionByRequest parses a JSON reply into FirmwareUpdate. destory runs the
 * base cleanup and then drops the view.
 */
package cn.renrador.app.module.device;

import android.text.TextUtils;

import cn.renrador.app.base.BaseActivityPresenter;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.utils.log.CLog;

import com.google.gson.Gson;

import rx.Subscription;
import rx.functions.Action1;

public class DeviceInfoPresenter extends BaseActivityPresenter implements DeviceInfoContract.Presenter {

    /**
     * Set to null in destory.
     */
    private DeviceInfoContract.View view;
    private DeviceManageContract.Repository repository;
    /**
     * Shared by both requests, so starting either one cancels whichever was still pending.
     */
    private Subscription firmSub;
    public DeviceInfoPresenter(DeviceInfoContract.View view, DeviceManageContract.Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void destory() {
        super.destory();
        view = null;
    }

    @Override
    public void requestLastFirmwareVersion(RobotDevice device) {
        // A null device does nothing and gives the view no callback.
        if(device!=null){
            // A cancelled earlier request no longer reaches the view.
            unsubscribe(firmSub);
            firmSub = repository.getLastFirmwareVersion(device).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // A null or empty result becomes ""; the second argument is null because
                    // nothing was parsed.
                    view.setLastFirmwareVer(TextUtils.isEmpty(s)?"":s,null);
                }
            });
            collectSubscribes(firmSub);
        }
    }

    @Override
    public void requestLastFirwareVersionByRequest(RobotDevice robotDevice) {
        if(robotDevice!=null){
            unsubscribe(firmSub);
            firmSub = repository.getLastFirmwareVersionByRequest(robotDevice).subscribe(new Action1<String>() {
                @Override
                public void call(String firmwareUpdateString) {
                    // An empty response is reported with false. A parsed reply with code below 1,
                    // or without its data, is reported with the server message and true.
                    if (firmwareUpdateString.isEmpty()){
                        view.checkFirmwareVerError(firmwareUpdateString,false);
                    }else{
                        Gson gson = new Gson();
                        // The JSON is mapped onto FirmwareUpdate; a reply with code 0 is reported
                        // as an error with its msg.
                        FirmwareUpdate firmwareUpdate = gson.fromJson(firmwareUpdateString,FirmwareUpdate.class);
                        if (firmwareUpdate.code<1 || firmwareUpdate.getData() == null){
                            CLog.d(firmwareUpdate.msg);
                            view.checkFirmwareVerError(firmwareUpdate.msg,true);
                        }else {
                            // A reply with code 1 or more and data present passes ble_version as
                            // text along with the parsed object, e.g. 12 becomes "12".
                            view.setLastFirmwareVer(String.valueOf(firmwareUpdate.getData().getBle_version()),firmwareUpdate);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A body the repository cannot read (not JSON, or empty) is reported like an
                    // empty response.
                    view.checkFirmwareVerError(throwable.getMessage(),false);
                }
            });
            // Registered with the base presenter as well, alongside the firmSub field.
            collectSubscribes(firmSub);
        }
    }
}
