/*
 * Shows the user's notes in a two-column grid and merges a paged note list from the server into
 * the local note store. Pull-to-refresh and load-more call getNoteListClass, which tracks paging
 * in offset and offsetPre. onGetNotesListCallBack creates a local note through TrailsManageModule
 * for each server note key that the adapter does not hold yet. It then posts message 4097, whose
 * handler reloads the list through loadData, the presenter and render. Deletes and renames change
 * local data first and then send the note keys, without the "android_" prefix, to the server. The
 * activity also runs edit mode, the drawer menu, note creation and the pen connection icon, and it
 * receives user info from EventBus between onResume and onStop.
 */
package cn.renrador.app.module.iresource;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.anotations.LinearLayoutManagerVertical;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.base.ThreadPoolExecutor;
import cn.renrador.app.config.AppConfig;
import cn.renrador.app.config.CacheConfig;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.message.UserInfoMessage;
import cn.renrador.app.module.about.AboutActivity;
import cn.renrador.app.module.device.DeviceInfoActivity;
import cn.renrador.app.module.device.DeviceManageActivity;
import cn.renrador.app.module.login.LoginMainActivity;
import cn.renrador.app.module.login.UserDetialActivity;
import cn.renrador.app.module.recog.OkGoHttpServer;
import cn.renrador.app.module.recog.OnNoteListCallBack;
import cn.renrador.app.module.sync.SyncOfflineNoteActivity;
import cn.renrador.app.notehandwrite.utlis.Logger;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.utils.SettingUtils;
import cn.renrador.app.utils.Utils;
import cn.renrador.app.utils.fileutil.DeleteFileUtil;
import cn.renrador.app.widget.PPwAlertDialog;
import cn.renrador.app.widget.SqureImageView;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.entity.UserEntity;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.views.module.TrailsManageModule;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tendcloud.tenddata.TCAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocalNoteActivity extends BasePenServiceActivity implements View.OnClickListener, LocalNoteContract.View,
        CreateNoteDialog.CreateNoteCallback, LocalNoteDialog.DialogCallback, RenameNoteDialog.EditNoteNameCallback, OnNoteListCallBack {

    /**
     * Starts this screen from any Context with a plain explicit Intent and no extras.
     */
    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, LocalNoteActivity.class));
    }

    @Override
    public String getActivityName() {
        return "本地笔记列表";
    }

    @Inject
    LocalNoteContract.Presenter presenter;
    @Inject
    LocalNoteAdapter adapter;
    @Inject
    DaoSession dao;
    @BindView(R.id.open)
    LinearLayout opneBt;
    @BindView(R.id.close_iv)
    ImageView imageView;
    @BindView(R.id.add_note)
    Button addBt;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_user_icon)
    SqureImageView ivUserIcon;


    @BindView(R.id.ll_edit_head)
    LinearLayout ll_head;
    @BindView(R.id.cb_ishorizontal)
    CheckBox isHorizontal;
    @BindView(R.id.ll_local_edit)
    LinearLayout llEdit;
    @BindView(R.id.ll_note_delete)
    LinearLayout llDelete;
    @BindView(R.id.ll_direct)
    LinearLayout llDirect;
    @BindView(R.id.ll_hide)
    LinearLayout llHide;
    @BindView(R.id.ll_device_connect)
    LinearLayout llConnect;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.tv_title_select)
    TextView tvSelect;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_week)
    LinearLayout llWeek;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_device_connect)
    ImageView imageViewConnect;

    @BindView(R.id.iv_synchronization)
    ImageView synchronIv;
    @BindView(R.id.rl_title_base)
    RelativeLayout rlBase;
    @BindView(R.id.rl_note_title)
    RelativeLayout rl_note_title;
    @BindView(R.id.tv_title_info)
    TextView tvNoteInfo;
    @BindView(R.id.refresh) //需要刷新的view
            SmartRefreshLayout refreshLayout;

    GridLayoutManager gridManager;//网格
    @LinearLayoutManagerVertical
    @Inject
    LinearLayoutManager linearManager;//线性
    int appColor;


    @BindView(R.id.recyclerview)
    RecyclerView rlv;

    DrawerLayout drawerLayout;

    /**
     * Stays false throughout this class, so SectionListener always takes its linear branch even
     * though onCreate installs the grid manager.
     */
    private boolean isGridLayoutManager;
    /**
     * Mirrors the select-all toggle in edit mode: tv_title_select flips it, and hideEditMode
     * resets it to false.
     */
    private boolean mSelectTag = false;
    private ACache aCache;
    /**
     * Count of server items received since the last reset, used as the offset for the next page.
     * onGetNotesListCallBack adds each page's size, and a refresh, a first login or a sync result
     * sets it back to 0.
     */
    private int offset = 0;
    /**
     * Offset of the last page requested, with -1 meaning nothing is held back. Load-more compares
     * offset against it, and a failed request sets it to -1 so the same offset can be asked for
     * again.
     */
    private int offsetPre = -1;


    @Inject
    SharedPreferences sp;
    private OnNoteListCallBack onNoteListCallBack;
    private PPwAlertDialog pPwAlertDialog;


    /**
     * Runs on the main thread, so the cache write, the reload and the spinner calls below happen
     * on the UI thread even when the list arrives through a network callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent at the end of each successful network callback, whatever the response code.
                // It leaves a non-empty "shouxiebao" entry in aCache, which makes later onResume
                // calls reload the list after one second, and it ends both refresh and load-more
                // spinners.
                case 4097:
                    aCache.put("shouxiebao", "shouxiebao");
                    loadData(0);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    break;
            }
        }

    };
    String TAG = "tagtag";

    /**
     * Sticky and on the main thread, so the last UserInfoMessage is delivered as soon as onResume
     * registers, even if it was posted before this screen existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void MessageEvent(UserInfoMessage msg) {
        if (msg != null) {
            this.userInfo = msg.getUserInfo();
            // Read before anything is written, so an empty value means this is the first user info
            // seen since the id was cleared. Only that case stores the id and triggers the first
            // server fetch.
            String key = RobotApplication.sharedPreferences.getString("userId", "");
            setUserInfo(userInfo.getUserName(), userInfo.getAvatar());
            RobotApplication.sharedPreferences.edit().putString("userName", "" + userInfo.getUserName()).apply();
            RobotApplication.sharedPreferences.edit().putString("userPicture", "" + userInfo.getAvatar()).apply();
            if (TextUtils.isEmpty(key)) {
                RobotApplication.sharedPreferences.edit().putString("userId", "" + userInfo.getUserID()).apply();
                RobotApplication.isLogin = true;
                // Both paging counters are reset before the fetch, so the first page starts at 0
                // and the next load-more is allowed to ask for the offset that this page produces.
                offset = 0; offsetPre = -1;
                getNoteListClass(0);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_local_note);
        AppConfig.FIRST_IN = true;
        // Must run before any bound view field is used. Every listener set below depends on it.
        ButterKnife.bind(this);
        aCache = ACache.get(LocalNoteActivity.this);

        // Kept as a field so the network callback in getNoteListClass can hand its result back to
        // this activity's onGetNotesListCallBack.
        onNoteListCallBack = this;
        // Any cached user id left in aCache is dropped at start. The user id is read from
        // RobotApplication.sharedPreferences instead.
        String cachedUserId = aCache.getAsString("userId");
        if (!TextUtils.isEmpty(cachedUserId)) {
            aCache.remove("userId");
        }

        // Not bound through ButterKnife. The drawer is the root layout, which showMsg also uses as
        // the Snackbar anchor.
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main);
        isHorizontal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingUtils.setHorizontal(LocalNoteActivity.this, isChecked);
            }
        });

        imageView.setOnClickListener(this);
        opneBt.setOnClickListener(this);
        addBt.setOnClickListener(this);
        llConnect.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        synchronIv.setOnClickListener(this);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        ll_head.setOnClickListener(this);
        // A view keeps only its last click listener, so the anonymous listeners set just below
        // replace these two. onClick therefore has no case for ll_direct or ll_hide.
        llDirect.setOnClickListener(this);
        llHide.setOnClickListener(this);
        llHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(LocalNoteActivity.this, LoginHideActivity.class);
                startActivity(intent);
            }
        });
        llDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(LocalNoteActivity.this, LocalDirectActivity.class);
                startActivity(intent);
            }
        });
        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Intent intent1 = new Intent(LocalNoteActivity.this, AboutActivity.class);
                startActivity(intent1);
            }
        });

        appColor = ContextCompat.getColor(this, R.color.app_bg_color);
        // Two spans per row. RecyclerviewSpan gives note items (view type 0) one span each, so
        // they sit two per row, and gives every other view type the full width.
        gridManager = new GridLayoutManager(this, 2);
        gridManager.setSpanSizeLookup(new RecyclerviewSpan());
        adapter.setGridLayout(true);
        rlv.setLayoutManager(gridManager);

        rlv.setAdapter(adapter);
        // Gives the adapter the same presenter the activity uses, so actions started from list
        // items reach the same data layer.
        adapter.setPresenter(presenter);

        // ScrollListener pages local data from the presenter when scrolling stops at the bottom.
        // SectionListener reacts to each scroll step.
        rlv.addOnScrollListener(new ScrollListener());
        rlv.addOnScrollListener(new SectionListener());
        // One module instance is reused for every server note that onGetNotesListCallBack turns
        // into a local note.
        mTrailsManageModule = new TrailsManageModule(this, dao);
        // Cleared on each start, so onDestroy and showDeleteResult treat this screen as staying
        // unless something sets the flag again.
        RobotApplication.isExit = false;

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without a network the refresh ends right away as failed, and the paging counters
                // keep their values.
                if (Utils.isNetworkAvailable(getContext())) {
                    offset = 0; offsetPre = -1;
                    //获取当前页面的笔记列表
                    getNoteListClass(0);
                } else {
                    refreshLayout.finishRefresh(false);
                    PPWriteToast.show(LocalNoteActivity.this.getString(R.string.net_error), Toast.LENGTH_SHORT);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (Utils.isNetworkAvailable(getContext())) {
                        // offsetPre holds the last offset requested, so the same offset is not
                        // fetched twice unless that request failed. Example: offset 10 and
                        // offsetPre -1 requests 10. If that page returns nothing, offset stays 10,
                        // and the next pull finds 10 > 10 false and reports no more notes.
                        if (offset > offsetPre){
                            offsetPre = offset;
                            getNoteListClass(offset);
                        }else {
                            refreshLayout.finishLoadMore();
                            PPWriteToast.show("没有更多笔记了！", Toast.LENGTH_SHORT);
                        }

                } else {
                    PPWriteToast.show(LocalNoteActivity.this.getString(R.string.net_error), Toast.LENGTH_SHORT);
                    refreshLayout.finishLoadMore(false);
                }
            }
        });

    }

    /**
     * After the base class loads the user, the local list is loaded from the top. loadData(0)
     * passes Integer.MAX_VALUE to the presenter.
     */
    @Override
    protected void onUserInfoLoaded(UserEntity userEntity) {
        super.onUserInfoLoaded(userEntity);
        loadData(0);
    }

    /**
     * Glide shows the default round avatar while loading and when the URL fails. An empty URL, as
     * passed when no user id is stored, also ends on the default avatar.
     */
    private void setUserInfo(String name, String imgUrl) {
        this.tvUserName.setText(name);
        Glide.with(this).load(imgUrl)
                .placeholder(R.mipmap.ic_avatar_default_circle)
                .error(R.mipmap.ic_avatar_default_circle)
                .bitmapTransform(new CropCircleTransformation(getContext()))
                .into(ivUserIcon);

    }

    /**
     * Long press opens the note's menu: rename, select (edit mode with the note ticked) or delete.
     */
    @Override
    public void onItemLongClick(final NoteEntity noteEntity, int position) {
        creatContextMenu(noteEntity, position);
    }

    /**
     * Builds a dialog from long_press_dialog_layout with three options. Each option dismisses the
     * dialog and then acts on the same noteEntity. The dialog is a local variable, so it is
     * separate from the pPwAlertDialog field that delNote and deleteNotes use.
     */
    public void creatContextMenu(final NoteEntity noteEntity, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.long_press_dialog_layout,null);
        final PPwAlertDialog pPwAlertDialog = new PPwAlertDialog(this,R.style.dialog_custom);
        View rename_view = view.findViewById(R.id.rename_layout);
        rename_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pPwAlertDialog.dismiss();
                TCAgent.onEvent(LocalNoteActivity.this,"click_rename");
                RenameNoteDialog.getInstance(noteEntity).show(getSupportFragmentManager(), RenameNoteDialog.class.getName());
            }
        });
        //点击弹出多选框
        View choose_view = view.findViewById(R.id.choose_layout);
        choose_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the pressed note puts it into the adapter's selected set before edit
                // mode opens, so the note starts ticked.
                startEditMode(noteEntity);
                pPwAlertDialog.dismiss();
            }
        });
        View delete_view = view.findViewById(R.id.del_one_layout);
        delete_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pPwAlertDialog.dismiss();
                TCAgent.onEvent(LocalNoteActivity.this,"click_swipe_delete");
                // delNote takes a HashSet, so the single note is wrapped. The set is never empty
                // here, which the key-joining step in delNote depends on.
                HashSet<NoteEntity> noteEntities = new HashSet<>();
                noteEntities.add(noteEntity);
                delNote(noteEntities);
            }
        });
        pPwAlertDialog.setContentView(view);
        pPwAlertDialog.setCancelable(true);
        pPwAlertDialog.show();

    }

    /**
     * Deletes the notes locally, removes their data directories and sends the server delete
     * request.
     */
    public void delNote(final HashSet<NoteEntity> noteEntities) {
        // Stored in the field so onDestroy can dismiss it if the activity ends while it is
        // showing. Nothing happens until the confirm button is pressed.
        pPwAlertDialog = new PPwAlertDialog.Builder(this)
                .setTitle(getString(R.string.title))
                .setMessage(R.string.delete_tips)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The presenter deletes the local records first. It reports back
                                // through showDeleteResult, which removes the notes from the
                                // adapter. Data directories and the server request follow.
                                presenter.deleteNote(noteEntities);
                                StringBuffer strKey = new StringBuffer();
                                Iterator<NoteEntity> iterator = noteEntities.iterator();
                                while (iterator.hasNext()) {
                                    NoteEntity myNote = iterator.next();
                                    deleteNoteFile(myNote);
                                    // Builds the server key list. For example, keys "android_a1"
                                    // and "b2" become "a1,b2," and the substring below drops the
                                    // trailing comma.
                                    strKey.append(myNote.getNoteKey().replace("android_", "")).append(",");
                                }
                                // Subtracting one from the length assumes at least one note was
                                // appended. The only caller in this class always passes exactly
                                // one note.
                                deleteCallback(strKey.substring(0, strKey.length() - 1));
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create();
        pPwAlertDialog.show();
    }

    /**
     * Deletes every note ticked in edit mode after a confirmation that shows the count. With
     * nothing selected, it only shows a toast.
     */
    private void deleteNotes() {
        final Set<NoteEntity> selectedNotes = adapter.getSelectedNotes();
        if (selectedNotes != null && selectedNotes.size() > 0) {
            pPwAlertDialog = new PPwAlertDialog.Builder(this)
                    .setMessage(getString(R.string.title_delete_items, selectedNotes.size()))
                    .setTitle(getString(R.string.title_dia_notice))
                    .setPositiveButton(getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same order as delNote: local delete through the presenter,
                                    // then the data directory of each note, then one
                                    // comma-separated server request.
                                    presenter.deleteNote(selectedNotes);
                                    StringBuffer strKey = new StringBuffer();
                                    Iterator<NoteEntity> iterator = selectedNotes.iterator();
                                    while (iterator.hasNext()) {
                                        NoteEntity myNote = iterator.next();
                                        deleteNoteFile(myNote);
                                        strKey.append(myNote.getNoteKey().replace("android_", "")).append(",");
                                    }
                                    // Drops the trailing comma. Trimming does not change the
                                    // length here unless a key ends in whitespace.
                                    String deleteKey = strKey.substring(0, strKey.toString().trim().length() - 1);
                                    deleteCallback(deleteKey);
                                    dialog.dismiss();
                                    // Leaves edit mode only after the delete was confirmed.
                                    // Cancelling keeps the selection.
                                    hideEditMode();
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create();
            pPwAlertDialog.show();

        } else {
            PPWriteToast.show(R.string.empty_note, Toast.LENGTH_SHORT);
        }
    }

    public void deleteNoteFile(NoteEntity myNote) {
        String noteKey = myNote.getNoteKey();
        // The directory name uses the full note key, including any "android_" prefix, unlike the
        // server keys that are sent with the prefix stripped.
        String file = CacheConfig.Dir.DIR_NAME_DATA + noteKey;
        DeleteFileUtil.deleteDirectory(file);
    }

    private void loadData(int pageIndex) {
        // 0 means "from the top" and is passed to the presenter as Integer.MAX_VALUE. Other
        // values, such as the last item's update time from ScrollListener, are passed unchanged.
        presenter.loadData(pageIndex == 0 ? Integer.MAX_VALUE : pageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Checked first, because registering the same subscriber twice makes EventBus throw.
            // onStop unregisters, so each return to this screen registers again and gets the
            // sticky UserInfoMessage.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // A stored user id means the name and avatar saved by MessageEvent are shown.
            // Otherwise the default name and an empty avatar URL are used.
            String key = RobotApplication.sharedPreferences.getString("userId", "");
            if (!TextUtils.isEmpty(key)) {
                String name = RobotApplication.sharedPreferences.getString("userName", "");
                String url = RobotApplication.sharedPreferences.getString("userPicture", "");
                setUserInfo(name, url);
            } else {
                setUserInfo(getString(R.string.user_name), "");
            }
            // Any exception from the binder call or the preferences is printed, and the rest of
            // this block is skipped. The icon then keeps its previous state.
            if (robotServiceBinder.getConnectedDevice() != null) {
                imageViewConnect.setBackground(getResources().getDrawable(R.drawable.icon_connect_new));
            } else {
                imageViewConnect.setBackground(getResources().getDrawable(R.drawable.icon_dis_connected_new));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The entry is written only by message 4097, so this delayed reload happens only after at
        // least one server list has been processed. The one-second delay runs on the field
        // handler, which onDestroy clears.
        if (!TextUtils.isEmpty(aCache.getAsString("shouxiebao"))) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter!=null){
                        loadData(0);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 1000);
        }
    }

    /**
     * The page size is fixed at "10" and offset counts items to skip, not pages. Only onSuccess
     * reaches onGetNotesListCallBack; a failed request ends the refresh or load-more and lets the
     * same offset be asked for again.
     */
    private void getNoteListClass(int offset) {
        // Uses the user id stored in sharedPreferences at call time, and the offset argument, not
        // the field of the same name.
        OkGoHttpServer.getNoteListClass(HttpConfig.getNotesListUrl,
                RobotApplication.sharedPreferences.getString("userId", ""),
                HttpConfig.sourceID, "10", offset, new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        // Hands the raw body to onGetNotesListCallBack. That method ends the
                        // spinners, either through message 4097 or through its catch block.
                        onNoteListCallBack.onGetNotesListCallBack(s);
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // Clearing offsetPre lets the next load-more ask for the same offset
                        // again, since any offset is then greater than -1.
                        offsetPre = -1;
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    @Override
    public void renameCallback(NoteEntity note) {
        // Writes the renamed entity to the local database, reloads the list from the top and then
        // sends the new title to the server with the key prefix "android_" stripped.
        daoSession.getNoteEntityDao().update(note);
        loadData(0);
        renameClass(note.getNoteKey().replace("android_", ""), note.getTitle());
    }

    /**
     * noteKeys is the comma-separated list of note keys built in delNote and deleteNotes.
     */
    @Override
    public void deleteCallback(final String noteKeys) {
        // The request is started from a pool thread. Its result is ignored, so a server failure
        // leaves the local delete in place.
        ThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                OkGoHttpServer.deleteNoteClass(HttpConfig.deleteUrl, noteKeys,
                        RobotApplication.sharedPreferences.getString("userId", ""),
                        HttpConfig.sourceID, new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, okhttp3.Response response) {

                            }

                            @Override
                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                super.onError(call, response, e);
                            }
                        });

            }
        });
    }

    /**
     * Sends the stripped key, the stored user id and the new title. Both callbacks ignore the
     * result, so the local rename stands either way.
     */
    private void renameClass(String note_key, String title) {
        OkGoHttpServer.renameNoteClass(HttpConfig.renameUrl, note_key,
                RobotApplication.sharedPreferences.getString("userId", ""),
                HttpConfig.sourceID, title, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so MessageEvent only runs while the screen is
        // in the foreground.
        EventBus.getDefault().unregister(this);
        // Edit mode and the adapter's dialog are closed on every stop, so neither is still showing
        // when the screen comes back.
        hideEditMode();
        if (adapter != null) adapter.hideDialog();
        RobotApplication.isLogin = false;
    }

    @Override
    public void onDestroy() {
        // The paging counter goes back to 0. The later refresh, login and sync paths also reset it
        // before fetching.
        offset = 0;
        // When isExit is set, every note currently in the adapter is deleted through
        // mNoteManageModule by its key and removed from the adapter before the screen goes away.
        if (RobotApplication.isExit) {
            Set<NoteEntity> list = new HashSet<>();
            list.addAll(adapter.getData());
            if (list.size() > 0) {
                Iterator<NoteEntity> iterator = list.iterator();
                while (iterator.hasNext()) {
                    NoteEntity noteEntity = iterator.next();
                    String key = noteEntity.getNoteKey();
                    mNoteManageModule.deleteNote(key);
                }
                adapter.removeData(list);
            }

        }
        if (pPwAlertDialog != null) {
            pPwAlertDialog.dismiss();
            pPwAlertDialog = null;
        }
        // Removes any pending message 4097 and the delayed reload posted by onResume, so neither
        // runs against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The presenter and adapter are released before super.onDestroy. The handler has already
        // been cleared, so no queued work on it reaches them after this.
        presenter.destory();
        if (adapter != null)
            adapter.onDestroy();
        super.onDestroy();
    }


    private void presDelete(final Set<NoteEntity> list) {
        ThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (list.size() > 0) {
                    presenter.deleteNote(list);

                }
            }
        });

    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        DaggerLocalNoteComponent.builder()
                .baseActivityComponent(baseActivityComponent)
                .localNoteModule(new LocalNoteModule(this))
                .build()
                .inject(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * A null note, as sent by the drawer's edit item, opens edit mode with nothing pre-selected.
     * Otherwise the note is added to the adapter's selected set first. The normal title bar and
     * add button are hidden, and the edit bar and delete button are shown.
     */
    @Override
    public void startEditMode(NoteEntity noteEntity) {
        if (noteEntity != null) {
            adapter.getSelectedNotes().add(noteEntity);
        }
        adapter.setMode(true);
        rl_note_title.setVisibility(View.GONE);
        addBt.setVisibility(View.GONE);
        rlBase.setVisibility(View.VISIBLE);
        llDelete.setVisibility(View.VISIBLE);
        tvNoteInfo.setText("");
        tvSelect.setText(R.string.select_all);

    }

    private void hideEditMode() {
        mSelectTag = false;
        // Called before setMode(false), with the select-all flag already cleared, so the adapter
        // leaves edit mode with its select-all state off.
        adapter.selectToggle(false);
        adapter.setMode(false);
        rl_note_title.setVisibility(View.VISIBLE);
        addBt.setVisibility(View.VISIBLE);
        rlBase.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
    }

    @Override
    public void showDeleteResult(boolean isSuccess, Set<NoteEntity> deletedNotes) {
        String msg = isSuccess ? getString(R.string.success_del_note, deletedNotes.size()) : getString(R.string.delete_fail);
        // The deleted notes leave the adapter whether or not the delete succeeded. When isExit is
        // not set, the list is then reloaded from the top.
        adapter.removeData(deletedNotes);
        invalidateOptionsMenu();
        if (isSuccess) {
            TCAgent.onEvent(this, "click_list_view_delete_all");
        }
        if (!RobotApplication.isExit)
            loadData(0);
    }

    private void showMsg(String msg) {
        Snackbar.make(findViewById(R.id.activity_main), msg, Snackbar.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.open:
                // While the adapter's popup is showing, the first tap only closes it. The drawer
                // opens on a later tap.
                if (adapter != null && adapter.isPopShow()) adapter.setPopShow(false);
                else
                    drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.close_iv:
                drawerLayout.closeDrawers();
                break;
            case R.id.iv_title_back:
                hideEditMode();
                break;
            case R.id.iv_synchronization:

                RobotDevice robotDevice = null;
                try {
                    // Any exception from the binder, including none being bound, leaves
                    // robotDevice null, and the user is asked to connect a device.
                    robotDevice = robotServiceBinder.getConnectedDevice();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                if (robotDevice == null) {
                    //未连接
                    PPWriteToast.show(R.string.please_empty_devices, Toast.LENGTH_SHORT);
                } else {
                    // Request code 10 is the value onActivityResult checks. When the sync screen
                    // returns, the server list is fetched again from offset 0.
                    int offlineNoteNum = robotDevice.getOfflineNoteNum();

                    if (offlineNoteNum > 0) {
                        //前往初步同步界面
                        SyncOfflineNoteActivity.launchForResult(LocalNoteActivity.this,
                                robotDevice.getOfflineNoteNum(), 10);

                    } else {
                        //没有离线笔记
                        PPWriteToast.show(R.string.none_offline_note, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.ll_edit_head:
                // A stored user id opens the user detail screen. An empty id opens login.
                String userKey = RobotApplication.sharedPreferences.getString("userId", "");
                if (!TextUtils.isEmpty(userKey)) {
                    UserDetialActivity.launch(this);
                } else {
                    LoginMainActivity.launch(this);
                }
                break;
            case R.id.tv_title_select:
                // Each tap flips between select-all and unselect-all in the adapter. setTitleInfo
                // then shows the new count and the matching button text.
                mSelectTag = !mSelectTag;
                adapter.selectToggle(mSelectTag);

                setTitleInfo();
                break;
            case R.id.iv_search:
                break;
            case R.id.ll_note_delete:
                deleteNotes();
                break;
            case R.id.ll_device_connect:
                // This flag is read from sharedPreferences, not from aCache. Any value other than
                // "false", including the empty default on first use, writes "false" with a
                // synchronous commit and opens BootPageActivity. So that screen appears only once,
                // and later taps go to device info or device management.
                String key = RobotApplication.sharedPreferences.getString("shouxiebao", "");
                if (!"false".equals(key)) {
                    RobotApplication.sharedPreferences.edit().putString("shouxiebao", "false").commit();
                    Intent intent = new Intent(this, BootPageActivity.class);
                    startActivity(intent);
                } else if (robotServiceBinder != null) {
                    try {
                        RobotDevice device = robotServiceBinder.getConnectedDevice();
                        // With a connected device the info screen gets it as the "device" extra.
                        // Without one, device management opens so the user can connect.
                        if (device != null) {
                            Intent intent = new Intent(this, DeviceInfoActivity.class);
                            intent.putExtra("device", device);
                            startActivity(intent);
                        } else {
                            DeviceManageActivity.launch(this);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    DeviceManageActivity.launch(this);
                }
                drawerLayout.closeDrawers();
                break;
            case R.id.ll_local_edit:
                startEditMode(null);
                drawerLayout.closeDrawers();
                break;
            case R.id.add_note:
                // As in the open case, an open adapter popup is closed first, and a later tap
                // creates the note.
                RobotApplication.isLogin = false;
                if (adapter != null && adapter.isPopShow()) adapter.setPopShow(false);
                else {
                    // The stored counter defaults to 1 and is written back incremented after each
                    // create. The note name below uses only the timestamp, not this counter.
                    long noteNumber = 1l;
                    try {
                        noteNumber = SettingUtils.getNoteNumber(this, 1L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Date d = new Date(System.currentTimeMillis());
                    // The name is the note_name_title string followed by the current local time,
                    // for example the title string plus "20240101_093000" at 09:30:00 on that day.
                    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String time = dateFormat.format(d);
                    final String name = getResources().getString(R.string.note_name_title) + time;
                    //判断设备是否连接
                    if (robotServiceBinder != null) {
                        SettingUtils.setConnectServiceBinder(this, true);
                    } else {
                        SettingUtils.setConnectServiceBinder(this, false);
                    }
                    // The orientation comes from the checkbox setting stored in onCreate,
                    // defaulting to false. The presenter answers through onCreateNoteResult.
                    presenter.createNote(name, SettingUtils.isHorizontal(this, false), userInfo.getUserID());
                    noteNumber++;
                    SettingUtils.setNoteNumber(this, noteNumber);

                }
                break;

            default:
                // In edit mode a tap on a list item only refreshes the selected-count title.
                // Outside edit mode the view's tag must be a LocalNoteAdapter.NoteEntityWrap, and
                // the cast below relies on that.
                if (rlBase.getVisibility() == View.VISIBLE) {
                    setTitleInfo();
                } else {
                    NoteEntity noteEntity = ((LocalNoteAdapter.NoteEntityWrap) (view.getTag())).getNote();
                    toNoteActivity(noteEntity, "");
                }
                break;
        }


    }

    private void showDirectDialog() {
        CreateNoteDialog.newInstance().show(getSupportFragmentManager(), CreateNoteDialog.class.getName());
    }

    private void hideSearch() {
        rl_note_title.setVisibility(View.GONE);
        addBt.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        llWeek.setVisibility(View.GONE);

    }

    private void setTitleInfo() {
        //现在选中几个
        int selectCount = adapter.getSelectedNotes().size();
        // The count comes from the adapter's selected set at call time, so it reflects the toggle
        // or tap that just happened.
        String selectMsg = getString(R.string.selected_count, selectCount);
        tvNoteInfo.setText(selectMsg);
        tvSelect.setText(mSelectTag ? R.string.unselect_all_no : R.string.select_all);
    }

    @Override
    public void onCreateNoteResult(NoteEntity noteEntity) {
        // A null result means the presenter could not create the note, and a Snackbar reports it.
        if (noteEntity != null)
            toNoteActivity(noteEntity, "");
        else
            showMsg(getString(R.string.note_add_error));
    }

    @Override
    public void createNote(String title, boolean isHorizontal) {
        // Empty or null titles are ignored without any message.
        if (!TextUtils.isEmpty(title))
            presenter.createNote(title, isHorizontal, userInfo.getUserID());
    }

    /**
     * Same as the two-argument create but also passes a category id and the isT9 flag to the
     * presenter. An empty title is ignored here too.
     */
    public void createNote(String title, boolean isHorizontal, int categoryId, boolean isT9) {
        if (!TextUtils.isEmpty(title))
            presenter.createNote(title, isHorizontal, userInfo.getUserID(), categoryId, isT9);
    }

    @Override
    public void showLoading(boolean active) {

    }

    @Override
    public void showRefresh(boolean showRefresh) {

    }

    @Override
    public void showRetry(String msg) {

    }

    @Override
    public void render(List<NoteEntity> datas, boolean isLoadMore) {
        showRefresh(false);
        showLoading(false);
        // Load-more pages are appended. Any other load replaces the adapter's whole list.
        if (isLoadMore) {
            adapter.addDatas(datas);
        } else {
            adapter.setDatas(datas);
        }
        invalidateOptionsMenu();
    }

    protected void toNoteActivity(NoteEntity noteEntity, String from) {
    }

    protected void toNoteActivity(NoteEntity noteEntity, int categoryId) {
    }

    @Override
    public void onStateChanged(int state, String deviceAddress) {

        switch (state) {
            // Only a disconnect event updates the icon, and it asks the binder again instead of
            // assuming no device, because a device may still be reported as connected.
            case RemoteRobotService.STATE_DISCONNECTED:
                try {
                    if (robotServiceBinder.getConnectedDevice() != null) {
                        imageViewConnect.setBackground(getResources().getDrawable(R.drawable.icon_connect_new));
                    } else {
                        imageViewConnect.setBackground(getResources().getDrawable(R.drawable.icon_dis_connected_new));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPenServiceError(String error) {
    }

    @Override
    public void onPenPointPositionChanged(int paperId, float x, float y, int pressure, byte pointid, long time) {
    }

    @Override
    public void onPenPointPaperType(int pageID, int PageWidth, int PageHeight, int bookID, byte penState, long protectstate
            , int RFidValid, int PageHeightScope, int PageWidthScope, String key) {

    }

    @Override
    public void onPageNumberOnly(long pageNumber) {
    }

    @Override
    public void onPaperAngle(int angle) {
    }

    @Override
    public void onSupportPenPressureCheck(boolean isSupport) {

    }

    @Override
    public void onCheckPressurePen() {
    }

    @Override
    public void onCheckPressureFinish(int state) {
    }

    @Override
    public void onUpdateModuleFinished() {
    }

    @Override
    public void setSyncPassWordWithOldPassWord(String oldPassWord, String newPassWord) {

    }

    @Override
    public void onSetSyncPassWordWithOldPasswordCallback(int code) {

    }

    @Override
    public void opneReportedData() {
    }

    @Override
    public void closeReportedData() {
    }

    @Override
    public void cleanDeviceDataWithType(int type) {

    }

    @Override
    public void startSyncNoteWithPassWord(String passWord) {

    }

    @Override
    public void opneReportedDataCallBack(int code) {
    }

    @Override
    public void closeReportedDataCallBack(int code) {
    }

    @Override
    public void cleanDeviceDataWithTypeCallBack(int type) {
    }

    @Override
    public void startSyncNoteWithPassWordCallBack(int code) {
    }

    @Override
    public void requetMemorySizeCallBack(int memorySize) {

    }

    @Override
    public void onRemoteOptimalPoint(int eventTime, float tiltX, float tiltY, float warn,
                                     float angle, int rotateIndex, int pressure, int type, int marks, long deviceTime, String address) {

    }

    @Override
    public void onWritingDistanceChange(float from) {

    }

    @Override
    public void onRenraDorState(int state) {

    }

    //获取笔记列表的回掉
    @Override
    public void onGetNotesListCallBack(String response) {
        // Logs the whole raw response before parsing, on every call.
        Logger.getLogger().e("onGetNotesListCallBack: " + response);
        try {
            // An empty body or a code other than "1" skips parsing but still reaches message 4097,
            // so the list reloads and both spinners end.
            if (!TextUtils.isEmpty(response)) {
                JSONObject js = new JSONObject(response);
                String code = js.getString("code");
                if ("1".equals(code)) {
                    //返回成功
                    String data = js.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    int size = jsonArray.length();
                    // The offset grows by the raw page size before the duplicate check. For
                    // example, offset 10 and a page of 10 notes give offset 20, even if some of
                    // those notes already exist locally.
                    offset += size;
                    // Snapshot of the notes the adapter holds now. Notes created later in this
                    // loop are not added to it.
                    Set<NoteEntity> list = new HashSet<>();
                    list.addAll(adapter.getData());

                    for (int i = 0; i < size; i++) {
                        boolean isExist = false;
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String note_key = jsonObject.optString("note_key");
                        String block_key = jsonObject.optString("block_key");
                        if (list.size() > 0) {
                            Iterator<NoteEntity> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                NoteEntity noteEntity = iterator.next();
                                // Local keys may carry the "android_" prefix while server keys do
                                // not. Stripping it lets "android_a1" match server key "a1".
                                String key = noteEntity.getNoteKey().replace("android_", "");
                                if (key.equals(note_key)) {
                                    isExist = true;
                                }
                            }
                        }
                        // Only server notes with no local match are created. Existing notes are
                        // left untouched, even if their server title changed.
                        if (!isExist) {
                            String title = jsonObject.optString("title");

                            String update_time = jsonObject.optString("updated_at");
                            // Turning 'Z' into "+0000" and removing 'T' gives the shape
                            // "yyyy-MM-ddHH:mm:ss.SSSZ" expected below, read as UTC. A value that
                            // still does not match makes getDataTime return 0.
                            update_time = update_time.replaceAll("Z", "+0000");
                            update_time = update_time.replaceAll("T", "");
                            long time = getDataTime(update_time, "yyyy-MM-ddHH:mm:ss.SSSZ");
                            // The module is set up again for each missing note with the server
                            // title, landscape off, the stored user id and the server note key. An
                            // empty stored user id makes Long.parseLong throw, and that ends the
                            // whole callback in the catch block.
                            DeviceType deviceType = DeviceType.toDeviceType(jsonObject.optInt("device_type"));
                            //新建一个笔记
                            mTrailsManageModule.setTitle(title)
                                    .setIsHorizontal(false)
                                    .setUserId(Long.parseLong(RobotApplication.sharedPreferences.getString("userId", "")))
                                    .setDeviceType(deviceType)
                                    .setCreateTime((int) time).setup(note_key).initBlock().asyncSave(true);
                            // The block is read after asyncSave only to log it. The server's
                            // block_key read above is not used.
                            String block = mTrailsManageModule.getStartBlock();
                            Logger.getLogger().e("onGetNotesListCallBack: " + block);
                            // Writes the note key plus "_" when nothing is cached under the bare
                            // note key. The marker is not read anywhere in this class.
                            if (TextUtils.isEmpty(aCache.getAsString(note_key))) {
                                aCache.put(note_key + "_", "true");
                            }

                        }


                    }
                }
            }
            handler.sendEmptyMessage(4097);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure resets offsetPre so the offset can be requested again. The offset
            // already added for the page is kept.
            offsetPre = -1;
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }


    //获取时间
    private Long getDataTime(String dateTime, String pattern) {
        // Returns whole seconds since the epoch. For example, 1,500,000,000,123 ms becomes
        // 1,500,000,000. It returns 0 when the string does not match the pattern, and the caller
        // stores that result as an int creation time.
        Long time = 0l;
        try {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            time = df.parse(dateTime).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    private long lastTime = 0;

    @Override
    public void onBackPressed() {
        // With the edit bar showing, back only leaves edit mode.
        if (rlBase.getVisibility() == View.VISIBLE) {
            hideEditMode();
        } else {
            long currentTime = System.currentTimeMillis();
            // A second press within 1000 ms exits. For example, presses at t and t+600 exit. A
            // press at t+1500 shows the toast again and restarts the window from that press.
            if ((currentTime - lastTime) < 1000) {
                super.onBackPressed();
            } else {
                lastTime = currentTime;
                PPWriteToast.show(R.string.title_check_exit, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used for SyncOfflineNoteActivity. The refetch runs for any
        // result code, 500 ms later, on a new Handler that onDestroy does not clear.
        if (requestCode == 10) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    offset = 0; offsetPre = -1;
                    getNoteListClass(0);
                }
            }, 500);
        }
    }

    /**
     * Set up once in onCreate with the injected dao and reused for every server note created in
     * onGetNotesListCallBack.
     */
    TrailsManageModule mTrailsManageModule;

    /**
     * 判断笔记列表是否滑到底部，如果到底，再加载一页
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checked only when scrolling comes to rest, not on every scroll step, so one fling
            // triggers at most one load.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && shouldLoadMore()) {
                loadData(getLastItemDataUpdateTime());
            }
        }

        private int getLastItemDataUpdateTime() {
            int count = adapter.getData().size();
            int lastDataUpdateTime = 0;
            try {
                // An empty list makes get(-1) throw. The catch leaves 0, and loadData turns that
                // into Integer.MAX_VALUE, which loads from the top.
                lastDataUpdateTime = adapter.getData().get(count - 1).getUpdateTime();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return lastDataUpdateTime;
        }

        private boolean shouldLoadMore() {
            //判断是否滑到尾部
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rlv.getLayoutManager();
            int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int size = adapter.getData().size();
            // Only a list whose size is a multiple of 20 can load more. For example, 40 items at
            // the bottom load the next page, while 37 items mean a short last page and nothing is
            // loaded. The cast works for the grid manager too, since GridLayoutManager extends
            // LinearLayoutManager.
            return size % 20 == 0 && adapter.isScrolledBottom(last);
        }
    }


    private class SectionListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // isGridLayoutManager is never set to true in this class, so this takes the linear
            // branch. The cast there still works on the installed GridLayoutManager, which is a
            // LinearLayoutManager subclass.
            if (isGridLayoutManager) {
                gridScroll(recyclerView);
            } else {
                linearScroll(recyclerView);
            }
        }

        private void linearScroll(RecyclerView recyclerView) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }

        private void gridScroll(RecyclerView recyclerView) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        }

        private void updateSection(int distance, String currentSection, String nextSection) {
        }

        /**
         * Wrapped notes report their own section. Any other object is treated as a String, and a
         * different type would throw ClassCastException.
         */
        private String getSection(Object object) {
            if (object instanceof LocalNoteAdapter.NoteEntityWrap) {
                return ((LocalNoteAdapter.NoteEntityWrap) object).getSection();
            } else {
                return ((String) object);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
            }
        }
    }


    /**
     * 网格布局时笔记项占1个位置，其他项占2个位置
     */
    private class RecyclerviewSpan extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // View types come from the adapter. Only type 0 gets a single span out of the two set
            // in onCreate.
            int type = adapter.getItemViewType(position);
            switch (type) {
                case 0:
                    return 1;

                default:
                    return 2;
            }
        }
    }

}
