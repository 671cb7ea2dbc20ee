/*
 * Builds a multiple-choice list of the user's server files of one type, fetched by posting user_id
 * and type to listUrl. The upload menu item hands a copy of the current rows to
 * LocalDocumentActivity. Each file that activity returns is read, Base64-encoded and posted to
 * uploadUrl in its own request, and each success reloads the list. The confirm item collects the
 * urls of checked rows, capped at max, and finishes.
 */
package cn.renrador.app.module.iresource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.http.HttpConfig;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lists the user's PDF, PPT or Word files on the server. The upload item adds local files
 * (LocalDocumentActivity); done hands the checked files' addresses back under
 * "KEY_SELECT_DOWN_FILE" with request code 1.
 */
public class ServerResourceActivity extends BaseActivity {

    /**
     * Callers of pickPDF, pickPPT or pickWORD match their onActivityResult on this code.
     */
    public static final int REQUEST_CODE_PICK = 1;
    /**
     * Both paths are appended to HttpConfig.baseUrl at request time, so a change here affects the
     * next request.
     */
    public static String listUrl = "resources/list";
    public static String uploadUrl = "resources/upload";

    private final ServerResourceAdapter adapter = new ServerResourceAdapter();
    private ListView listView;
    private String type;
    private int max;

    public static void pickPDF(Activity act, int max) {
        launch(act, "pdf", max);
    }

    public static void pickPPT(Activity act, int max) {
        launch(act, "ppt", max);
    }

    public static void pickWORD(Activity act, int max) {
        launch(act, "word", max);
    }

    private static void launch(Activity act, String type, int max) {
        Intent intent = new Intent(act, ServerResourceActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("max", max);
        act.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // A launch without "max" allows one file. "type" may be null, and upload then treats it as
        // word.
        max = getIntent().getIntExtra("max", 1);
        setTitle(R.string.server_resource_title);
        listView = new ListView(this);
        // The ListView, not the adapter, remembers which positions are checked; confirm reads that
        // state through isItemChecked.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        setContentView(listView);
        load();
    }

    private String userId() {
        // Without a stored user, an empty string is sent as user_id.
        return RobotApplication.sharedPreferences.getString("userId", "");
    }

    private void load() {
        OkGo.<String>post(HttpConfig.baseUrl + listUrl)
                .params("user_id", userId())
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Expects {"data":[{"key":..,"url":..}]}. A reply without "data"
                            // throws before clear, so the old rows stay and the error is only
                            // printed.
                            JSONArray data = new JSONObject(s).getJSONArray("data");
                            adapter.items.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject o = data.getJSONObject(i);
                                adapter.items.add(new ServerResourceAdapter.FileItemWrap(
                                        new ServerResourceAdapter.FileItemEntity(o.getString("key"), o.getString("url"))));
                            }
                            // Needed so the ListView redraws after rows were changed directly in
                            // items.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure the list keeps whatever it showed before.
                        Toast.makeText(ServerResourceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are what onOptionsItemSelected switches on.
        menu.add(0, 1, 0, R.string.server_resource_upload);
        menu.add(0, 2, 0, R.string.confirm);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            ArrayList<ServerResourceAdapter.FileItemWrap> uploaded = new ArrayList<>(adapter.items);
            if ("pdf".equals(type)) {
                LocalDocumentActivity.launchForPDF(this, uploaded);
            } else if ("ppt".equals(type)) {
                LocalDocumentActivity.launchForPPT(this, uploaded);
            } else {
                // Any other type, null included, falls through to word.
                LocalDocumentActivity.launchForWORD(this, uploaded);
            }
        } else if (item.getItemId() == 2) {
            ArrayList<String> urls = new ArrayList<>();
            // Rows are scanned in list order and the loop stops once max urls are collected. With
            // max 2 and rows 0, 3 and 5 checked, only rows 0 and 3 are returned; with nothing
            // checked, an empty list still comes back with RESULT_OK.
            for (int i = 0; i < adapter.getCount() && urls.size() < max; i++) {
                if (listView.isItemChecked(i)) {
                    urls.add(adapter.getItem(i).getFileItemEntity().getUrl());
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("KEY_SELECT_DOWN_FILE", urls));
            finish();
        }
        return true;
    }

    /**
     * Uploads the local files LocalDocumentActivity returns, then lists again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel, or a result without data leave the list untouched.
        if (requestCode != LocalDocumentActivity.REQUEST_CODE_PICK_FILE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<LocalDocumentAdapter.UploadFileDescriptor> files = data.getParcelableArrayListExtra("data");
        for (LocalDocumentAdapter.UploadFileDescriptor file : files) {
            File f = new File(file.getPath());
            byte[] bytes;
            try {
                // The whole file is held in memory before encoding. A file that cannot be read is
                // skipped, and the others are still sent.
                bytes = java.nio.file.Files.readAllBytes(f.toPath());
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            // Base64 NO_WRAP gives a single line with no line breaks, sent as the "data" form
            // field next to the file's name.
            OkGo.<String>post(HttpConfig.baseUrl + uploadUrl)
                    .params("user_id", userId())
                    .params("type", type)
                    .params("name", f.getName())
                    .params("data", Base64.encodeToString(bytes, Base64.NO_WRAP))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Every successful upload triggers its own reload, so three files lead
                            // to three list requests.
                            load();
                        }
                    });
        }
    }
}
