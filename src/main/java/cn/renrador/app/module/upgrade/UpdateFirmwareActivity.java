/*
 * Updates a pen's firmware in two stages that can finish in either order: a background thread
 * downloads the BLE and MCU images that are newer than the pen's, while the pen service binds.
 * startUpdate runs after each stage, and only the call that finds both done starts the transfer;
 * started makes sure it starts once. Progress, completion, errors and disconnects then arrive as
 * pen service callbacks, and success returns RESULT_OK to the launching activity. The pen's
 * writing callbacks are ignored here.
 */
package cn.renrador.app.module.upgrade;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.base.BasePenServiceActivity_MembersInjector;
import cn.renrador.app.module.device.FirmwareUpdate;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.service.RemoteRobotService;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The firmware update: downloads the newer images the check found, then sends them to the pen
 * through the pen service and shows its progress.
 */
public class UpdateFirmwareActivity extends BasePenServiceActivity {

    private FirmwareUpdate.Data data;
    private RobotDevice device;
    private TextView tvState;
    private TextView tvProgress;
    private ProgressBar progressBar;
    /**
     * Paths of the downloaded images. Each is null when that image needs no update or has no URL,
     * and both are only set on the UI thread.
     */
    private String bleFile;
    private String mcuFile;
    /**
     * downloaded is set only after both downloads returned.
     */
    private boolean downloaded;
    /**
     * Set before the service call, so the update is requested at most once.
     */
    private boolean started;

    /**
     * The extra keys must match those read in onCreate: data travels serialized, device as a
     * Parcelable.
     */
    public static void launchForResult(FirmwareUpdate.Data data, Activity act, RobotDevice device, int requestCode) {
        Intent intent = new Intent(act, UpdateFirmwareActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("device", device);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getActivityName() {
        return "固件升级界面";
    }

    @Override
    protected void inject(BaseActivityComponent component) {
        // Fills the fields that BasePenServiceActivity injects, reading each from the given
        // component when its provider is asked.
        BasePenServiceActivity_MembersInjector.create(
                () -> component.getUserRepository(), () -> component.getDaoSession()).injectMembers(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_firmware);
        tvState = (TextView) findViewById(R.id.tv_firmware_state);
        tvProgress = (TextView) findViewById(R.id.tv_firmware_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_firmware);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        data = (FirmwareUpdate.Data) getIntent().getSerializableExtra("data");
        device = getIntent().getParcelableExtra("device");
        // With either extra missing, the screen closes at once with an error toast, before any
        // download starts.
        if (data == null || device == null) {
            PPWriteToast.show(R.string.error, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_firmware_name)).setText(device.getName());
        tvState.setText(R.string.firmware_downloading);
        // An image is fetched only when the server's number is greater than the pen's. For
        // example, server 14 against pen "1.3", which is 13, downloads; an equal number skips.
        final boolean ble = data.getBle_version() > version(device.getBleFirmwareVerStr());
        final boolean mcu = data.getMcu_version() > version(device.getMcuFirmwareVerStr());
        // download blocks on the network, so it runs off the UI thread, and the results come back
        // through runOnUiThread so the fields are only touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The downloads run one after the other: the MCU download starts after the BLE
                    // one, and a failure in either skips what remains.
                    final String blePath = ble ? download(data.getBle_url(), "ble.bin") : null;
                    final String mcuPath = mcu ? download(data.getMcu_url(), "mcu.bin") : null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bleFile = blePath;
                            mcuFile = mcuPath;
                            downloaded = true;
                            // Starts now only if the service is already bound; otherwise
                            // onServiceConnected starts it later.
                            startUpdate();
                        }
                    });
                } catch (final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // downloaded stays false, so a later service connection starts
                            // nothing.
                            tvState.setText(R.string.firmware_download_fail);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A version such as "1.3" as the number 13, the form the server writes.
     */
    static int version(String ver) {
        try {
            // For example "2.0.1" gives 201. A null version throws inside the try and counts as 0,
            // so any server version above 0 is downloaded.
            return Integer.parseInt(ver.replace(".", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A blocking GET that writes the whole body, held in memory, to name in the cache directory.
     * An empty URL gives null, the same result as an image that needs no update.
     */
    private String download(String url, String name) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A non-2xx reply becomes an IOException, which onCreate reports as a failed download.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(getCacheDir(), name);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(response.body().bytes());
            }
            return file.getPath();
        } finally {
            // Closed in finally, so the response is released both on success and on error.
            response.close();
        }
    }

    private void startUpdate() {
        // Returns early until both the download and the service binding are done, and for good
        // once started.
        if (!downloaded || started || robotServiceBinder == null) {
            return;
        }
        // Neither image was newer or had a URL, so the service is not asked at all.
        if (bleFile == null && mcuFile == null) {
            tvState.setText(R.string.none_firmware_update);
            return;
        }
        started = true;
        tvState.setText(R.string.firmware_updating);
        try {
            robotServiceBinder.startUpdateFirmware(bleFile, mcuFile);
        } catch (RemoteException e) {
            e.printStackTrace();
            tvState.setText(R.string.firmware_update_fail);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        startUpdate();
    }

    @Override
    public void onUpdateFirmwareProgress(int total, int progress, String key) {
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        // For example total 200 and progress 50 show the key followed by "25%"; a total of 0 shows
        // 0% instead of dividing by zero.
        tvProgress.setText(key + " " + (total == 0 ? 0 : progress * 100 / total) + "%");
    }

    @Override
    public void onUpdateFirmwareFinished() {
        tvState.setText(R.string.firmware_update_success);
        PPWriteToast.show(R.string.firmware_update_success, Toast.LENGTH_SHORT);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPenServiceError(String msg) {
        tvState.setText(getString(R.string.firmware_update_fail) + " " + msg);
    }

    @Override
    public void onStateChanged(int state, String addr) {
        // A disconnect counts as a failure only once the update has started; earlier it is
        // ignored.
        if (state == RemoteRobotService.STATE_DISCONNECTED && started) {
            tvState.setText(R.string.firmware_update_fail);
        }
    }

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
