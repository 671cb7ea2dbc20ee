/*
 * Data source for the device screen. It wraps a BLE scan in an Observable, reads the paired-device
 * history, and fetches firmware information over HTTP through an OtaApi built in the constructor.
 * Both firmware methods turn a network error into a null body and then into a fallback value, so
 * subscribers receive a value instead of that error. The most recently created scan source is kept
 * so that stopScan can reach it.
 */
package cn.renrador.app.module.device;

import cn.renrador.app.api.OtaApi;
import cn.renrador.app.http.QiNiuHttpService;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.model.DeviceDescriptor;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.utils.PairedRecoder;
import cn.renrador.utils.log.CLog;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceRepository implements DeviceManageContract.Repository {

	private DeviceOnSubcribe deviceOnSubcribe;

	private OtaApi otaApi;
	/**
	 * Read only in the constructor, so changing it affects only repositories created afterwards.
	 */
	public static String otaBaseUrl = "https://upgrade.example/";

	public DeviceRepository() {
		otaApi = QiNiuHttpService.instance(otaBaseUrl)
				.generate(OtaApi.class);
	}

	@Override
	public Observable<ScanResultAdapter.DeviceWrap> scanRobotDevice() {
		// Each call replaces the stored source, so stopScan stops only the latest scan.
		deviceOnSubcribe = new DeviceOnSubcribe();
		// The timeout errors when 5 seconds pass without an item, counted from subscription and
		// then from each item.
		return Observable.create(deviceOnSubcribe)
				.timeout(5, TimeUnit.SECONDS)
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public void stopScan() {
		if (null != deviceOnSubcribe) deviceOnSubcribe.stopScan();
	}

	@Override
	public Observable<String> getLastFirmwareVersion(final RobotDevice robotDevice) {
		// The device version is mapped through DeviceType to an identifier, and the identifier is
		// suffixed to form the file name; for example, identifier "A" requests "Asvrupdate.txt".
		// The request runs on an io thread.
		return Observable.just(DeviceType.toDeviceType(robotDevice.getDeviceVersion()).getDeviceIdent())
						.observeOn(Schedulers.io())
						.flatMap(new Func1<String, Observable<ResponseBody>>() {
							@Override
							public Observable<ResponseBody> call(String s) {
								String otaFileName = s + "svrupdate.txt";
								return otaApi.getFirmwareInfo(otaFileName);
							}
						})
						.onErrorReturn(new Func1<Throwable, ResponseBody>() {
					@Override
					public ResponseBody call(Throwable throwable) {
						return null;
					}
				})
				.map(new Func1<ResponseBody, String>() {
					@Override
					public String call(ResponseBody responseBody) {
						// A failed request arrives here as a null body and yields an empty string.
						if (responseBody == null) return "";
						StringBuilder builder = new StringBuilder();
						InputStream is = responseBody.byteStream();
						try {
							byte[] buffer = new byte[1024 * 4];
							int len;
							// Chunks of up to 4 KB are appended until read returns -1; after an
							// IOException the text read so far is returned.
							do {
								len = is.read(buffer);
								if (len != -1)
									builder.append(new String(buffer, 0, len));
							} while (len != -1);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// The stream is closed whether or not reading succeeded.
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return builder.toString();
					}
				})
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<String> getLastFirmwareVersionByRequest(final RobotDevice robotDevice) {
		// The raw device version number is sent as a string, and the io scheduler applies to the
		// whole chain.
		return Observable.just(robotDevice.getDeviceVersion())
				.subscribeOn(Schedulers.io())
				.flatMap(new Func1<Integer, Observable<ResponseBody>>() {
					@Override
					public Observable<ResponseBody> call(Integer deviceVersion) {
						return otaApi.getFireWareInfoNew(String.valueOf(deviceVersion), 2);
					}
				})
				.onErrorReturn(new Func1<Throwable, ResponseBody>() {
					@Override
					public ResponseBody call(Throwable throwable) {
						return null;
					}
				})
				.map(new Func1<ResponseBody, String>() {
					@Override
					public String call(ResponseBody responseBody) {
						FirmwareUpdate firmwareUpdateData = new FirmwareUpdate();
						try {
							// A failed request becomes an object with code -1 and a fixed message
							// instead of an error.
							if (responseBody == null) {
								firmwareUpdateData.code = -1;
								firmwareUpdateData.msg = "2131230992";
							} else {
								String body = responseBody.string();
								// Gson parse failures are not IOExceptions, so they skip this
								// catch and reach the subscriber as an error.
								firmwareUpdateData = new Gson().fromJson(body, FirmwareUpdate.class);
							}
						} catch (IOException e) {
							e.printStackTrace();
							firmwareUpdateData.code = -1;
							firmwareUpdateData.msg = "返回异常";
						}
						CLog.d(firmwareUpdateData.toString());
						// The result is serialized back to a JSON string for the caller.
						return firmwareUpdateData.toJsonString();
					}
				})
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<DeviceDescriptor>> getPairedDevice() {
		// Emits the history once and completes on whatever thread subscribes; the caller chooses
		// the schedulers.
		return Observable.create(new Observable.OnSubscribe<List<DeviceDescriptor>>() {
			@Override
			public void call(Subscriber<? super List<DeviceDescriptor>> subscriber) {
				subscriber.onNext(PairedRecoder.getPairedHistory());
				subscriber.onCompleted();
			}
		});
	}
}
