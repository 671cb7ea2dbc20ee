/*
 * Debug screen for one pen device handed in as a Parcelable extra. onCreate shows the device's
 * offline note count, and a single click handler sends commands through the inherited
 * robotServiceBinder: start or stop data upload, change the sync password, clear device data, set,
 * read or reset the sleep time, or start the offline-note sync screen. Replies arrive through the
 * base class's pen callbacks; most overrides here only forward to super, while a few write the key
 * event, page number, sleep time or a toast.
 */
package cn.renrador.app.module.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.module.sync.SyncOfflineNoteActivity;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.pen.model.RobotDevice;

/**
 * <p>
 * 调试界面
 */

public class DebugActivity extends BasePenServiceActivity {
    /**
     * Device read from the launch intent; onCreate finishes the screen when it is null, so the
     * click handlers can rely on it.
     */
    private RobotDevice mDevice;
    @BindView(R.id.offline_num)
    TextView offlineNumText;
    @BindView(R.id.c7_old_pwd)
    EditText pwdOldText;
    @BindView(R.id.c7_pwd)
    EditText pwdEdit;
    @BindView(R.id.c7_syncoff_line_pwd)
    EditText syncPwdEdit;
    @BindView(R.id.show_page_number)
    TextView showNumberPage;
    @BindView(R.id.show_click_event)
    TextView showKeyEvent;
    @BindView(R.id.time)
    EditText sleepTimeEdit;
    @BindView(R.id.device_sleep_time)
    TextView deviceSleepTime;
    @BindView(R.id.reset_time)
    Button reset_time;

    /**
     * Puts the device under the "device" key that onCreate reads back with getParcelableExtra.
     */
    public static void launch(Activity act, RobotDevice device) {
        Intent intent = new Intent(act, DebugActivity.class);
        intent.putExtra("device", device);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the base class is set up before this screen sets its layout
        // and bindings.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(R.string.debug_interface);
        mDevice = getIntent().getParcelableExtra("device");
        // Without a device there is nothing to debug: a toast is shown and the return skips the
        // offline count, which would dereference mDevice.
        if (mDevice == null) {
            PPWriteToast.show(R.string.error, Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // A non-positive count is shown as 0, so -3 displays 0 and 5 displays 5; the number
        // follows the literal prefix text after a space.
        offlineNumText.setText(String.format("2131231163" + " %d", mDevice.getOfflineNoteNum() > 0 ? mDevice.getOfflineNoteNum() : 0));
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // Builds the Dagger component from the shared base component plus a DebugModule made with
        // this activity, then injects this activity's dependencies.
        DaggerDebugInfoComponent.builder().baseActivityComponent(baseActivityComponent)
                .debugModule(new DebugModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * All listed buttons share this handler, chosen by view id; each binder RemoteException is
     * only printed, so a failed command gives the user no message.
     */
    @OnClick({R.id.start_upload,R.id.stop_upload,R.id.setpwd,R.id.sync_c7,R.id.clear_data,R.id.sleep_time,R.id.get_sleep_time,R.id.reset_time})
    public void OnClick(View view){
        switch (view.getId())
        {
            case R.id.start_upload:
                try {
                    robotServiceBinder.opneReportedData();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.stop_upload:
                try {
                    robotServiceBinder.closeReportedData();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setpwd:
                try {
                    // Both passwords are sent exactly as typed, untrimmed, unlike the sync
                    // password below.
                    String pwdOld = pwdOldText.getText().toString();
                    String pwdNew = pwdEdit.getText().toString();
                    robotServiceBinder.setSyncPassWordWithOldPassWord(pwdOld,pwdNew);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sync_c7:
                // Starts the sync screen for a result with the current offline count, request code
                // 0x0a and the trimmed password from syncPwdEdit.
                SyncOfflineNoteActivity.launchForResult(DebugActivity.this, mDevice.getOfflineNoteNum(), 0x0a,syncPwdEdit.getText().toString().trim());
                break;

            case R.id.clear_data:
                try {
                    // Clears device data with type 1; the binder call's own outcome is not checked
                    // here.
                    robotServiceBinder.cleanDeviceDataWithType(1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.sleep_time:
                try {
                    // Empty or non-numeric text throws NumberFormatException, which is only
                    // printed, like a failed call.
                    int sleepTime = Integer.parseInt(sleepTimeEdit.getText().toString());
                    // The parsed value goes unchecked, so 0 or a negative number is sent as typed.
                    robotServiceBinder.setSeepTime(sleepTime);
                } catch (RemoteException | NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.get_sleep_time:
                try {
                    // No value is used from this call; the sleep time shown on screen is set only
                    // in requetSleepTimeCallBack.
                    robotServiceBinder.getSeepTime();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.reset_time:
                try {
                    // Resets the sleep time on the device; no new value is read back here.
                    robotServiceBinder.resetSleepTime();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    /**
     * This override and the forwarding ones below add nothing to the base class; they keep its
     * behaviour unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void bindRenraDorService() {
        super.bindRenraDorService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
    }

    @Override
    public void onServiceConnectError(String message) {
        super.onServiceConnectError(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPenPositionChanged(int deviceVersion, int x, int y, int p, byte s) {
        super.onPenPositionChanged(deviceVersion, x, y, p, s);
    }

    @Override
    public void onOffLineNoteHeadReceived(String noteHeadJson) {
        super.onOffLineNoteHeadReceived(noteHeadJson);
    }

    @Override
    public void onSyncProgress(String token, int total, int current) {
        super.onSyncProgress(token, total, current);
    }

    @Override
    public void onOffLineNoteSyncFinished(String token, byte[] body) {
        super.onOffLineNoteSyncFinished(token, body);
    }

    @Override
    public void onRobotKeyEvent(int event) {
        super.onRobotKeyEvent(event);
        // Shows the raw event number, e.g. 2 becomes the text "2".
        showKeyEvent.setText(String.valueOf(event));
    }

    @Override
    public void onPageInfo(int lastPage, int newPage) {
        super.onPageInfo(lastPage, newPage);
    }

    @Override
    public void onPageNumberAndCategory(long pagetNum, int category) {
        super.onPageNumberAndCategory(pagetNum, category);

    }

    @Override
    public void onUpdateFirmwareFinished() {
        super.onUpdateFirmwareFinished();
    }

    @Override
    public void onUpdateFirmwareProgress(int total, int progress, String key) {
        super.onUpdateFirmwareProgress(total, progress, key);
    }

    @Override
    public void onCheckModuleUpdate() {
        super.onCheckModuleUpdate();
    }

    @Override
    public void onCheckModuleUpdateFinish(byte[] upgradeInfo) {
        super.onCheckModuleUpdateFinish(upgradeInfo);
    }

    @Override
    public void onCheckPressureing() {
        super.onCheckPressureing();
    }

    @Override
    public void onStateChanged(int state, String addr) {
        super.onStateChanged(state, addr);
    }

    @Override
    public void onPenServiceError(String message) {
        super.onPenServiceError(message);
    }

    /**
     * Unlike the other callbacks this one skips super and only writes the page number to
     * showNumberPage.
     */
    @Override
    public void onPageNumberOnly(long pageNum) {
        showNumberPage.setText(String.valueOf(pageNum));
    }

    @Override
    public void onSupportPenPressureCheck(boolean isSupportPressureCheck) {
        super.onSupportPenPressureCheck(isSupportPressureCheck);
    }

    @Override
    public void onCheckPressurePen() {
        super.onCheckPressurePen();
    }

    @Override
    public void onCheckPressureFinish(int value) {
        super.onCheckPressureFinish(value);
    }

    @Override
    public void onUpdateModuleFinished() {
        super.onUpdateModuleFinished();
    }

    @Override
    public void setSyncPassWordWithOldPassWord(String oldPwd, String newPwd) {
        super.setSyncPassWordWithOldPassWord(oldPwd, newPwd);
    }

    @Override
    public void onSetSyncPassWordWithOldPasswordCallback(int code) {
        super.onSetSyncPassWordWithOldPasswordCallback(code);
    }

    @Override
    public void opneReportedData() {
        super.opneReportedData();
    }

    @Override
    public void closeReportedData() {
        super.closeReportedData();
    }

    @Override
    public void cleanDeviceDataWithType(int type) {
        super.cleanDeviceDataWithType(type);
        // After forwarding, a toast shows the literal text with the type appended, e.g. " code =
        // 1" for type 1.
        PPWriteToast.show("2131230898"+" code = "+type, Toast.LENGTH_SHORT);
    }

    @Override
    public void startSyncNoteWithPassWord(String passWord) {
        super.startSyncNoteWithPassWord(passWord);

    }

    /**
     * The reply codes of these command callbacks are passed to super and not shown on this screen.
     */
    @Override
    public void opneReportedDataCallBack(int code) {
        super.opneReportedDataCallBack(code);
    }

    @Override
    public void closeReportedDataCallBack(int code) {
        super.closeReportedDataCallBack(code);
    }

    @Override
    public void cleanDeviceDataWithTypeCallBack(int code) {
        super.cleanDeviceDataWithTypeCallBack(code);
    }

    @Override
    public void startSyncNoteWithPassWordCallBack(int code) {
        super.startSyncNoteWithPassWordCallBack(code);
    }

    @Override
    public void requetSleepTimeCallBack(int time) {
        // Forwards first, then highlights the reply: red text at size 20 (scaled pixels, the
        // setTextSize default) and the time after the literal prefix.
        super.requetSleepTimeCallBack(time);
        deviceSleepTime.setTextColor(getResources().getColor(R.color.btn_text_red));
        deviceSleepTime.setTextSize(20);
        deviceSleepTime.setText(String.format("2131231286" + " %d",time));
    }

    /**
     * Position, paper-type, angle, memory-size, writing-distance and state callbacks are ignored
     * on this screen by the empty bodies below.
     */
    @Override
    public void onPenPointPositionChanged(int deviceVersion, float x, float y, int p, byte s, long page) {
    }

    @Override
    public void onPenPointPaperType(int deviceVersion, int x, int y, int p, byte s, long page, int angel, int newRequest,
                                    int pageNumber, String data) {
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
