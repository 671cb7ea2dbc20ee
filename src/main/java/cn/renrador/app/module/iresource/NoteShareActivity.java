/*
 * Lists the saved page images of one note in a two-column grid, lets the user tick some, and sends
 * the ticked images to another app through the system share chooser. The note key arrives in the
 * launch Intent. initData uses that key to find the note's image folder and to look up a cached
 * name string that filters which files appear. The adapter owns the tick list, and onClick reads
 * it when confirm is pressed. Presenter results come back through showImage, which closes the
 * progress dialog and then either warns or opens a preview dialog.
 */
package cn.renrador.app.module.iresource;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.config.CacheConfig;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.utils.PPWriteToast;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

public class NoteShareActivity extends BaseActivity implements NoteShareContract.View ,
        View.OnClickListener {
    @BindView(R.id.back)
    ImageView backImageView;
    @BindView(R.id.tv_confirm)
    TextView confirmTextView;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @Inject
    NoteShareAdapter adapter;
    @Inject
    GridLayoutManager layoutManager;
    @Inject
    NoteShareContract.Presenter presenter;

    String noteKey;
    private String strName;
    ProgressDialog progressDialog;
    private ArrayList<File> files = null;
    private ACache aCache;

    /**
     * activity入口
     *
     * @param context
     */
    public static void lanuch(Context context, ArrayList<String> blockList, String noteKey) {
        Intent intent = new Intent(context, NoteShareActivity.class);
        intent.putExtra("notekey", noteKey);
        context.startActivity(intent);
    }

    @Override
    protected void inject(BaseActivityComponent activityComponent) {
        // Builds the Dagger component with this activity as the view, which fills the adapter,
        // layout manager and presenter fields marked for injection.
        DaggerNoteShareComponent.builder()
                .baseActivityComponent(activityComponent)
                .noteShareModule(new NoteShareModule(this))
                .build()
                .inject(this);
    }

    @Override
    public String getActivityName() {
        return "笔记分享";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        // Dark status bar icons need API 23, so older devices keep the default icons over the
        // translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_note_share);
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // The cache has to exist before initData, which reads the note's name string from it.
        aCache = ACache.get(this);
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initData() {
        noteKey = getIntent().getStringExtra("notekey");
        // Appending "" turns a missing cache entry into the text "null", which getFileList treats
        // like an empty name, so every eligible image is listed.
        strName = aCache.getAsString(noteKey) + "";

        String imgPath = getNoteImagePath(noteKey);

        files = getFileList(imgPath);

        // With no key or no matching files the adapter keeps its empty list and the grid stays
        // blank.
        if (noteKey != null && files != null && files.size() > 0) {
            adapter.addWrapDatas(files, noteKey);
        }
    }

    private String getNoteImagePath(String noteKey) {
        // The key is appended directly to the data directory path, e.g. key "n1" gives
        // DIR_NAME_DATA + "n1".
        return CacheConfig.Dir.DIR_NAME_DATA + noteKey;
    }

    /**
     * Lists a folder and returns one .jpg File for each entry whose prefix passes the filters, or
     * null when the path is empty or the folder cannot be listed.
     */
    public ArrayList<File> getFileList(String strPath) {
        if (TextUtils.isEmpty(strPath)) {
            return null;
        }
        ArrayList<File> arrayFiles = new ArrayList<File>();
        final File dir = new File(strPath);
        if(dir==null){
            return  null;
        }
        String[] list = dir.list();
        if(list==null){
            return null;
        }
        for (int i = 0; i < list.length; i++) {
            String name = "";
            try {
                // Only the text before the first dot is kept, so both "p3.jpg" and "p3.v2.jpg"
                // give "p3"; a failure leaves the name empty and the entry is dropped below.
                name = list[i].split("\\.")[0].trim(); //0代表文件名前缀， 1代表文件类型
            } catch (Exception e) {
                e.printStackTrace();
            }
            File file = null;
            // With no cached name, every prefix that holds neither "temp" nor "insertphoto" is
            // kept. Otherwise the prefix also has to appear inside the cached string; this is a
            // substring test, so with "p1,p3" cached, "p1" and "p3" pass and "p2" does not.
            if (TextUtils.isEmpty(strName)||strName.equals("null")) {
                if (!name.contains("temp") && !name.contains("insertphoto") ) {
                    // The path is rebuilt with a .jpg ending, whatever extension the listed file
                    // had.
                    file = new File(strPath, name + ".jpg");
                }
            } else {
                if (!name.contains("temp") && !name.contains("insertphoto")) {
                    if (strName.contains(name)) {
                        file = new File(strPath, name + ".jpg");
                    }
                }
            }
            if (!TextUtils.isEmpty(name) && file != null) {
                arrayFiles.add(file);
            }
        }
        return arrayFiles;
    }

    @Override
    public void showImage(String path) {

        // Any result ends the wait, so the spinner closes before either outcome.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!TextUtils.isEmpty(path)) {
            // The presenter's value "-1" gets the write_something toast and no preview.
            if ("-1".equals(path)) {
                invalidateMenu();
                Toast.makeText(this, getString(R.string.write_something), Toast.LENGTH_LONG).show();
            } else {
                // The preview is told how many images are ticked, which sets how small it
                // compresses the picture.
                NoteShareDialog.newInstance(path, adapter.getSelectBlockList().size())
                        .show(getSupportFragmentManager(), NoteShareDialog.class.getName());
                invalidateMenu();
            }
        }
    }


    @Override
    public void invalidateMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Non-cancelable spinner; it stays until showImage or onStop dismisses it.
     */
    private void showProgreeDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @OnClick({R.id.back, R.id.tv_confirm})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_confirm:
                // Sharing needs at least one ticked image; otherwise a toast asks the user to pick
                // images.
                if(adapter!=null && adapter.getSelectBlockList() != null && adapter.getSelectBlockList().size()>0){
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    ArrayList<File> files = adapter.getSelectBlockList();
                    if(files!=null){
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            for (File f:files) {
                                Uri imageContentUri = getImageContentUri(this,f);
                                // A file that is not there has no content URI and is left out.
                                if (imageContentUri != null) {
                                    imageUris.add(imageContentUri);
                                }
                            }

                        }else {
                            for (File f:files) {
                                imageUris.add(Uri.fromFile(f));
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
                        intent.setType("image/*");//设置分享内容的类型
                        // The grant flags let the receiving app open the content URIs.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);//添加分享内容
                        // Wrapping the intent in a chooser makes the system ask each time which
                        // app receives the images.
                        intent = Intent.createChooser(intent, getString(R.string.share_photo));
                        startActivity(intent);
                    }

                }else {
                    PPWriteToast.show(getString(R.string.please_empty_images),Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both paths before anything is returned.
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

}
