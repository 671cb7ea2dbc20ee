/*
 * Shows the connected pen device's name, firmware version, battery level and connection type, and
 * lets the user rename it, disconnect it, start a firmware update, switch a data mode, run a pen
 * pressure check and fetch an access token. The device arrives as an intent extra and is replaced
 * from the bound pen service whenever it reports new device info. The injected presenter fetches
 * the latest server firmware and hands it back through setLastFirmwareVer, where the server
 * versions are stored for the update checks. The mode switch state is kept in ACache under
 * "shouxiebao_state" so onResume can restore it, and MyHandler closes dialogs after a timeout if
 * no callback closed them first.
 */
package cn.renrador.app.module.device;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.module.note.RenameDialog;
import cn.renrador.app.module.upgrade.UpdateFirmwareActivity;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.utils.Utils;
import cn.renrador.app.widget.CheckPressDialog;
import cn.renrador.app.widget.PpWriteProgressDialog;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.utils.log.CLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for the device-info contract: the presenter reports back through
 * setLastFirmwareVer, setConnectedDeviceInfo and checkFirmwareVerError, while robotServiceBinder
 * and the pen callbacks come from BasePenServiceActivity.
 */
public class DeviceInfoActivity extends BasePenServiceActivity implements DeviceInfoContract.View  {

    /**
     * Package that launchapp starts when it is installed; when it is not, goToMarket opens the
     * store page for it instead.
     */
    public static final String APP_PACKAGE_NAME = "com.inpor.fastmeetingcloud";
    /**
     * The token request posts to oauthHost + "oauth2/token" and the follow-up request posts to a
     * path under meetingHost; both fields are static and not final.
     */
    public static String oauthHost = "https://oauth.haoshitong.com/", meetingHost = "https://interface.haoshitong.com/";

    @BindView(R.id.update_firmware)
    TextView update_firmware;
    @BindView(R.id.tv_device_name)
    TextView tv_device_name;
    @BindView(R.id.tv_firmware_ver)
    TextView tv_firmware_ver;
    @BindView(R.id.battery_level_img)
    ImageView battery_level_img;
    @BindView(R.id.rl_battery)
    RelativeLayout rl_battery;
    @BindView(R.id.rl_version)
    RelativeLayout rl_version;
    @BindView(R.id.linetwo)
    View linetwo;
    @BindView(R.id.lineone)
    View lineone;
    @BindView(R.id.disconnect)
    TextView mDisconnect;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tv_devices_rename)
    TextView tvRename;
    @BindView(R.id.ll_token)
    LinearLayout llToken;

    @BindView(R.id.tv_state_info)
    TextView tvStateInfo;
    @BindView(R.id.et_hold_time)
    EditText etHoldTime;
    @BindView(R.id.tb_new_state)
    Switch rbNewState;
    @BindView(R.id.rl_state)
    RelativeLayout rlState;
    @BindView(R.id.ll_new_state)
    LinearLayout llNewState;
    @BindView(R.id.view_state)
    View vState;


    /**
     * Starts as the intent extra and is replaced in onStateChanged when the service reports
     * STATE_DEVICE_INFO; the version checks, the options menu and the token flow all read it.
     */
    RobotDevice mDevice;

    private ACache aCache;
    private RenameDialog renameDialog;

    private CheckPressDialog checkPressDialog;
    /**
     * Message id for the timeout that closes the progress dialog opened in onServiceConnected;
     * MyHandler.CHECK_PRESSURE (2) is the separate id for the pressure dialog.
     */
    private static final int CHECK_PRESS = 0x01;
    private MyHandler myHandler;


    @Inject
    DeviceInfoContract.Presenter presenter;


    /**
     * Set only when the server response carries data; the update_firmware click needs it before it
     * launches UpdateFirmwareActivity.
     */
    private FirmwareUpdate firmwareUpdate;
    String lastFirmwareVer;
    /**
     * These stay null until setLastFirmwareVer receives data; getFirmwareInt turns null into 0, so
     * until then no update is offered.
     */
    private String serverBleFirmwareVersion;
    private String serverMcuFirmwareVersion;
    private String serverJediModuleVersion;
    private PpWriteProgressDialog ppWriteProgressDialog;


    private int sycn_ch_code=-1;


    /**
     * Initial value written into the sleep-time field in onCreate.
     */
    long time = 0;
    private int count = 0;
    /**
     * Message for the confirmation dialog shown before the switch turns the new mode on.
     */
    private String newInfo = "针对个别适配不佳手机机型，可点击进入兼容模式。如可正常使用，不建议进行切换";
    @Override
    public String getActivityName() {
        return "设备详情界面";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar translucent; the light status bar flag is only applied from API 23,
        // the level at which it exists.
        Window window = getWindow();
        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_device_info);
        ButterKnife.bind(this);
        // If the extra is missing, the toast appears and finish() is requested, but the method
        // still runs to the end; showDevice skips a null device.
        mDevice = getIntent().getParcelableExtra("device");
        if (mDevice == null) {
            PPWriteToast.show(R.string.error, Toast.LENGTH_SHORT);
            finish();
        }
        // Per-context cache that persists the mode flag read back in onResume.
        aCache = ACache.get(this);

        showDevice(mDevice);

        // Built on the main thread, so its timeout messages run on the UI thread where the dialogs
        // can be dismissed.
        myHandler = new MyHandler();
        try {
            etHoldTime.setText(String.valueOf(time));
        }catch (Exception e){
            e.printStackTrace();
        }

        // When the keyboard action fires, the field text is parsed as an int and passed to the
        // service's setSeepTime; returning false leaves the action unconsumed so the default
        // keyboard handling still runs.
        etHoldTime.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!TextUtils.isEmpty(etHoldTime.getText().toString())) {
                    int time = Integer.valueOf(etHoldTime.getText().toString());
                    try {
                        robotServiceBinder.setSeepTime(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

        });


        // isPressed() limits this to real user touches: the setChecked calls in onResume and in
        // the dialog's cancel button also fire this listener but do nothing here. Turning it on
        // asks for confirmation with mode 2; turning it off sends mode 1 at once and stores "98".
        rbNewState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        showNewState(newInfo, 2);
                    } else {
                        try {
                            robotServiceBinder.requestNewData(1);
                            aCache.put("shouxiebao_state", "98");
                            tvStateInfo.setText(getString(R.string.old_state_info));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        });

    }

    /**
     * On confirm, sends the given mode to the service, stores "99" and picks the label from the
     * mode; the only caller passes 2. Cancel unchecks the switch, which does not trigger a service
     * call because the switch is not pressed.
     */
    private void showNewState(String info, final int state) {
        AlertDialog mydialog = new AlertDialog.Builder(this)
                .setMessage(info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            robotServiceBinder.requestNewData(state);
                            aCache.put("shouxiebao_state", "99");
                            if(state == 1){
                                tvStateInfo.setText(getString(R.string.old_state_info));
                            }else{
                                tvStateInfo.setText(getString(R.string.new_state_info));
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        rbNewState.setChecked(false);
                    }
                }).create();
        // Touching outside the dialog does not close it, so the switch is left checked only
        // through one of the two buttons.
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.show();
        // getButton returns the buttons only after the dialog has been shown, which is why the
        // colours are set after show().
        mydialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        mydialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }


    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // Builds the Dagger component with a module wrapping this view and fills the injected
        // presenter field.
        DaggerDeviceInfoComponent.builder()
                .baseActivityComponent(baseActivityComponent)
                .deviceInfoModule(new DeviceInfoModule(this))
                .build()
                .inject(this);
    }

    /**
     * Joins the version parts with dots: mcu, then ble if present, then jedi with every "128"
     * substring replaced by "0". Example: mcu "1.2", ble "3", jedi "1.128" gives "1.2.3.1.0"; mcu
     * "2.5" with empty ble and jedi gives "2.5".
     */
    public String getVer(RobotDevice mDevice) {
        String ble_fver = mDevice.getBleFirmwareVerStr();
        String mcu_fver = mDevice.getMcuFirmwareVerStr();
        String jedi_fver = mDevice.getJediVerStr();
        String fver;
        if (TextUtils.isEmpty(ble_fver)) {
            fver = mcu_fver;
        } else {
            fver = mcu_fver + "." + ble_fver;
        }
        if (!TextUtils.isEmpty(jedi_fver)) {
            fver = fver + "." + jedi_fver.replace("128", "0");
        }
        return fver;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the stored value "99" counts as on; "98", a missing key or any other value shows
        // the old-mode text.
        if("99".equals(aCache.getAsString("shouxiebao_state"))){
            rbNewState.setChecked(true);
            tvStateInfo.setText(getString(R.string.new_state_info));
        }else{
            rbNewState.setChecked(false);
            tvStateInfo.setText(getString(R.string.old_state_info));
        }
    }

    /**
     * Publishes the device type globally, fills the name, version and battery views, hides the
     * battery and version rows for non-Bluetooth links, and hides rename for device version 90.
     * With a network it asks the presenter for the server firmware, which arrives later in
     * setLastFirmwareVer.
     */
    private void showDevice(RobotDevice device) {
        if (device != null) {
            RobotApplication.DEVICE_TYPE = device.getDeviceType();
            String name = TextUtils.isEmpty(device.getName()) ? "2131230929" : device.getName();
            device.getAddress();
            tv_device_name.setText(name);
            // Reads mDevice rather than the parameter; when this is called from onStateChanged,
            // mDevice has just been set to the same device.
            String fver = getVer(mDevice);
            tv_firmware_ver.setText(getString(R.string.version_v, fver));
            initBatteryView(device.getBattery());
            // Connect type 0 means Bluetooth; any other value is handled as USB by initUsbView.
            initUsbView(device.getConnectType() == 0 ? getString(R.string.blutooth) : "USB");
            if (mDevice.getDeviceVersion() == 90) {
                tvRename.setVisibility(View.GONE);
            }

            if (isSupportOfflineNote(device.getDeviceVersion())) {
                device.getOfflineNoteNum();
            }

            if (Utils.isNetworkAvailable(this)) {
                presenter.requestLastFirwareVersionByRequest(mDevice);
            }
        }
    }

    /**
     * Codes 1 to 7 map to rising battery icons, 0xFE to the charging icon and 0xFF to the full
     * icon; any other code leaves the current image as it is.
     */
    private void initBatteryView(int battery) {
        switch (battery) {
            case 1:
                battery_level_img.setImageResource(R.mipmap.icon_battery_00);
                break;

            case 2:
                battery_level_img.setImageResource(R.mipmap.icon_battery_10);
                break;
            case 3:
                battery_level_img.setImageResource(R.mipmap.icon_battery_20);
                break;

            case 4:
                battery_level_img.setImageResource(R.mipmap.icon_battery_50);
                break;

            case 5:
                battery_level_img.setImageResource(R.mipmap.icon_battery_75);
                break;
            case 6:
                battery_level_img.setImageResource(R.mipmap.icon_battery_90);
                break;
            case 7:
                battery_level_img.setImageResource(R.mipmap.icon_battery_100);
                break;
            case 0xFE:
                battery_level_img.setImageResource(R.mipmap.icon_charge);
                break;
            case 0xFF:
                battery_level_img.setImageResource(R.mipmap.icon_battery_100);
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // For Bluetooth links, a progress dialog is shown with a 3-second fallback close through
        // CHECK_PRESS; onCheckModuleUpdateFinish may close it sooner.
        if (mDevice != null && mDevice.getConnectType() == 0) {
            getProgressDialog().show();
            myHandler.sendEmptyMessageDelayed(CHECK_PRESS, 3000);
        }

        // The mode row and its divider only appear when the service reports the new
        // characteristic.
        if(robotServiceBinder != null){
            try {
                if(robotServiceBinder. isNewCharacteristic()){
                    showStateView(true);
                }else{
                    showStateView(false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Row, divider and container are always switched together so none of them is left orphaned on
     * screen.
     */
    private void showStateView(boolean show) {
        rlState.setVisibility(show ? View.VISIBLE : View.GONE);
        vState.setVisibility(show ? View.VISIBLE : View.GONE);
        llNewState.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initUsbView(String viewtype) {
        // Hides the battery and version rows and their dividers only for the exact string "USB";
        // the Bluetooth label leaves them visible.
        if ("USB".equals(viewtype)) {
            lineone.setVisibility(View.GONE);
            rl_battery.setVisibility(View.GONE);
            linetwo.setVisibility(View.GONE);
            rl_version.setVisibility(View.GONE);

        }
    }


    @Override
    public void setLastFirmwareVer(String version, FirmwareUpdate firmwareUpdate) {
        try {
            if (firmwareUpdate != null && firmwareUpdate.getData() != null) {
                this.firmwareUpdate = firmwareUpdate;
               lastFirmwareVer = serverBleFirmwareVersion = String.valueOf(firmwareUpdate.getData().getBle_version());
                serverMcuFirmwareVersion = String.valueOf(firmwareUpdate.getData().getMcu_version());
                serverJediModuleVersion = String.valueOf(firmwareUpdate.getData().getJedi_version());


            }
            if (robotServiceBinder == null) {
                return;
            }
            String fver = getVer(robotServiceBinder.getConnectedDevice());
            tv_firmware_ver.setText(getString(R.string.version_v, fver));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick({R.id.back, R.id.disconnect, R.id.tv_devices_rename, R.id.update_firmware, R.id.ll_token, R.id.rl_state})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.disconnect:
                try {
                    robotServiceBinder.disconnectDevice();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_devices_rename:
                try {
                    // Rename is refused without a bound service or for device version 90, matching
                    // the hidden rename view in showDevice.
                    if (robotServiceBinder == null || robotServiceBinder.getConnectedDevice().getDeviceVersion() == 90) {
                        return;
                    }
                    showModifyDeviceNameAlert();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.update_firmware:
                // An update is offered when either the jedi module or the BLE/MCU firmware on the
                // server is newer, a network is available and the server data is present; request
                // code 9 is passed to the launch.
                if (isCanUpdatJedi() || isCanUpdateFirmware()) {
                    if (Utils.isNetworkAvailable(this)) {
                        try {
                            if (firmwareUpdate != null && firmwareUpdate.getData() != null) {

                                UpdateFirmwareActivity.launchForResult(firmwareUpdate.getData(), this, robotServiceBinder.getConnectedDevice(), 9);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMsg(R.string.none_firmware_update);
                    }
                } else {
                    showMsg(R.string.none_firmware_update);
                }
                break;
            case R.id.ll_token:
                // The device address is reversed and stripped of colons to form the username, and
                // its last 8 characters form the password. Example: a reversed "AA:BB:CC:DD:EE:FF"
                // gives username "AABBCCDDEEFF" and password "CCDDEEFF"; the address must yield at
                // least 8 characters or substring throws.
                String mac = mDevice.getAddress();
                mac = cn.renrador.pen.utils.Utils.reverseMac(mac).replaceAll(":", "");
                String url = oauthHost + "oauth2/token";
                // Basic client credentials built from the literal "id:secret" string with the
                // module's Base64 helper.
                String author = "Basic " + cn.renrador.app.module.recog.Utils.getBase64("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET");
                String sn = mac.substring(mac.length() - 8, mac.length());
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .build();

                FormBody formBody = new FormBody
                        .Builder()
                        .add("grant_type", "password")
                        .add("username", mac)

                        .add("password", sn)
                        .build();

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Authorization", author)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("Accept-Language", "zh-cn")
                        .post(formBody)
                        .build();
                Call call = okHttpClient.newCall(request);
                // enqueue sends the request off the main thread and calls back on an OkHttp worker
                // thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        PPWriteToast.show("error", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();

                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);

                                // getString throws JSONException when "access_token" is absent;
                                // that is caught and printed, so the user sees nothing in that
                                // case.
                                String result = jsonObject.getString("access_token");

                                setHaoShiTong(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            PPWriteToast.show("receiver->empty", Toast.LENGTH_SHORT);
                        }

                    }
                });



                break;
        }
    }


    /**
     * Sends an empty form POST with the token as a bearer header; only a JSON reply whose "code"
     * is 1 leads on to launchapp.
     */
    private void setHaoShiTong(String result) {
        String url = meetingHost + "security/meeting/yiwen/instant";
        String author = "bearer " + result;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        FormBody formBody = new FormBody
                .Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", author)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept-Language", "zh-cn")
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PPWriteToast.show("error", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    try {


                        JSONObject js = new JSONObject(data);

                        // optInt gives 0 when "code" is missing or not numeric, so such replies
                        // are ignored without an error.
                        int code = js.optInt("code");
                        if (code == 1) {
                            launchapp(getBaseContext());
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PPWriteToast.show("receiver->empty", Toast.LENGTH_SHORT);
                }

            }
        });
    }


    /**
     * Starts the package through its launch intent when it is installed, otherwise opens its store
     * page.
     */
    private void launchapp(Context ctx) {

        if (isAppInstalled(ctx, APP_PACKAGE_NAME)) {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE_NAME);
            ctx.startActivity(intent);
        } else {
            goToMarket(ctx, APP_PACKAGE_NAME);
        }
    }

    /**
     * 跳到应用市场中对应的app页面
     */
    private void goToMarket(Context ctx, String packageName) {
        // The market scheme is handled by whichever store app is installed; if none can handle it,
        // the exception is caught and printed.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看已安装应用中是否包含指定包名的应用
     */
    private boolean isAppInstalled(Context context, String pkgName) {
        // getPackageInfo throws when the package is not installed, which turns the default true
        // into false.
        boolean result = true;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Collects the package names of activities that handle a market details URI, skipping entries
     * whose name cannot be read. A null context, or no matching activities, gives an empty list.
     */
    public static ArrayList<String> getInstalledMarketPkgs(Context context) {
        ArrayList<String> pkgs = new ArrayList<>();
        if (context == null) {
            return pkgs;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("market://details?id="));

        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos == null || infos.size() == 0) {
            return pkgs;
        }

        final int n = infos.size();
        for (int i = 0; i < n; i++) {
            String pkgName = "";
            try {
                ResolveInfo info = infos.get(i);
                ActivityInfo activityInfo = info.activityInfo;
                pkgName = activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(pkgName)) {
                pkgs.add(pkgName);
            }
        }

        return pkgs;
    }

    /**
     * Removes the dots and parses what is left: "1.2.3" gives 123. Null or non-numeric input gives
     * 0.
     */
    private int getFirmwareInt(String firmware) {
        int result = 0;
        try {
            result = Integer.parseInt(firmware.replaceAll("\\.", ""));
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Returns the second dot-separated part as an int: "1.5" gives 5. Null or empty gives 0xFF
     * (255); a string without a dot or with a non-numeric part gives 0.
     */
    public int getJediInt(String firmware) {
        int result = 0;
        try {
            result = !TextUtils.isEmpty(firmware) ? Integer.parseInt(firmware.split("\\.")[1]) : 0xFF;
        } catch (Exception ex) {
        }
        return result;
    }

    private void showMsg(@StringRes int msgRes) {

        PPWriteToast.show(msgRes, Toast.LENGTH_LONG);


    }

    /**
     * True when the server's BLE or MCU version number, with dots removed, is larger than the
     * device's. Example: server MCU "1.3" gives 13 and device "1.2" gives 12, so the result is
     * true.
     */
    private boolean isCanUpdateFirmware() {
        int serverBleFrimwareVersion = getFirmwareInt(serverBleFirmwareVersion);
        int currentBleFrimwareVersion = getFirmwareInt(mDevice.getBleFirmwareVerStr());

        int serverMcuFrimwareVersion = getFirmwareInt(serverMcuFirmwareVersion);
        int currentMcuFirmwareVersion = getFirmwareInt(mDevice.getMcuFirmwareVerStr());

        return mDevice != null && (serverBleFrimwareVersion > currentBleFrimwareVersion || serverMcuFrimwareVersion > currentMcuFirmwareVersion);
    }

    /**
     * The server jedi string is compared as a whole number against only the second part of the
     * device's string: server "7" against device "1.5" gives 7 > 5. A device with no jedi string
     * scores 255, and a RemoteException leaves it at 0.
     */
    private boolean isCanUpdatJedi() {
        int serverJediModuleVersion = getFirmwareInt(this.serverJediModuleVersion);
        int currentJediModuleVersion = 0;
        try {
            currentJediModuleVersion = getJediInt(robotServiceBinder.getConnectedDevice().getJediVerStr());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mDevice != null && serverJediModuleVersion > currentJediModuleVersion && currentJediModuleVersion >= 0;
    }

    /**
     * Prefills the current name and selects it after show() so typing replaces it. An empty
     * trimmed name does nothing, and the service's boolean result picks the success or failure
     * tip. The dialog cannot be cancelled except by its buttons.
     */
    private void showModifyDeviceNameAlert() {
        View view = LayoutInflater.from(this).inflate(R.layout.alert_modify_device_name, null);
        final EditText edit = (EditText) view.findViewById(R.id.editText);
        edit.setText(mDevice.getName());

        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setTitle(R.string.modify_device_name);
        alert.setView(view);
        alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newDeviceName = edit.getText().toString().trim();
                if (!TextUtils.isEmpty(newDeviceName)) {
                    try {
                        if (robotServiceBinder.editDeviceName(newDeviceName)) {
                            showTip(getString(R.string.edit_device_name_success));
                        } else {
                            showTip(getString(R.string.edit_device_name_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        alert.setNegativeButton(R.string.cancel, null);
        alert.setCancelable(false);
        alert.show();
        edit.selectAll();


    }

    private void showTip(String msg) {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.title_dia_notice)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, null)
                .create()
                .show();
    }

    /**
     * Offline notes count as supported only for the Elite and Elite Plus types that DeviceType
     * maps from this number.
     */
    private boolean isSupportOfflineNote(int deviceType) {
        return DeviceType.toDeviceType(deviceType).isElite() || DeviceType.toDeviceType(deviceType).isElitePlus();
    }

    @Override
    public void setConnectedDeviceInfo(RobotDevice device) {
        if (device == null) {
            try {
                if (robotServiceBinder.getConnectedDevice() == null) {
                    DeviceManageActivity.launch(this);
                    finish();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            showDevice(device);
        }

    }

    @Override
    public void checkFirmwareVerError(String msg, boolean showwarn) {
        // A non-empty message is toasted only when showwarn is set; otherwise it goes to the log.
        if (showwarn && !TextUtils.isEmpty(msg)) {
            PPWriteToast.show(msg, Toast.LENGTH_SHORT);
        } else {
            CLog.e(msg);
        }
    }

    @Override
    public void onStateChanged(int state, String addr) {
        switch (state) {
            case RemoteRobotService.STATE_DISCONNECTED:
                setConnectedDeviceInfo(null);
                break;
            case RemoteRobotService.STATE_DEVICE_INFO:
                try {
                    mDevice = robotServiceBinder.getConnectedDevice();
                    setConnectedDeviceInfo(mDevice);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onPenServiceError(String msg) {

    }

    @Override
    public void onPenPointPositionChanged(int deviceVersion, float x, float y, int p, byte s, long page) {

    }

    @Override
    public void onPenPointPaperType(int deviceVersion, int x, int y, int p, byte s, long page,
                                    int angel, int newRequest, int pageNumber, String data) {

    }

    @Override
    public void onPageNumberOnly(long pageId) {

    }


    @Override
    public void onPaperAngle(int angle) {

    }

    @Override
    public void onSupportPenPressureCheck(boolean isSupport) {
        if (isSupport) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onCheckPressureing() {
        try {
            if (checkPressDialog == null) {
                checkPressDialog = new CheckPressDialog(DeviceInfoActivity.this);

            }
            checkPressDialog.show();
            robotServiceBinder.checkPenPressure();
            myHandler.sendEmptyMessageDelayed(MyHandler.CHECK_PRESSURE, 3000);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckPressurePen() {

    }

    @Override
    public void onCheckPressureFinish(int errorCode) {
        String showResult = "";
        if (checkPressDialog != null) {
            checkPressDialog.dismiss();
            checkPressDialog = null;
        }
        switch (errorCode) {
            case 0:
                showResult = getString(R.string.check_pen_press_succ);
                break;
            case 1:
                showResult = getString(R.string.check_press_fail) + ".";
                break;
            case 2:
                showResult = getString(R.string.check_press_fail);
                break;
            default:
                break;

        }
        PPWriteToast.show(showResult, Toast.LENGTH_SHORT);
    }


    @Override
    public void onUpdateModuleFinished() {

    }

    @Override
    public void onCheckModuleUpdate() {
        try {
            if (robotServiceBinder != null) {
                robotServiceBinder.getCurrentModuleVersion();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCheckModuleUpdateFinish(byte[] body) {
        if (getProgressDialog() != null) {
            getProgressDialog().dismiss();
        }
        if (isCanUpdatJedi()) {
            try {
                if (robotServiceBinder != null) {
                    tv_firmware_ver.setText(getString(R.string.version_v, getVer(robotServiceBinder.getConnectedDevice())));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSyncPassWordWithOldPassWord(String oldPassWord, String newPassword) {

    }

    @Override
    public void onSetSyncPassWordWithOldPasswordCallback(int errorCode) {
        try {
            robotServiceBinder.opneReportedData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void opneReportedData() {

    }

    @Override
    public void closeReportedData() {

    }

    @Override
    public void cleanDeviceDataWithType(int type) {

    }

    @Override
    public void startSyncNoteWithPassWord(String passWord) {

    }

    @Override
    public void opneReportedDataCallBack(int errorCode) {

    }

    @Override
    public void closeReportedDataCallBack(int errorCode) {

    }

    @Override
    public void cleanDeviceDataWithTypeCallBack(int errorCode) {

    }

    @Override
    public void startSyncNoteWithPassWordCallBack(int errorCode) {

    }

    @Override
    public void requetMemorySizeCallBack(int memorySize) {

    }

    @Override
    public void onRemoteOptimalPoint(int deviceType, float x, float y, float width, float speed,
                                     int status, int angle, int timeStamp, int latticeType, long pageNumber, String data) {

    }

    @Override
    public void onWritingDistanceChange(float distance) {

    }

    @Override
    public void onRenraDorState(int state) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_info_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The disconnect item is only visible for a Bluetooth device.
        menu.findItem(R.id.action_disconnect).setVisible(mDevice != null && mDevice.getConnectType() == 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_disconnect:
                try {
                    robotServiceBinder.disconnectDevice();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Returning false after the disconnect leaves the selection unconsumed.
                result = false;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Inner handler so it can reach the activity's dialogs. Each message dismisses its dialog only
     * if it is still showing, so a timeout that fires after a callback already closed the dialog
     * does nothing.
     */
    class MyHandler extends Handler {
        private static final int CHECK_PRESSURE = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_PRESS:
                    if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                        getProgressDialog().dismiss();
                    }
                    break;
                case CHECK_PRESSURE:
                    if (checkPressDialog != null && checkPressDialog.isShowing()) {
                        checkPressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
