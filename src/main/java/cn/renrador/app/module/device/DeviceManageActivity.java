/*
 * On create, the screen asks the presenter for the saved pairings and starts a scan. Results
 * arrive one at a time through addScanResult, and a null means the scan is over. The MAC set built
 * in onRecodLoaded tells the adapter which rows are paired. A tap stops the scan and asks the
 * bound service to connect, and onStateChanged then either closes with RESULT_OK or clears the
 * progress and shows a toast. Bluetooth-enable and permission answers either restart the scan or
 * end it as empty.
 */
package cn.renrador.app.module.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.widget.ProgressLayout;
import cn.renrador.pen.model.DeviceDescriptor;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.utils.log.CLog;

/**
 * The device manager: scans for pens, lists them with the paired ones marked, and connects the
 * one chosen through the pen service. The screen closes once the pen's information has arrived.
 */
public class DeviceManageActivity extends BasePenServiceActivity implements DeviceManageContract.View,
        ScanResultAdapter.OnDeviceClickListener {

    /**
     * Request code matched in onActivityResult; a Bluetooth-enable request started for this screen
     * must use this value to be recognised.
     */
    static final int REQUEST_ENABLE_BT = 11;

    @BindView(R.id.scan_refresh)
    SwipeRefreshLayout scan_refresh;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    @BindView(R.id.progresslayout)
    ProgressLayout progressLayout;
    @BindView(R.id.rlv_ll)
    LinearLayout mRlvLl;
    @BindView(R.id.text_prompt)
    TextView mTextPrompt;
    @BindView(R.id.text_error)
    TextView mTextError;
    @BindView(R.id.back)
    ImageView mBack;

    /**
     * Must be set by inject before onCreate calls loadPairedRecord and scan. The component keeps
     * one presenter for this activity.
     */
    @Inject
    DeviceManageContract.Presenter presenter;

    ScanResultAdapter adapter;

    public static void launch(Activity act) {
        act.startActivity(new Intent(act, DeviceManageActivity.class));
    }

    @Override
    public String getActivityName() {
        return "设备管理界面";
    }

    /**
     * Builds a fresh component for each activity, with this activity as the module's view. The
     * builder throws if either input is missing.
     */
    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        DaggerDeviceManageComponent.builder()
                .baseActivityComponent(baseActivityComponent)
                .deviceManageModule(new DeviceManageModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // call sets.
        ButterKnife.bind(this);
        adapter = new ScanResultAdapter(this);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        rlv.setAdapter(adapter);
        // Pull-to-refresh goes through onReTry, so old rows and the error text are cleared before
        // the new scan.
        scan_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onReTry();
            }
        });
        // Loading the pairings lets onRecodLoaded pass the paired MACs to the adapter, which uses
        // them to mark the scanned rows.
        presenter.loadPairedRecord();
        presenter.scan();
    }

    /**
     * Closes the screen only when the view's id is the back id; any other view is ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Clearing first keeps rows from the previous scan out of the new list.
     */
    public void onReTry() {
        adapter.clear();
        mTextError.setVisibility(View.GONE);
        presenter.scan();
    }

    @Override
    public Activity getDeviceActivity() {
        return this;
    }

    /**
     * Switches the prompt between scanning and choose texts. Only turning refreshing on brings the
     * list back and hides the error, so turning it off leaves whatever the end-of-scan logic has
     * shown.
     */
    @Override
    public void showRefreshing(boolean refreshing) {
        scan_refresh.setRefreshing(refreshing);
        mTextPrompt.setText(refreshing ? R.string.device_scanning : R.string.device_choose);
        if (refreshing) {
            mRlvLl.setVisibility(View.VISIBLE);
            mTextError.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null item is appended and nothing else changes. A null ends the scan: the spinner
     * stops, and an empty list is swapped for the not-found text. For example, three items then
     * null leaves three rows, while a lone null shows the error.
     */
    @Override
    public void addScanResult(ScanResultAdapter.DeviceWrap deviceWrap) {
        if (deviceWrap != null) {
            adapter.add(deviceWrap);
            return;
        }
        showRefreshing(false);
        if (adapter.getItemCount() == 0) {
            mRlvLl.setVisibility(View.GONE);
            mTextError.setText(R.string.device_not_found);
            mTextError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the not-found case, this hides the list even when it already has rows.
     */
    @Override
    public void showBLEUnSupportView() {
        showRefreshing(false);
        mRlvLl.setVisibility(View.GONE);
        mTextError.setText(R.string.device_ble_unsupported);
        mTextError.setVisibility(View.VISIBLE);
    }

    /**
     * A set drops repeated MACs; an empty list gives an empty set, so no row is marked paired.
     */
    @Override
    public void onRecodLoaded(List<DeviceDescriptor> descriptors) {
        Set<String> macs = new HashSet<>();
        for (DeviceDescriptor descriptor : descriptors) {
            macs.add(descriptor.getMac());
        }
        adapter.setPaired(macs);
    }

    /**
     * Reloads every record instead of removing the one MAC locally, so the paired set is rebuilt
     * from what is stored.
     */
    @Override
    public void onRecodRemoved(String mac) {
        presenter.loadPairedRecord();
    }

    @Override
    public void setServerFirmwareVersion(String version) {
        CLog.d("server firmware " + version);
    }

    /**
     * The scan is stopped first so no new rows arrive during the connect. Progress is shown only
     * when the service is bound and accepts the address. A missing service, a false return or a
     * RemoteException all fall through to the failure toast.
     */
    @Override
    public void onDeviceClick(ScanResultAdapter.DeviceWrap deviceWrap) {
        presenter.stopScan();
        showRefreshing(false);
        try {
            if (robotServiceBinder != null && robotServiceBinder.connectDevice(deviceWrap.getAddress())) {
                progressLayout.showProgress(true, getString(R.string.device_connecting, deviceWrap.getName()));
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        PPWriteToast.show(R.string.device_connect_fail, Toast.LENGTH_SHORT);
    }

    /**
     * A long press on a paired pen forgets it.
     */
    @Override
    public void onDeviceLongClick(ScanResultAdapter.DeviceWrap deviceWrap) {
        if (adapter.isPaired(deviceWrap)) {
            presenter.removeRecord(deviceWrap.getAddress());
        }
    }

    /**
     * Device info arriving counts as a finished connection, so the screen closes with RESULT_OK. A
     * disconnect or failure shows the toast only while the progress is showing, that is, while a
     * connect from this screen is pending; otherwise it stays silent.
     */
    @Override
    public void onStateChanged(int state, String addr) {
        switch (state) {
            case RemoteRobotService.STATE_DEVICE_INFO:
                progressLayout.showProgress(false);
                setResult(RESULT_OK);
                finish();
                break;
            case RemoteRobotService.STATE_DISCONNECTED:
            case RemoteRobotService.STATE_CONNECT_FAIL:
                if (progressLayout.isProgressing()) {
                    progressLayout.showProgress(false);
                    PPWriteToast.show(R.string.device_connect_fail, Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A refused Bluetooth request ends the scan through addScanResult(null), which shows not-found
     * if no rows exist.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                presenter.scan();
            } else {
                addScanResult(null);
            }
        }
    }

    /**
     * The scan asks for Bluetooth and location (three permissions) with the request code the
     * storage request uses too; only the storage answer goes on to the base.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length == 3 && Manifest.permission.BLUETOOTH_ADMIN.equals(permissions[0])) {
            // One denial is enough: it shows a toast and ends the scan as empty, and only all
            // three granted restart it. For example, granted, denied, granted shows the toast once
            // and stops.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    PPWriteToast.show(R.string.authorize, Toast.LENGTH_SHORT);
                    addScanResult(null);
                    return;
                }
            }
            presenter.scan();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The scan is stopped before the presenter's teardown, and the base class is cleaned up last.
     */
    @Override
    protected void onDestroy() {
        presenter.stopScan();
        presenter.destory();
        super.onDestroy();
    }

    /**
     * This screen uses no pen input, so this and the following pen callbacks do nothing.
     */
    @Override
    public void onPenPointPositionChanged(int deviceVersion, float x, float y, int p, byte s, long page) {
    }

    @Override
    public void onPenPointPaperType(int deviceVersion, int x, int y, int p, byte s, long page, int angel, int newRequest,
                                    int pageNumber, String data) {
    }

    @Override
    public void onPageNumberOnly(long pageNumber) {
    }

    @Override
    public void onPaperAngle(int angle) {
    }

    @Override
    public void requetMemorySizeCallBack(int memorySize) {
    }

    @Override
    public void onWritingDistanceChange(float distance) {
    }

    @Override
    public void onRenraDorState(int state) {
    }
}
