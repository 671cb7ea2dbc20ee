/*
 * Presenter for the device screen. Before scanning it checks BLE support, Bluetooth state and
 * permissions, then streams scan results from the repository to the view; it also forwards the
 * paired-device history and the server firmware version, and removes records through
 * PairedRecoder. Each request unsubscribes its previous subscription and registers the new one
 * with collectSubscribes, so repeated calls do not pile up listeners. destory clears the view
 * reference; only the scan callback checks for that null view.
 */
package cn.renrador.app.module.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.renrador.app.base.BaseActivityPresenter;
import cn.renrador.pen.model.DeviceDescriptor;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.utils.PairedRecoder;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class DeviceManagePresenter extends BaseActivityPresenter implements DeviceManageContract.Presenter {

	private DeviceManageContract.Repository repository;
	private DeviceManageContract.View iView;

	Observable<List<DeviceDescriptor>> loaderObserver;

	private Subscription scanSub;
	private Subscription pairedSub;
	private Subscription firmSub;

	DeviceManagePresenter(DeviceManageContract.View view, DeviceManageContract.Repository repo) {
		iView = view;
		repository = repo;
	}

	/**
	 * 获取最新的固件版本号
	 *
	 * @param device
	 */
	@Override
	public void requestLastFirmwareVersion(RobotDevice device) {
		// A null device does nothing, so the view gets no version callback.
		if (device != null) {
			unsubscribe(firmSub);
			firmSub = repository.getLastFirmwareVersion(device).subscribe(new Action1<String>() {
				@Override
				public void call(String s) {
					iView.setServerFirmwareVersion(s);
				}
			});
			collectSubscribes(firmSub);
		}
	}


	@Override
	public void scan() {
		// Decision order: without BLE the unsupported view is shown; with Bluetooth off the system
		// enable dialog is started using REQUEST_ENABLE_BT; otherwise all three permissions must
		// be granted or they are requested with request code 0. In both prompt cases no scan
		// starts during this call.
		if (iView.getDeviceActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

			if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				iView.getDeviceActivity().startActivityForResult(enableBtIntent, DeviceManageActivity.REQUEST_ENABLE_BT);
			} else {
				if (ContextCompat.checkSelfPermission(iView.getDeviceActivity(), Manifest.permission.BLUETOOTH_ADMIN)
						== PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(iView.getDeviceActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
								== PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(iView.getDeviceActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
								== PackageManager.PERMISSION_GRANTED) {
					iView.showRefreshing(true);

					unsubscribe(scanSub);

					// The repository stream errors after 5 seconds without a result. onErrorReturn
					// turns that timeout, or any other error, into a single null item and then
					// completes, so the view's last scan result is null.
					scanSub = repository.scanRobotDevice().onErrorReturn(new Func1<Throwable, ScanResultAdapter.DeviceWrap>() {
						@Override
						public ScanResultAdapter.DeviceWrap call(Throwable throwable) {
							return null;
						}
					}).subscribe(new Action1<ScanResultAdapter.DeviceWrap>() {
						@Override
						public void call(ScanResultAdapter.DeviceWrap deviceWrap) {
							if (iView != null) iView.addScanResult(deviceWrap);
						}
					});
					collectSubscribes(scanSub);
				} else {
					ActivityCompat.requestPermissions(iView.getDeviceActivity(), new String[]{
							Manifest.permission.BLUETOOTH_ADMIN,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION}, 0);
				}
			}
		} else {
			iView.showBLEUnSupportView();
		}
	}

	@Override
	public void loadPairedRecord() {
		unsubscribe(pairedSub);
		pairedSub =
				repository.getPairedDevice()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<List<DeviceDescriptor>>() {
							@Override
							public void call(List<DeviceDescriptor> deviceDescriptors) {
								iView.onRecodLoaded(deviceDescriptors);
							}
						});
		collectSubscribes(pairedSub);
	}

	@Override
	public void removeRecord(String mac) {
		// The stored record is removed first; the view is then told about the same MAC.
		PairedRecoder.remove(mac);
		iView.onRecodRemoved(mac);
	}

	@Override
	public void stopScan() {
		if (null != repository) repository.stopScan();
	}

	@Override
	public void destory() {
		// Base teardown runs before the view is cleared.
		super.destory();
		iView = null;
	}
}
