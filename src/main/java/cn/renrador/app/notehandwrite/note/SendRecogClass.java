/*
 * Adapter from OkGoHttpServer requests to a single OnResultCallback for cloud notes: it creates
 * notes and pages, uploads stroke data, requests recognition, and fetches note lists and page
 * info. Each method fires an asynchronous request and returns at once, and the response body
 * string is later delivered to the matching callback method. On failure the behavior varies by
 * method: some show a toast and send nothing to the callback, while the stroke uploads and the
 * note list report an empty string instead.
 */
package cn.renrador.app.notehandwrite.note;

import android.widget.Toast;

import cn.renrador.app.module.recog.OkGoHttpServer;
import cn.renrador.app.module.recog.OnResultCallback;
import cn.renrador.app.notehandwrite.utlis.Logger;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.model.entity.note.TrailsEntity;

import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SendRecogClass {
    /**
     * Every handler reads this field when its response arrives, not when the request is sent. It
     * must therefore be set before any response comes back, and replacing it redirects responses
     * still in flight.
     */
    private OnResultCallback onResultCallback;
    public void setOnResultCallback(OnResultCallback onResultCallback) {
        this.onResultCallback = onResultCallback;
    }

    public SendRecogClass(){

    }

    //创建云笔记
    public void createCloudNoteClass(String url, String note_key, String block_key, String user_id, int sourceID,int device_type,int direct,String title) {
        // On failure only a toast is shown and onCreateCloudNoteCallBack is never called, so a
        // caller waiting on it gets no signal on error.
        OkGoHttpServer.createCloudNoteClass(note_key, block_key, user_id, sourceID, device_type, direct,title, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onCreateCloudNoteCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError runs first so StringCallback's own error handling is kept; the
                // toast needs PreferencesUtil.context to be set beforehand.
                super.onError(call, response, e);
                Toast.makeText(PreferencesUtil.context, "无法创建云笔记！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //创造笔记分页
    public void createCloudBlockClass(String url, String note_key, String user_id, int sourceID, String block_key,
                                      String last_key, String next_key, String info) {
        // As with note creation, failure ends in a toast and nothing reaches
        // onCreateBlocksNoteCallBack.
        OkGoHttpServer.createBlocksNoteInfoClass(url, note_key, user_id, sourceID, block_key, last_key, next_key, info, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onCreateBlocksNoteCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(PreferencesUtil.context, "无法创建笔记分页！", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //创建trail_item
    public void addTrailsListClass(String url, String block_key, String user_id, int sourceID, List<String> dataList) {
        OkGoHttpServer.addTrailsListClass(url, block_key, user_id, sourceID, dataList, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onTrailsCreateItemsCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failure arrives as an empty string, so onTrailsCreateItemsCallBack must treat ""
                // as an error rather than parse it.
                onResultCallback.onTrailsCreateItemsCallBack("");
            }
        });
    }

    /**
     * Uploads TrailsEntity objects together with a device type. It shares
     * onTrailsCreateItemsCallBack and the "" failure signal with addTrailsListClass, so the
     * receiver cannot tell which upload a result belongs to.
     */
    public void addTrailsEntityClass(final String url,final String block_key, final String user_id,final int sourceID,
                                     final List<TrailsEntity> list, int deviceType) {
        Logger.getLogger().e("addTrailsEntityClass:block_key：" + block_key + "  user_id:" + user_id + "  sourceID:" + sourceID);

            OkGoHttpServer.addTrailsEntityClass(url, block_key, user_id, sourceID, list, deviceType, new StringCallback(){

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    onResultCallback.onTrailsCreateItemsCallBack(s);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    onResultCallback.onTrailsCreateItemsCallBack("");
                }

            });
    }

    //创建trail
    public void addSingleTrailsClass(String url, String block_key, String user_id, int sourceID, int type, int color, String ext, byte[] dataTrails, long start_at, long end_at) {
        // Sends one stroke with its type, color, raw bytes and start and end times. Failure
        // reaches onSingleTrailsCallBack as an empty string.
        OkGoHttpServer.addSingleTrailsClass(url,block_key,user_id,sourceID,type,color,ext,dataTrails,start_at,end_at,new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onSingleTrailsCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                onResultCallback.onSingleTrailsCallBack("");
            }
        });
    }

    //识别笔记分页
    public void recogBlockClass(String url, String user_id, int sourceID, String block_key, String language, int follow) {
        // Failure shows a toast only; onRecogBlockCallBack is called only on success.
        OkGoHttpServer.recogBlockClass(url, user_id, sourceID, block_key, language, follow, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onRecogBlockCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(PreferencesUtil.context, "识别分页失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //获取识别结果
    public void recogBlockKeyClass(String url, String user_id, int sourceID, String block_key) {
        // Failure shows a toast only, so onRecogBlockKeyCallBack never sees an error value.
        OkGoHttpServer.recogBlockKeyClass(url, user_id, sourceID, block_key, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onRecogBlockKeyCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(PreferencesUtil.context, "无法获取识别结果！", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //获取笔记列表
    public void getNoteListClass(String url, String user_id, int sourceID, String limit, int offset) {
        // limit is passed as a string and offset as an int, both unchanged.
        OkGoHttpServer.getNoteListClass(url, user_id, sourceID, limit, offset, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onSearchNotesListCallBack(s);
            }

            // Failure arrives as "" through onSearchNotesListCallBack.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                onResultCallback.onSearchNotesListCallBack("");
            }
        });
    }


    //获取笔记分页
    public void getBlockInfoClass(String url, String user_id, String note_key) {
        // On failure nothing reaches onBlocksNoteCallBack and no toast is shown, so callers get no
        // signal at all.
        OkGoHttpServer.getBlcokInfoClass(url, user_id, note_key, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onBlocksNoteCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

}
