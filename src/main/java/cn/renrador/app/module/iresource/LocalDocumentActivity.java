/*
 * Lets the user pick local documents of one kind (ppt, pdf or word) to upload and returns the
 * chosen ones to the caller. A caller starts it through one of the launch helpers and passes the
 * list of files already on the server. onCreate hands that list to the adapter and shows a
 * progress view. Once user info arrives, the storage permission is checked and a CursorLoader
 * queries the MediaStore files table, filtered by extension. onLoadFinished turns the rows into
 * UploadFileDescriptor items for the adapter, and the done menu item puts the checked items into
 * the result intent.
 */
package cn.renrador.app.module.iresource;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.app.anotations.LinearLayoutManagerVertical;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.http.FileUploadManager;
import cn.renrador.app.widget.ProgressLayout;
import cn.renrador.model.entity.UserEntity;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

public class LocalDocumentActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, LocalDocumentContract.View {
    /**
     * Request code passed to startActivityForResult in launch; the caller matches it in its own
     * onActivityResult before reading the "data" extra.
     */
    public static final int REQUEST_CODE_PICK_FILE = 17;
    /**
     * Matched in onRequestPermissionsResult to tell this activity's storage request apart from any
     * other permission result.
     */
    final int PERMISSION_REQUEST_CODE = 0b100010001;
    /**
     * Template for one MediaStore filter clause on the file path column; getSelection fills it
     * with one LIKE pattern per extension.
     */
    private final String SELECTION_TEMP = "(_data like '%s')";
    @Inject
    LocalDocumentAdapter adapter;
    @Inject
    @LinearLayoutManagerVertical
    LinearLayoutManager linearLayoutManager;
    @Inject
    FileUploadManager fileUploadManager;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.local_res_progress)
    ProgressLayout progressLayout;
    @BindView(R.id.swipRefresh)
    SwipeRefreshLayout swipRefresh;


    public static void launchForPPT(Activity act, @NonNull ArrayList<ServerResourceAdapter.FileItemWrap> uploaded) {
        launch(act, "ppt", uploaded);
    }

    public static void launchForPDF(Activity act, @NonNull ArrayList<ServerResourceAdapter.FileItemWrap> uploaded) {
        launch(act, "pdf", uploaded);
    }

    public static void launchForWORD(Activity act, @NonNull ArrayList<ServerResourceAdapter.FileItemWrap> uploaded) {
        launch(act, "word", uploaded);
    }

    /**
     * Shared by the three launchers. The "type" extra drives the icon, the query filter and so the
     * whole list. "uploaded_data" must be a Parcelable list because onCreate reads it back with
     * getParcelableArrayListExtra.
     */
    private static void launch(Activity act, String type, @NonNull ArrayList<ServerResourceAdapter.FileItemWrap> uploaded) {
        Intent intent = new Intent(act, LocalDocumentActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uploaded_data", uploaded);
        act.startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
    }


    @Override
    public String getActivityName() {
        return "本地文档";
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_local_res);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerview.setLayoutManager(linearLayoutManager);
        // The server file list marks matching names as already uploaded; it is set before the
        // adapter is attached, so the first bind already sees it.
        ArrayList<ServerResourceAdapter.FileItemWrap> uploaded = getIntent().getParcelableArrayListExtra("uploaded_data");
        adapter.setUploadedData(uploaded);
        recyclerview.setAdapter(adapter);
        // No loader is started here, so the progress view stays up until onLoadFinished; loading
        // waits for onUserInfoLoaded.
        progressLayout.showProgress(true);
        swipRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                allScan();
            }
        });
    }

    @Override
    protected void onUserInfoLoaded(UserEntity userEntity) {
        super.onUserInfoLoaded(userEntity);
        // onLoadFinished reads userInfo, so the query is held back until user info has loaded and
        // only then goes through the permission check.
        checkPermissions();
    }

    @Override
    public int getTypeRes() {
        int res;
        // A missing "type" extra would make this String switch throw NullPointerException; launch
        // always sets it. Any value other than ppt or pdf, word included, gets the Word icon.
        switch (getIntent().getStringExtra("type")) {
            case "ppt":
                res = R.mipmap.icon_ppt;
                break;
            case "pdf":
                res = R.mipmap.icon_pdf;
                break;
            default:
                res = R.mipmap.icon_word;
                break;
        }
        return res;
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    /**
     * The loader starts only once READ_EXTERNAL_STORAGE is granted. If the permission is missing
     * it is asked for, unless the user refused it before: then only a toast is shown.
     */
    private void checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                String message = getString(R.string.permission_tost_string, "2131231018");
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else {
            // Id 0 is the only loader used; allScan looks it up by the same id to decide whether
            // to restart it.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because exactly one permission is requested. A denial
        // or another request code goes to the base class, and the list stays on its progress view.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // Builds the per-screen component on top of the base component and fills the @Inject
        // fields adapter, linearLayoutManager and fileUploadManager that onCreate and
        // onLoadFinished use.
        DaggerLocalDocumentComponent.builder()
                .baseActivityComponent(baseActivityComponent)
                .localDocumentModule(new LocalDocumentModule(this))
                .build()
                .inject(this);
    }

    /**
     * Builds the WHERE clause from the type: "pdf" gives (_data like '%.pdf') and "ppt" gives
     * (_data like '%.ppt') or (_data like '%.pptx'). Word and any unknown type match .doc and
     * .docx. The pattern is passed as a format argument, so its % signs are not read as format
     * specifiers.
     */
    private String getSelection(String type) {
        String selection = "";
        switch (type) {
            case "ppt":
                selection += String.format(SELECTION_TEMP, "%.ppt");
                selection += " or ";
                selection += String.format(SELECTION_TEMP, "%.pptx");
                break;
            case "pdf":
                selection += String.format(SELECTION_TEMP, "%.pdf");
                break;
            default:
                selection += String.format(SELECTION_TEMP, "%.doc");
                selection += " or ";
                selection += String.format(SELECTION_TEMP, "%.docx");
                break;
        }
        return selection;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_local_res_act, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item sets a result, holding the checked descriptors as a Parcelable list
        // under "data".
        if (item.getItemId() == R.id.action_done) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("data", adapter.getSelectedItems());
            setResult(Activity.RESULT_OK, resultIntent);
        }
        // Every other item, such as home/up, also finishes, and because setResult was not called
        // the caller receives RESULT_CANCELED.
        finish();
        return true;
    }

    /**
     * Columns are read by name in onLoadFinished, so their order here does not matter.
     */
    String[] projection = new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
    };

    // Asks the media scanner to rescan external storage
    public void allScan() {
        // The refresh spinner is not cleared here; only onLoadFinished turns it off, so the
        // loader is run again even when the rescan changes nothing. Without a loader (no storage
        // permission) there is nothing to load and the spinner is stopped.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        if (getLoaderManager().getLoader(0) != null) {
            getLoaderManager().restartLoader(0, null, this);
        } else {
            swipRefresh.setRefreshing(false);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the external files table with the type filter, no selection arguments and newest
        // modification first, so the list opens with the most recently changed documents.
        return new CursorLoader(this,
                Uri.parse("content://media/external/file"),
                projection,
                getSelection(getIntent().getStringExtra("type")),
                null,
                "date_modified DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        ArrayList<LocalDocumentAdapter.UploadFileDescriptor> data = new ArrayList<>();
        // An empty cursor skips the loop and leads to the retry message below.
        if (c.moveToFirst()) {
            do {
                String path = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                File file = new File(path);
                // MediaStore can still list files deleted since the last scan, so rows whose file
                // is gone are dropped.
                if (file.exists()) {
                    long size = c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    // DATE_MODIFIED is in seconds and is kept as a string; the adapter multiplies
                    // it by 1000 when formatting.
                    String time = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    String name = file.getName();
                    fileUploadManager.getPrefix(name);
                    // Each descriptor takes the current user's file ident as its key folder.
                    data.add(new LocalDocumentAdapter.UploadFileDescriptor(name, size, time, path, userInfo.getFileIdent()));
                }
            } while (c.moveToNext());
        }
        // Stops the pull-to-refresh spinner started by a swipe, whether or not any file was found.
        swipRefresh.setRefreshing(false);
        // A non-empty result replaces the adapter list. An empty one shows the retry view, whose
        // click runs onReTry, and leaves the earlier adapter data in place.
        if (data.size() > 0) {
            adapter.setData(data);
            progressLayout.showProgress(false);
        } else {
            progressLayout.showRetry(getString(R.string.no_resource_can_upload));
        }
    }

    @OnClick(R.id.progress_layout_retry_text)
    void onReTry() {
        // A retry rescans and loads again; the progress view stays until the next onLoadFinished.
        progressLayout.showProgress(true);
        allScan();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
