/*
 * Main notes screen built on LocalNoteActivity. It shows a one-time guide. Once user info has
 * loaded it asks for six runtime permissions, and when all are granted it creates the data and
 * photo folders and starts the pen service. Page and category reports open the stored note for
 * that category, or create one if none exists. Both ways into a note end at NoteActivity.launch.
 */
package cn.renrador.app.notehandwrite.main;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import cn.renrador.app.config.CacheConfig;
import cn.renrador.app.module.device.DeviceInfoActivity;
import cn.renrador.app.module.iresource.LocalNoteActivity;
import cn.renrador.app.notehandwrite.R;
import cn.renrador.app.notehandwrite.note.NoteActivity;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.utils.guideutil.GuideHelper;
import cn.renrador.model.entity.UserEntity;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.pen.RenraDorService;
import cn.renrador.pen.RenraDorServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteMainActivity extends LocalNoteActivity {

    /**
     * Set only in setUpAppFolder, so it stays null until every permission is granted.
     */
    private RenraDorService renraDorService;

    /**
     * Shared by checkPermission and onRequestPermissionsResult; each rebuilds it to hold only the
     * missing permissions.
     */
    private final List<String> mPermissionList = new ArrayList<>();
    private final int PERMISSION_REQUEST_CODE = 1000;
    private final String[] mPermission = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide appears once: "show" is stored as true when it is shown.
        if(!PreferencesUtil.getAppSP().getBoolean("show",false)){
            showGuide();
        }
    }

    @Override
    protected void onUserInfoLoaded(UserEntity userInfo) {
        super.onUserInfoLoaded(userInfo);
        // The permission check, and with it folder setup and the pen service, waits until user
        // info has loaded.
        checkPermission();
    }

    private void showGuide(){

        // The flag is saved before the guide appears, so the guide is not shown again even if this
        // one is never closed.
        PreferencesUtil.getAppSP().edit().putBoolean("show", true).apply();

        final GuideHelper guideHelper = new GuideHelper(this);
        View guideView = guideHelper.inflate(R.layout.guide_activity_localnote);

        guideView.findViewById(R.id.mainnote_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide's dismiss button hides the overlay and then dismisses the helper.
                guideHelper.show(false);
                guideHelper.dismiss();
            }
        });

        // One guide page, placed at the top.
        GuideHelper.TipData mainNoteGuid = new GuideHelper.TipData(guideView, Gravity.TOP);

        guideHelper.addPage(new GuideHelper.TipData[]{mainNoteGuid});

        guideHelper.show(false);
    }

    @Override
    protected void toNoteActivity(NoteEntity noteEntity, String surl) {
        // The surl argument is not used; the note opens with the true flag.
        NoteActivity.launch(this, noteEntity, true);
    }

    @Override
    public void onCreateNoteResult(NoteEntity noteEntity) {
        super.onCreateNoteResult(noteEntity);
    }

    @Override
    protected void toNoteActivity(NoteEntity noteEntity,int Page) {
        // Same as the other overload, but it opens at the given page.
        NoteActivity.launch(this, noteEntity, true , Page);
    }

    private void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();

//判断是否有没有权限
            for (int i = 0; i < mPermission.length; i++) {
                if (ContextCompat.checkSelfPermission(this, mPermission[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(mPermission[i]);
                }
            }
            // Setup runs at once when nothing is missing, and always below Android 6.0.
            if (mPermissionList.size() == 0){
                setUpAppFolder();
            }else{
//没有权限的去申请权限
                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            }
        }else{
            setUpAppFolder();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case PERMISSION_REQUEST_CODE:
                // Rebuilt from this result so it ends with only the permissions denied this time.
                mPermissionList.clear();
                for (int i=0;i<permissions.length;i++){
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        mPermissionList.add(permissions[i]);
                    }else {
                        mPermissionList.remove(permissions[i]);
                    }
                }
                // If all were granted, setup proceeds. Otherwise the first denied permission whose
                // rationale can no longer be shown opens the app's settings page and exits the
                // process. If every denied permission can still show a rationale, nothing else
                // happens, and setup does not run.
                if (mPermissionList.size() == 0){
                    setUpAppFolder();
                }else{
                    for(int i=0;i<mPermissionList.size();i++){
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this,mPermissionList.get(i))){
                            final Intent settingIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                    Uri.fromParts("package",getPackageName(),null));
                            startActivityForResult(settingIntent,0);
                            finish();
                            System.exit(0);
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Folders are created before the pen service starts.
     */
    private void setUpAppFolder() {
        createCaches(CacheConfig.Dir.DIR_NAME_DATA, CacheConfig.Dir.DIR_NAME_PHOTO);
        renraDorService = new RenraDorServiceImpl(this);
        renraDorService.startRenraDorService(this, false);
    }

    private String setUpUserFolder() {
        return userInfo.getFileIdent();
    }

    private void createCaches(String... cacheDirs) {
        for (String dir : cacheDirs) {
            // A trailing separator is added when missing, e.g. "data" becomes "data/"; mkdirs also
            // creates parent folders, and its result is ignored.
            if (!dir.endsWith(File.separator)) {
                dir = dir + File.separator;
            }
            File rootCacheDir = new File(dir);
            if (!rootCacheDir.exists()) {
                rootCacheDir.mkdirs();
            }
        }
    }

    @Override
    public void onPageNumberAndCategory(long pageNumber, int category) {
        // The note for this category is looked up by its number as a string, before the range
        // check.
        NoteEntity noteEntity = mNoteManageModule.getNoteEntity(String.valueOf(category));

        // Both values must be positive. Example: page 3, category 2 saves page 3 and opens the
        // note for "2"; page 0 or category 0 is ignored.
        if (pageNumber > 0 && category > 0) {
            PreferencesUtil.savePage((int) pageNumber);
            openT9Note(category, noteEntity);
        }
    }

    private void  openT9Note(int category, NoteEntity t9temporaryNoteEntity) {


        // With no stored note, one is created, named from the category; otherwise the stored note
        // opens, with an empty url.
        if( t9temporaryNoteEntity == null) {
            String noteName = getString(R.string.note_name_default_t9, "" + category);
            createNote(noteName, false, category, true);
        }else {
            toNoteActivity(t9temporaryNoteEntity, "");
        }

    }

    private boolean isTopActivity() {
        boolean isTop = false;
        ActivityManager activityManager = (ActivityManager) (this.getSystemService(Context.ACTIVITY_SERVICE));
        // Checks only the top activity of the first task returned, matching on a class name that
        // contains DeviceInfoActivity's simple name.
        ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
        if (componentName.getClassName().contains(DeviceInfoActivity.class.getSimpleName())) {
            isTop = true;
        }
        return isTop;
    } 
}
