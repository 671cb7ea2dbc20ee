/*
 * Keeps search history in a local TagEntity table and fetches hot tags over HTTP, handing every
 * result to SearchContract.View. Database reads and writes run on the calling thread. The two POST
 * requests go through OkGo and report back in callbacks. A flag value keeps kinds of history
 * apart: every query, delete and request carries it.
 */
package cn.renrador.app.module.search;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivityPresenter;
import cn.renrador.app.common.ITagsAdapter;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.db.TagEntityDao;
import cn.renrador.model.entity.TagEntity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * History is kept in the database (newest first, one row per tag and flag); hot tags come from the
 * server, which counts the tags each user searches for.
 */
public class SearchPresenter extends BaseActivityPresenter implements SearchContract.Presenter {

    /**
     * These paths are appended to HttpConfig.baseUrl.
     */
    static final String HOT_TAGS_URL = "tags/hot";
    static final String ADD_TAG_URL = "tags/add";

    private final SearchContract.View view;
    private final TagEntityDao tagDao;

    public SearchPresenter(SearchContract.View view, DaoSession daoSession) {
        this.view = view;
        // Only the DAO is kept; the session itself is not stored.
        tagDao = daoSession.getTagEntityDao();
    }

    @Override
    public void loadHistory(int flag) {
        // Rows are sorted by Id, largest first. saveHistory deletes a repeated tag and inserts it
        // again, so the tag gets a new row instead of keeping its old place.
        view.setHistoryData(tagDao.queryBuilder().where(TagEntityDao.Properties.Flag.eq(flag))
                .orderDesc(TagEntityDao.Properties.Id).list());
    }

    @Override
    public void loadTag(Long userId, int flag) {
        // userId is sent as text, so a null Long becomes the string "null" rather than causing an
        // exception.
        OkGo.<String>post(HttpConfig.baseUrl + HOT_TAGS_URL)
                .params("user_id", String.valueOf(userId))
                .params("flag", flag)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        List<ITagsAdapter.TagWrap> tags = new ArrayList<>();
                        try {
                            // The response is expected to be a JSON object whose data array holds
                            // objects with a tag string. For example, {"data":[{"tag":"a"}]}
                            // yields one wrapped tag.
                            JSONArray data = new JSONObject(s).getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                // final lets the anonymous TagWrap return this exact entity.
                                final TagEntity tag = new TagEntity(data.getJSONObject(i).getString("tag"));
                                tags.add(new ITagsAdapter.TagWrap() {
                                    @Override
                                    public TagEntity getTag() {
                                        return tag;
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A parse failure partway through keeps the tags read before it. For
                            // example, if item 2 of 3 is malformed, the view gets one tag.
                            e.printStackTrace();
                        }
                        // This call is outside the try block, so every successful response reaches
                        // the view, even when the list is empty.
                        view.setHotTagData(tags);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request also sends a list, an empty one, so setHotTagData is
                        // called on both paths and never with null.
                        view.setHotTagData(new ArrayList<ITagsAdapter.TagWrap>());
                    }
                });
    }

    @Override
    public void delHistory(TagEntity tag) {
        // The row is deleted by the entity, and then only the history with that tag's flag is
        // reloaded.
        tagDao.delete(tag);
        loadHistory(tag.getFlag());
    }

    @Override
    public void delAllHistory(int flag) {
        // Removes every row with this flag in a single delete. Entities that were already loaded
        // are not detached from the DAO.
        tagDao.queryBuilder().where(TagEntityDao.Properties.Flag.eq(flag)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The tag moves to the top of the history, and the server counts it for the user's hot tags.
     */
    @Override
    public void saveHistory(TagEntity tag) {
        // Removing any row with the same text and flag first leaves at most one row for each pair.
        // The insert then gives the tag a new row, which loadHistory lists first.
        tagDao.queryBuilder().where(TagEntityDao.Properties.Tag.eq(tag.getTag()),
                TagEntityDao.Properties.Flag.eq(tag.getFlag())).buildDelete().executeDeleteWithoutDetachingEntities();
        // The passed entity itself is inserted, so its flag decides which history it joins.
        tagDao.insert(tag);
        // user_id is read from shared preferences and sent as an empty string when none is stored.
        // The response is received but not used.
        OkGo.<String>post(HttpConfig.baseUrl + ADD_TAG_URL)
                .params("user_id", RobotApplication.sharedPreferences.getString("userId", ""))
                .params("flag", tag.getFlag())
                .params("tag", tag.getTag())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                    }
                });
    }
}
