/*
 * Lets the user pick a search term by typing it, tapping a hot tag or choosing a history entry,
 * then returns that term to the caller as a sticky SearchMessage on the default EventBus, tagged
 * with the caller's request code, and closes. The fields marked @Inject are filled by inject
 * through the search component. onCreate binds the views, wires the adapters and asks the
 * presenter for history under the current flag. Hot tags are requested only once user info
 * arrives. The presenter reports back through the SearchContract.View methods, which fill the
 * lists and forward clicks on history rows.
 */
package cn.renrador.app.module.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import cn.renrador.app.R;
import cn.renrador.app.anotations.LinearLayoutManagerVertical;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.common.FlowTagAdapter;
import cn.renrador.app.common.ITagsAdapter;
import cn.renrador.app.message.SearchMessage;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.widget.PPwAlertDialog;
import cn.renrador.model.entity.TagEntity;
import cn.renrador.model.entity.UserEntity;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivity implements SearchContract.View, View.OnClickListener {

    @BindView(R.id.activity_search)
    LinearLayout activitySearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.taglayout)
    TagFlowLayout tagFlowLayout;


    @BindView(R.id.et_search)
    EditText et_search;

    @BindView(R.id.btn_search)
    Button btn_search;
    /**
     * Read from the "data" extra. It is carried in every SearchMessage so a receiver can tell
     * which caller a result answers.
     */
    private int requestCode;
    private PPwAlertDialog pPwAlertDialog;


    @BindView(R.id.tag_progress_view)
    ViewAnimator tagProgressView;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    @Inject
    SearchAdapter adapter;
    @Inject
    @LinearLayoutManagerVertical
    LinearLayoutManager layoutManager;
    @Inject
    FlowTagAdapter tagsAdapter;

    @Inject
    SearchContract.Presenter presenter;
    /**
     * Read from the "flag" extra. It selects which history and tag set the presenter loads, saves
     * and clears, and it is stamped on each saved TagEntity. launch always puts 0.
     */
    private int flag = 0;

    /**
     * Passes an empty hint, which onCreate skips, so the layout's own hint stays.
     */
    public static void launch(Fragment fragment, int requestCode) {
        launch(fragment, "", requestCode);
    }



    /**
     * Uses startActivity rather than startActivityForResult: the chosen term comes back only
     * through the sticky SearchMessage posted in setResult. The caller must subscribe to that
     * message and match requestCode.
     */
    public static void launch(Fragment fragment, String searchHint, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.putExtra("flag", 0);
        intent.putExtra("data", requestCode);
        intent.putExtra("searchHint", searchHint);
        fragment.startActivity(intent);
    }

    @Override
    public String getActivityName() {
        return "搜索界面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed, shown as an error and closes the activity, so
        // it is not left half set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search);
            ButterKnife.bind(this);
            requestCode = getIntent().getIntExtra("data", 0);
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.btn_back_white);
            btn_search.setOnClickListener(this);

            rlv.setLayoutManager(layoutManager);
            rlv.setAdapter(adapter);
            tagFlowLayout.setAdapter(tagsAdapter);
            // Tapping a hot tag returns its text at once and, unlike the search button, saves
            // nothing to history. Returning true marks the click as handled.
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position,
                                          FlowLayout parent) {
                    ITagsAdapter.TagWrap tagWrap = ((FlowTagAdapter) tagFlowLayout
                            .getAdapter()).getItem(position);
                    setResult(tagWrap.getTag().getTag());
                    return true;
                }
            });

            String searchHint =getIntent().getStringExtra("searchHint");
            if (!TextUtils.isEmpty(searchHint)){
                et_search.setHint(searchHint);
            }

            flag = getIntent().getIntExtra("flag", 0);
            // History needs only the flag, so it loads here. Tags need the user ID, so they wait
            // for onUserInfoLoaded.
            presenter.loadHistory(flag);
            // Child 1 stays displayed until setHotTagData switches back to child 0.
            showTagProgress(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PPWriteToast.show(R.string.error, Toast.LENGTH_SHORT);
            finish();
        }

    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        DaggerSearchComponent.builder().baseActivityComponent(baseActivityComponent)
                .searchModule(new SearchModule(this)).build().inject(this);
    }

    @Override
    protected void onUserInfoLoaded(UserEntity userEntity) {
        super.onUserInfoLoaded(userEntity);
        // The tag request reads the inherited userInfo field after the super call, not the
        // userEntity parameter.
        presenter.loadTag(userInfo.getUserID(), flag);
    }

    //    ============================= UI ==============================/
    @SuppressWarnings("ResourceType")
    private void showTagProgress(boolean show) {
        tagProgressView.setDisplayedChild(show ? 1 : 0);
    }

    @SuppressWarnings("ResourceType")
    private void showTagProgressError(String message) {
        tagProgressView.setDisplayedChild(2);
    }

    @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(CharSequence text) {
        // The button is enabled only if the trimmed text is non-empty. For example, "  " disables
        // it and " a" enables it.
        btn_search.setEnabled(text.toString().trim().length() > 0);
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    /**
     * Every selection path ends here. The event is posted sticky, so a subscriber that registers
     * after this activity closes still receives it; finish follows.
     */
    private void setResult(String tag) {

        EventBus.getDefault().postSticky(new SearchMessage(requestCode, tag));
        finish();
    }

    //    ============================= SearchContract.View ==============================/
    @Override
    public void setHistoryData(List<TagEntity> data) {
        adapter.setData(data);
    }

    @Override
    public void setHotTagData(List<ITagsAdapter.TagWrap> data) {
        tagsAdapter.setdata(data);
        // Switches back to child 0 only after the adapter holds the new tags.
        showTagProgress(false);
    }

    @Override
    public void onItemClick(String tag) {
        setResult(tag);
    }

    @Override
    public void onItemDelClick(TagEntity tag) {
        presenter.delHistory(tag);
        // The toast appears right after the delete request, without waiting for any result from
        // the presenter.
        PPWriteToast.show(R.string.del_succ, Toast.LENGTH_LONG);
    }


    @Override
    public void onItemDelAllClick() {
        // Asks for confirmation first. Only the positive button clears the history for the current
        // flag.
        pPwAlertDialog = new PPwAlertDialog.Builder(this)
                .setTitle(R.string.delete)
                .setMessage(R.string.dell_all_history)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.delAllHistory(flag);
                        // The list is emptied locally with null instead of being reloaded from the
                        // presenter.
                        adapter.setData(null);
                        adapter.notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so " cat " is returned and saved with its spaces.
        String tag = et_search.getText().toString();

        // finish only schedules closing. The lines below still run and save the term to history.
        setResult(tag);
        TagEntity tagEntity = new TagEntity(tag);
        // Stamping the flag keeps history entries separated per flag.
        tagEntity.setFlag(flag);
        if (tagEntity != null) {

            presenter.saveHistory(tagEntity);
        }
    }
}
