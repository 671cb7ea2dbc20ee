/*
 * Bridges the callback-based Android LE scanner to an RxJava Observable. call() starts the scan,
 * the callback forwards results to the subscriber, and an unsubscribe hook stops the scan. The
 * scanner and callback fields are shared between call and stopScan, so one instance tracks only
 * its most recent scan.
 */
package cn.renrador.app.module.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * A Bluetooth LE scan: each pen found is emitted as a DeviceWrap. The scan stops when the
 * subscriber unsubscribes, or on stopScan.
 */
public class DeviceOnSubcribe implements Observable.OnSubscribe<ScanResultAdapter.DeviceWrap> {

    private BluetoothLeScanner scanner;
    private ScanCallback callback;

    @Override
    public void call(final Subscriber<? super ScanResultAdapter.DeviceWrap> subscriber) {
        // getBluetoothLeScanner returns null while Bluetooth is off, so the subscriber gets an
        // error and no scan starts.
        scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            subscriber.onError(new IllegalStateException("Bluetooth is off"));
            return;
        }
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Results can still arrive after unsubscribing until the stop takes effect, so
                // they are dropped here.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(new ScanResultAdapter.DeviceWrap(result.getDevice(), result.getRssi()));
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // errorCode is one of ScanCallback's SCAN_FAILED constants and is passed on only
                // inside the message.
                subscriber.onError(new IllegalStateException("scan failed: " + errorCode));
            }
        };
        // The unsubscribe hook is what ends the scan when the subscriber goes away.
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                stopScan();
            }
        }));
        scanner.startScan(callback);
    }

    public void stopScan() {
        // The callback is cleared after the first stop, so a second call does nothing.
        if (scanner != null && callback != null) {
            try {
                scanner.stopScan(callback);
            } catch (IllegalStateException e) {
                // Bluetooth was turned off meanwhile: the scan has ended.
            }
            callback = null;
        }
    }
}
