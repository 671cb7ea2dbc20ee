/*
 * Shows the app's name and version, checks for an update through the injected presenter, and
 * offers to download and install a newer package. onCreate fills the labels from the
 * PackageManager, switches the status display to its checking state and asks the presenter to
 * check. The presenter answers through checkVersionResult and, once the user confirms, through
 * downloadProgress, downLoadComplite, installApk or the error callbacks. A language spinner saves
 * the chosen position in ACache under "language" and restores it on the next start; other rows
 * open feedback or LoginHideActivity.
 */
package cn.renrador.app.module.about;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.module.feedback.FeedbackActivity;
import cn.renrador.app.module.iresource.LoginHideActivity;
import cn.renrador.app.module.upgrade.AboutAppUpdateModule;
import cn.renrador.app.module.upgrade.AppUpdateContract;
import cn.renrador.app.module.upgrade.AppUpdatePresenter;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.widget.PPwAlertDialog;
import cn.renrador.utils.log.CLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 我的应用页面
 *
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener,AppUpdateContract.View {

    /**
     * Status animator with three children picked by index: 0 is the current-version info, 1 the
     * new-version notice, 2 the checking progress; only the show* methods below switch it.
     */
    @BindView(R.id.update_display)
    ViewAnimator update_display;
    @BindView(R.id.tv_name)
    TextView tv_app_name;
    @BindView(R.id.tv_version)
    TextView tv_app_version;
    @BindView(R.id.ll_complete)
    LinearLayout llComplete;
    @BindView(R.id.sp_language)
    Spinner mSpinner;
    @BindView(R.id.tv_language)
    TextView tvLanguage;
    @BindView(R.id.ll_hide)
    LinearLayout llHide;
    @BindView(R.id.term_text)
    TextView termTextView;

    /**
     * Used in onCreate, so it must already be set by then; inject() fills it through the Dagger
     * component.
     */
    @Inject
    AppUpdatePresenter presenter;
    /**
     * Cancelable update prompt, built only when checkVersionResult finds a newer version.
     */
    private PPwAlertDialog pPwAlertDialog;
    /**
     * Non-cancelable download dialog; it stays null until the user confirms the update, hence the
     * null checks before dismissing it.
     */
    private PPwAlertDialog showProgressDialog;
    /**
     * Found inside the download dialog's own layout, so it is null until showProgressDialog has
     * run.
     */
    private ProgressBar progressbar;
    private TextView progressText;
    private ArrayAdapter adapter;
    private ACache aCache;

    @Override
    public String getActivityName() {
        return "关于";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_my_app);
        ButterKnife.bind(this);

        // Cache that keeps the spinner position as a string between launches.
        aCache = ACache.get(this);

        PackageManager packageManager = getPackageManager();
        // A failed lookup is only logged, and the labels keep whatever the layout gives them.
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),0);
            tv_app_name.setText(packageManager.getApplicationLabel(applicationInfo));
            tv_app_version.setText(getString(R.string.version_v,packageManager.getPackageInfo(getPackageName(),0).versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress is shown before the request starts, so a reply that arrives during checkUpdate
        // is not covered by it.
        showVersionCheckProgress();
        presenter.checkUpdate();
        // The stored language value is a position in this list, so its order must match what was
        // saved before.
        adapter = new ArrayAdapter<>(this,R.layout.spinner_item,getDataSource());
        adapter.setDropDownViewResource(R.layout.spinner_down_style);
        mSpinner.setAdapter(adapter);
        // A saved "1" selects the second entry; a missing or empty value leaves the spinner on its
        // first entry.
        String item = aCache.getAsString("language");
        if(!TextUtils.isEmpty(item)){
            mSpinner.setSelection(Integer.valueOf(item),true);
        }

        // Each selection copies the label into tvLanguage and overwrites the cached position, e.g.
        // choosing the second entry stores "1".
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) mSpinner.getItemAtPosition(position);
                tvLanguage.setText(item);
                aCache.put("language",String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        llComplete.setOnClickListener(this);
        findViewById(R.id.check).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        llHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, LoginHideActivity.class));
            }
        });

    }

    /**
     * Fixed two-entry list whose positions 0 and 1 are what the cache records.
     */
    private List<String> getDataSource(){
        List<String> strings = new ArrayList<>();
        strings.add("中文");
        strings.add("英文");
        return strings;
    }

    protected void showVersionCheckProgress(){
        update_display.setDisplayedChild(2);
    }

    protected void showVersionInfo(){
        update_display.setDisplayedChild(0);
    }

    protected void showNewVersionNofity(){
        update_display.setDisplayedChild(1);
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // Builds the about component from the base component plus an AboutAppUpdateModule made
        // with this activity, then injects the fields marked @Inject.
        DaggerAboutComponent.builder().baseActivityComponent(baseActivityComponent).aboutAppUpdateModule(new AboutAppUpdateModule(this)).build().inject(this);
    }
    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the complete row closes the screen, check runs the update check
        // again, and feedback opens FeedbackActivity.
        switch (v.getId()){
            case R.id.ll_complete:
                finish();
                break;
            case R.id.check:
                presenter.checkUpdate();
                showVersionCheckProgress();
                break;
            case R.id.feedback:
                FeedbackActivity.launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void checkVersionResult(final UpdateInfoData updateInfoData) {
        CLog.d(updateInfoData.toJsonString());
        // Only a reported version above 130 counts as newer: 131 shows the notice and prompt,
        // while 130 or below shows the current-version info.
        if(updateInfoData.getVersion()>130) {
            //需要升级
            showNewVersionNofity();
            // Confirming dismisses the prompt, starts the download and opens the progress dialog;
            // cancelling leaves the notice on screen and starts nothing.
            pPwAlertDialog = new PPwAlertDialog.Builder(this)
                    .setCancelable(true)
                    .setTitle(R.string.update)
                    .setMessage(updateInfoData.description)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            presenter.downLoadApk(updateInfoData);
                            showProgressDialog();
                        }
                    })
                    .show();
        }else{
            showVersionInfo();
        }
    }

    public void showProgressDialog(){
        // Progress views are captured before the dialog is built so downloadProgress can update
        // them; the dialog has no buttons and cannot be cancelled, so only installApk or
        // downLoadError closes it.
        View v = LayoutInflater.from(this).inflate(R.layout.down_progress_layout,null);
        progressbar = (ProgressBar) v.findViewById(R.id.progress);
        progressText = (TextView) v.findViewById(R.id.progress_text);
        showProgressDialog = new PPwAlertDialog.Builder(this)
                .setCancelable(false)
                .setView(v)
                .setShowButtons(false)
                .setTitle(R.string.downloading)
                .create();
        showProgressDialog.show();
    }

    @Override
    public void installApk(String path) {
        // Finishes the download flow: shows a toast, closes the progress dialog, then hands the
        // path to mHandler to launch the installer.
        Toast.makeText(this,getString(R.string.download_complite),Toast.LENGTH_LONG).show();
        if(showProgressDialog!=null){
            showProgressDialog.dismiss();
        }
        // what 1 with the path as obj is the only message mHandler acts on.
        mHandler.obtainMessage(1,path).sendToTarget();
    }

    /**
     * Created when the activity object is built, so it runs on that thread's looper, normally the
     * main one; any what other than 1 is ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String path = (String) msg.obj;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + path),"application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void downLoadComplite(UpdateInfoData updateInfoData, File apkFile) {
        // The downloaded file goes back to presenter.checkApk with its update data instead of
        // being installed here.
        presenter.checkApk(apkFile,updateInfoData);
    }

    @Override
    public void downLoadError(String errorMsg) {
        // Null when no download dialog was opened.
        if(showProgressDialog!=null){
            showProgressDialog.dismiss();
        }
        PPWriteToast.show(errorMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public void downloadProgress(int progress) {
        // Progress may be reported off the main thread, so each value is moved onto it before
        // touching views; 42 shows as the download_progress text filled with "42%".
        Observable.just(progress).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                progressbar.setProgress(integer);
                progressText.setText(getString(R.string.download_progress,(integer+"%")));
            }
        });
    }

    @Override
    public void installError(String message) {
        // Only a short toast; the status display and any open dialogs stay as they are.
        PPWriteToast.show(message,Toast.LENGTH_SHORT);
    }
}
