/*
 * Shows the recognised text of one block, named by the block_key extra, in an editable field that
 * can be copied or shared. SendRecogClass is given this activity as its OnResultCallback.
 * Depending on the isRecog extra, the handler either submits the block for recognition or starts
 * fetching its result. A code of "1" from the submit queues a fetch, and each fetch shows the
 * outcome once recog_at is later than updated_at, or else queues another fetch 500 ms later.
 * Sharing writes plain text, a TXT or PDF file, or a JPEG snapshot of the field, and onDestroy
 * drops pending messages and deletes the share cache.
 */
package cn.renrador.app.module.recog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.notehandwrite.note.SendRecogClass;
import cn.renrador.app.utils.LogToFile;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.utils.fileutil.DeleteFileUtil;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云识别
 */

public class RecognitionActivity extends BaseActivity implements View.OnClickListener, OnResultCallback {
    /**
     * Sent with every request; initView replaces it with the stored userId preference when that
     * preference is not empty.
     */
    private String userId = "00000000-0000-0000-0000-000000000000";
    ProgressDialog pd;
    private SendRecogClass sendRecogClass = new SendRecogClass();
    private String block_key = "";
    private int rogSize = 0;
    private OnResultCallback onResultCallback;
    @BindView(R.id.back)
    ImageView ivBack;
    @BindView(R.id.iv_copy)
    ImageView ivCopy;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_recog)
    EditText tvRecog;

    /**
     * Index order matters: shareDialog maps 0 to plain text, 1 and 2 to TXT and PDF files through
     * shareText, and 3 to a JPEG of tvRecog.
     */
    private String[] items = new String[]{"纯文字", "TXT", "PDF", "JPEG"};
    /**
     * Shown when a result cannot be fetched or its code is not "1".
     */
    private String strEnity = "内容为空!!!";
    private String recogName = "识别笔记";
    private String isRecog;
    public static final String PACKAGE_NAME_WEI_XIN = "com.tencent.mm";
    /**
     * Installed versions of the PACKAGE_NAME_WEI_XIN package below this code get an
     * ACTION_SEND_MULTIPLE share with a list; others get a single ACTION_SEND.
     */
    private static final int VERSION_CODE_FOR_WEI_XIN_VER7 = 1380;
    private String language;

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {

    }

    @Override
    public String getActivityName() {
        return "识别";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recog);
        ButterKnife.bind(this);
        initView();
        pd = new ProgressDialog(this);
        // hideDialog dismisses this once a result, an empty answer or an error arrives.
        pd.setMessage("识别中...");
    }

    private void initView() {
        // The chosen locale goes with the submit request sent on message 4097.
        if ("1".equals(aCache.getAsString("language"))) {
            language = "en_US";
        } else {
            language = "zh_CN";
        }
        onResultCallback = this;
        ivBack.setOnClickListener(this);
        ivCopy.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // Both the submit request and the fetch requests identify the block by this key.
        block_key = getIntent().getStringExtra("block_key");
        isRecog = getIntent().getStringExtra("isRecog");
        tvRecog.setText(getString(R.string.on_recog));
        tvRecog.setFocusable(true);
        tvRecog.setFocusableInTouchMode(true);
        tvRecog.requestFocus();
        String key = RobotApplication.sharedPreferences.getString("userId", "");
        if (!TextUtils.isEmpty(key)) {
            userId = key;
        }
        // Makes this activity the OnResultCallback of sendRecogClass, whose requests the handler
        // issues.
        sendRecogClass.setOnResultCallback(onResultCallback);
        // Only the exact string "true" submits at once; any other value, null included, skips the
        // submit and first fetches the result after 2000 ms.
        if ("true".equals(isRecog)) {
            handler.sendEmptyMessage(4097);
        } else {
            handler.sendEmptyMessageDelayed(4098, 2000);
        }
        tvRecog.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tvRecog.setCursorVisible(true);
                }
                // Returning false leaves the touch to the EditText's own handling, so editing
                // still works.
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_copy:
                // Copies the field as it stands, including any edits the user made.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(tvRecog.getText().toString());
                Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
                break;
            case R.id.iv_share:
                // Hiding the cursor keeps it out of the JPEG that viewConversionBitmap draws from
                // tvRecog.
                tvRecog.setCursorVisible(false);
                shareDialog();
                break;
        }
    }

    /**
     * The answer is passed to onNotesItemRecog; on a request error the field shows strEnity
     * instead.
     */
    public void recogNotesItemClass(String url, String note_key) {
        OkGoHttpServer.recogNotesItemClass(url, userId, HttpConfig.sourceID, note_key, new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                onResultCallback.onNotesItemRecog(result);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(PreferencesUtil.context, "无法获取识别结果！", Toast.LENGTH_SHORT).show();
                tvRecog.setText(strEnity);
                tvRecog.setSelection(strEnity.length());
            }
        });
    }

    private void shareDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    shareStringClass();
                } else if (which==3){
                    shareImageToWechat(viewConversionBitmap(tvRecog),"note");
                }else {
                    shareText(which);
                }
            }
        }).create();
        alertDialog.show();
    }

    private void shareText(int which) {
        try {
            String msg = tvRecog.getText().toString();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            String path = "";
            String type="*";
            // The millisecond timestamp gives each share its own file under LogToFile.logPath,
            // such as share<time>.txt.
            long time = System.currentTimeMillis();
            if (which == 1) {
                LogToFile.writeToTextFile(msg, "share" + time + ".txt");
                path = LogToFile.logPath + "/share"+ time +".txt";
            } else if (which == 2) {
                LogToFile.textTransformPdf(msg, "share" + time + ".pdf");
                path = LogToFile.logPath + "/share" + time + ".pdf";
            }else if (which==3){
                type = "image";
                LogToFile.viewSaveToImage(tvRecog);
                path = LogToFile.logPath + "/share.jpg";
            }
            Uri uri ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(path));
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else {
                uri = Uri.fromFile(new File(path));
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(type + "/*");
            startActivity(Intent.createChooser(shareIntent, "分享"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将view绘制为位图
    public Bitmap viewConversionBitmap(View v) {
        // Uses the view's current laid-out size; a width or height of 0 makes Bitmap.createBitmap
        // throw IllegalArgumentException.
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        v.draw(c);

        // Detaches the bitmap from the canvas once drawing is done.
        c.setBitmap(null);
        return bmp;
    }

    public void shareImageToWechat(Bitmap bmp, String content) {
        // The image is written at JPEG quality 100 to a share folder under the public Pictures
        // directory, named by the current time in milliseconds.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        String fileName = "share";
        File appDir = new File(file, fileName);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        fileName = System.currentTimeMillis() + ".jpg";
        File currentFile = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ArrayList<Uri> uris = new ArrayList<Uri>();
        Uri uri=null;
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), currentFile.getAbsolutePath(), fileName, null);
                uri = Uri.parse(path);
            } else {
                uri = Uri.fromFile(new File(currentFile.getPath()));
            }
            uris.add(uri);
        }catch (Exception e){}

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/*");
        // getVersionCode returns 0 when the package is not installed, so that case also takes the
        // list-based ACTION_SEND_MULTIPLE branch.
        if(getVersionCode(this, PACKAGE_NAME_WEI_XIN) < VERSION_CODE_FOR_WEI_XIN_VER7) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Returns the installed versionCode of packageName, or 0 when it cannot be read, for example
     * when the package is absent.
     */
    public int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            android.content.pm.PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    private void shareStringClass() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, tvRecog.getText().toString());
            startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks this screen has no use for are left empty.
     */
    @Override
    public void onCreateCloudNoteCallBack(String result) {

    }

    @Override
    public void onCreateBlocksNoteCallBack(String result) {

    }

    @Override
    public void onBlocksNoteCallBack(String result) {

    }

    @Override
    public void onSingleTrailsCallBack(String result) {

    }

    @Override
    public void onTrailsCreateItemsCallBack(String result) {

    }

    @Override
    public void onGetNotesListCallBack(String result) {

    }

    @Override
    public void onSearchNotesListCallBack(String result) {

    }

    @Override
    public void onRecogBlockCallBack(String result) {
        // Only a JSON answer whose code is "1" starts fetching; an empty answer, another code or a
        // parse error queues nothing.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    handler.sendEmptyMessage(4098);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onNotesItemRecog(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if ("1".equals(jsonObject.optString("code"))) {
                    // data holds JSON as a string, so it is parsed a second time.
                    JSONObject js = new JSONObject(jsonObject.optString("data"));
                    JSONArray jsonArray = js.getJSONArray("recog");
                    // The last entry of recog is shown: with three entries, the index is 2. An
                    // empty array gives index -1, whose exception falls to the catch and shows
                    // recog_null.
                    int size = jsonArray.length() - 1;
                    JSONObject jsonObject1 = jsonArray.getJSONObject(size);
                    String str = jsonObject1.getString("outcome");
                    tvRecog.setText(str);
                    tvRecog.setSelection(str.length());
                } else {
                    tvRecog.setText(getString(R.string.recog_null));
                    tvRecog.setSelection(getString(R.string.recog_null).length());
                }
            } else {
                tvRecog.setText(getString(R.string.recog_null));
            }
        } catch (Exception e) {
            tvRecog.setText(getString(R.string.recog_null));
            e.printStackTrace();
        }
    }


    @Override
    public void onRecogBlockKeyCallBack(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if ("1".equals(jsonObject.optString("code"))) {
                    JSONObject js = new JSONObject(jsonObject.optString("data"));
                    // Both times are converted through Utils to timestamps before they are
                    // compared.
                    String recog_at = js.getString("recog_at");
                    String updated_at = js.getString("updated_at");
                    recog_at = Utils.UTCStringtODefaultString(recog_at);
                    updated_at = Utils.UTCStringtODefaultString(updated_at);

                    // Worked case: a recog_at of 10:00:05 after an updated_at of 10:00:03 shows
                    // the outcome. Equal times count as not yet recognised and fetch again.
                    long recog = Utils.date2TimeStamp(recog_at);
                    long updated = Utils.date2TimeStamp(updated_at);
                    // result is only current once recognised after the last update; otherwise poll again
                    if (recog > updated) {
                        String str = js.getString("outcome");
                        tvRecog.setText(str);
                        tvRecog.setSelection(str.length());
                        hideDialog();
                    } else {
                        handler.sendEmptyMessageDelayed(4098, 500);
                    }
                } else {
                    // A code other than "1" ends the polling with strEnity shown.
                    tvRecog.setText(strEnity);
                    tvRecog.setSelection(strEnity.length());
                    hideDialog();
                }
            } else {
                tvRecog.setText(getString(R.string.recog_null));
                hideDialog();
            }
        } catch (Exception e) {
            // Any exception, such as a missing field, ends the polling with recog_null shown.
            e.printStackTrace();
            hideDialog();
            rogSize = 0;
            tvRecog.setText(getString(R.string.recog_null));
        }
    }

    private void hideDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * 4097 submits the block for recognition; 4098 fetches its result. The handler runs on the
     * thread that created the activity. An answer that comes after the screen is gone posts no
     * further request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 4098:
                    // Besides the first 2000 ms fetch from initView, only onRecogBlockCallBack and
                    // onRecogBlockKeyCallBack queue this message. Polling therefore goes on only
                    // while fetch answers keep asking for it.
                    sendRecogClass.recogBlockKeyClass(HttpConfig.resultBlockUrl, userId, HttpConfig.sourceID, block_key);

                    break;
                case 4097:
                    // The language chosen in initView and a trailing 0 go with the block key.
                    sendRecogClass.recogBlockClass(HttpConfig.recogUrl, userId, HttpConfig.sourceID, block_key, language, 0);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued fetch or submit, so no request is posted after the screen closes.
        handler.removeCallbacksAndMessages(null);
        //删除分享缓存
        String path = LogToFile.getFilePath(this);
        DeleteFileUtil.deleteDirectory(path + "/share");
    }
}
