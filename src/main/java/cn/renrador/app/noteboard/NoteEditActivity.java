/*
 * Replays a note's handwritten trails page by page and lets the user reorganise the pages. In
 * onCreate the injected trails manager is set up with the note key and returns the ordered block
 * list. Each block becomes a thumbnail in the adapter, and the last block is drawn on the white
 * board. Playback feeds the board one trail at a time; each TRAILS_COMPLETE event in onEvent moves
 * the seek bar on and asks for the next trail or the next block. Edit mode lets the user select
 * thumbnails to merge or delete them, and a dialog splits the current block at the seek bar
 * position. currentBlock, currentPosition, currentTrails, isPause, isLoading and isEdit are shared
 * by all these paths, and every structural change posts a sticky BlockChangedMessage.
 */
package cn.renrador.app.noteboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.anotations.LinearLayoutManagerHorizontal;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.config.CacheConfig;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.message.BlockChangedMessage;
import cn.renrador.app.notehandwrite.note.NoteEditActivity_land;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.widget.ProgressLayout;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.utils.log.CLog;
import cn.renrador.views.module.TrailsManageModule;
import cn.renrador.views.widget.WhiteBoardView;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the contract view, the board's callback target and the seek bar listener; onCreate also
 * registers this as the click listener of every control.
 */
public class NoteEditActivity extends BaseActivity implements NoteEditContract.View, WhiteBoardView.WhiteBoardInterface, SeekBar.OnSeekBarChangeListener
{
    @BindView(R.id.white_board_view)
    WhiteBoardView white_board_view;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.rl_note_play)
    RelativeLayout rlPlay;
    @BindView(R.id.btn_splite)
    Button btn_splite;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_page)
    TextView tv_page;
    @BindView(R.id.seekbar_rl)
    RelativeLayout seekbar_rl;
    @BindView(R.id.ibtn_play)
    Button ibtn_contrl;
    @BindView(R.id.bt_edit)
    Button btEdit;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    @BindView(R.id.progress_view)
    ProgressLayout progressLayout;
    @BindView(R.id.rl_note_edit)
    RelativeLayout rlEdit;
    @BindView(R.id.iv_edit_delete)
    Button ivDelete;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.edit_icon)
    TextView mEditIcon;
    @BindView(R.id.note_edit_title)
    TextView mNoteEditTitle;
    @BindView(R.id.ll_note_edit_view)
    LinearLayout llEditView;
    @BindView(R.id.ll_edit_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_play_speed)
    TextView tvPlaySpeed;

    @Inject
    NoteEditThumbAdapter mAdapter;
    @LinearLayoutManagerHorizontal
    @Inject
    LinearLayoutManager mLayoutManager;
    @Inject
    TrailsManageModule mTrailsManager;
    @Inject
    DaoSession daoSession;

    /**
     * Read from the "data" extra, so it is null when the activity is started without that extra.
     */
    protected NoteEntity mNoteEntity;

    /**
     * Trails of currentBlock in drawing order; the seek bar's max equals its size and its progress
     * counts how many of them are drawn.
     */
    List<TrailsEntity> currentTrails;
    String currentBlock;
    /**
     * Block keys from the manager, re-read after a split and in onResume; used for the "n / total"
     * page label.
     */
    List<String> blocks;

    private boolean isEditState;
    /**
     * Starts paused; playTrailByIndex and onEvent only chain trails while this is false.
     */
    boolean isPause = true;
    /**
     * Starts true and is cleared by the first TRAILS_COMPLETE. While it is set, clicks and
     * thumbnail taps are ignored and the seek bar is disabled.
     */
    boolean isLoading = true;
    boolean isEdit;
    /**
     * Holds the pause state from before a seek bar drag so that onStopTrackingTouch can restore
     * it.
     */
    boolean mTrackingFlag;
    private String oldBlock;
    /**
     * Previous and current page indexes, handed to the adapter so it can move the highlight from
     * the old thumbnail to the new one.
     */
    private int oldPosition;
    private int currentPosition;
    private ACache aCache;
    private boolean isHorizontalNote = false;
    /**
     * Speed level from 1 to 3, cycled by the speed label and shown in its text.
     */
    private int lev=1;

    /**
     * Chooses the landscape activity when isHorizontalNote is set. Both extras use the keys that
     * onCreate reads back, and the result returns to the caller under requestCode.
     */
    public static void launch(Activity act, NoteEntity noteEntity, int requestCode,boolean isHorizontalNote)
    {
        Intent intent ;
        if(isHorizontalNote)
            intent = new Intent(act, NoteEditActivity_land.class);
        else
          intent = new Intent(act, NoteEditActivity.class);

        intent.putExtra("data", noteEntity);
        intent.putExtra("isHorizontalNote",isHorizontalNote);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getActivityName()
    {
        return "笔记编辑界面";
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Read before setContentView so the layout and the adapter's orientation flag can depend
        // on it.
        isHorizontalNote =  getIntent().getBooleanExtra("isHorizontalNote",false);
        setContentView(getContentLayout());
        // Binding has to follow setContentView, because the bound views exist only after the
        // layout is inflated.
        ButterKnife.bind(this);
        aCache = ACache.get(this);
        progressLayout.showProgress(false);
        mNoteEntity = getIntent().getParcelableExtra("data");

        // initBlock runs only when there is a note key; without an entity the manager is set up
        // with an empty key.
        if (mNoteEntity != null)
            mTrailsManager.setup(mNoteEntity.getNoteKey()).initBlock();
        else
            mTrailsManager.setup("");

        blocks = mTrailsManager.getBlockList();
        white_board_view.setTag("MAIN_WHITE_BOARD");
        white_board_view.setLoadIgnorePhoto(false);
        white_board_view.setBoardBackgroundResource(R.drawable.bg_note);
        white_board_view.setDataSaveDir(CacheConfig.Dir.DIR_NAME_DATA);
        white_board_view.setPlaySpeed(10.0);//设置笔迹播放速度
        // The last block is shown first. If it is empty, none of the block below runs, so no
        // thumbnails, seek bar listener or click listeners are installed.
        currentBlock = mTrailsManager.getLastBlock();

        if (!TextUtils.isEmpty(currentBlock))
        {
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setProgress(0);
            mAdapter.setIsHorizontalNote(isHorizontalNote);
            rlv.setLayoutManager(mLayoutManager);
            rlv.setAdapter(mAdapter);

            // Adds one thumbnail per non-empty block key in list order, and keeps the trails of
            // the current block so they need not be fetched again.
            for (String block : blocks)
            {
                if(!TextUtils.isEmpty(block))
                {
                    List<TrailsEntity> data = mTrailsManager.getTrails(block);
                    mAdapter.addData(new NoteEditThumbAdapter.ThumbEntity(data, block));

                    if (block.equals(currentBlock))
                    {
                        currentTrails = data;
                    }
                }
            }

            // The label is 1-based. With three blocks and the last one current, getBlockIndex
            // returns 2 and the label reads "3 / 3". If the lookup throws, "1 / total" stays.
            if (blocks != null)
            {
                String info = "1 / " + blocks.size();
                try
                {
                    int currentPageIndex = mTrailsManager.getBlockIndex(currentBlock) + 1;
                    info = currentPageIndex + " / " + blocks.size();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                tv_page.setText(info);

            }
            else
                tv_page.setText("1 / 1");

            //DM6 禁用裁剪
            if (getDeviceType() == DeviceType.DM6)
            {
                mEditIcon.setVisibility(View.GONE);
                btn_splite.setVisibility(View.GONE);
            }

            // The spacing decoration receives the item count as it is at this point.
            rlv.addItemDecoration(new NoteEditThumbAdapter.SpaceItemDecoration(10, this, mAdapter.getItemCount()));
            currentPosition = mTrailsManager.getBlockIndex(currentBlock);
            mAdapter.updateCurrentItem(currentBlock, currentPosition, "", 0);
            // head is false, so the progress is set to the trail count and the whole page counts
            // as already drawn.
            updateSeekbar(currentTrails, false);
            white_board_view.initDrawArea(currentTrails);

            // Click listeners are registered only here, inside the non-empty-block branch.
            ivDelete.setOnClickListener(this);
            btn_splite.setOnClickListener(this);
            btEdit.setOnClickListener(this);
            mBack.setOnClickListener(this);
            ibtn_contrl.setOnClickListener(this);
            iv_right.setOnClickListener(this);
            iv_left.setOnClickListener(this);
            tvPlaySpeed.setOnClickListener(this);
            mEditIcon.setOnClickListener(this);
        }
    }

    protected int getContentLayout()
    {
        return R.layout.activity_note_edit_layout;
    }

    @Override
    protected void onDestroy()
    {
        // The board is disposed and the field nulled; the speed handler checks for null before
        // using it.
        super.onDestroy();

        if (white_board_view != null)
        {
            white_board_view.dispose();
            white_board_view = null;
        }

        daoSession.clear();
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent)
    {
        DaggerNoteEditComponent.builder().baseActivityComponent(baseActivityComponent).noteEditModule(new NoteEditModule(this)).build().inject(this);
    }

    @Override
    protected boolean shouldKickToLogin()
    {
        return false;
    }

    /**
     * Called by the adapter when a thumbnail is tapped. In play mode the tap switches to that
     * page. In edit mode it toggles the thumbnail's selection and redraws the union of the
     * selected pages. The button state is refreshed afterwards, because merging depends on how
     * many pages are selected.
     */
    @Override
    public void setClickItem(int newCurrentPosition, NoteEditThumbAdapter.ThumbEntity entity)
    {
        if (isLoading)
        {
            PPWriteToast.show(this, R.string.wait_loading, Toast.LENGTH_SHORT);
        }
        else
        {
            if (!isEdit)
            {
                loadBlock(entity.getBlock(), false, newCurrentPosition);

            }
            else
            {
                if (entity.isSelected())
                {
                    entity.setSelected(false);
                }
                else
                {
                    entity.setSelected(true);
                }

                loadSeletedBlockItem(entity.getBlock());
            }

            updateBtnState();
        }
    }

    /**
     * Shows the next page. The label is set before loading: with currentPosition 1 and 5 blocks it
     * becomes "3 / 5". When the adapter has no next block, a toast is shown and loadBlock is not
     * called.
     */
    private void nextBlockShow()
    {
        String nextBluck = mAdapter.getNextBlock(currentBlock);
        if (blocks != null)
        {
            if (blocks.size() > 0)
            {
                if (currentPosition < blocks.size() - 1)
                {
                    int position = currentPosition + 1;
                    int numCount = position + 1;
                    String info = numCount + " / " + blocks.size();
                    tv_page.setText(info);
                }
            }
        }

        if (!TextUtils.isEmpty(nextBluck))
        {
            loadBlock(nextBluck, false, currentPosition + 1);
        }
        else
            PPWriteToast.show(R.string.title_view_last, Toast.LENGTH_SHORT);
    }

    /*
    * 前一页
    * */
    private void frontBlockShow()
    {
        // The 1-based number of the previous page equals currentPosition, so from index 2 the
        // label becomes "2 / total".
        String frontBluck = mAdapter.getFrontBlock(currentBlock);

        if (blocks != null)
        {
            if (blocks.size() > 0)
            {
                if (currentPosition > 0)
                {
                    String info = currentPosition + " / " + blocks.size();
                    tv_page.setText(info);
                }
            }
        }

        if (!TextUtils.isEmpty(frontBluck))
        {
            loadBlock(frontBluck, false, currentPosition - 1);
        }
        else
            PPWriteToast.show(R.string.title_view_front, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v)
    {
        // Every control is ignored while a page is loading, and the button state is recomputed
        // after any handled click.
        if (!isLoading)
        {
            switch (v.getId())
            {
                case R.id.back:
                    finish();
                    invalidateOptionsMenu();
                    break;
                case R.id.iv_left:
                    frontBlockShow();
                    break;

                case R.id.iv_right:

                    nextBlockShow();
                    break;

                case R.id.edit_icon:
                    // The icon's current text is compared with a fixed label to decide whether to
                    // leave edit mode or enter it.
                    String title = mEditIcon.getText().toString().trim();
                    if (title.equals("取消"))
                        setEditState(false);
                    else
                    {
                        // Editing pauses playback; it does not start it.
                        setEditState(true);
                        isPause = true;
                        performPlay();
                    }

                    break;
                case R.id.ibtn_play:
                    // Toggling to play starts performPlay. Toggling to pause only sets the flag:
                    // onEvent checks it after the current trail finishes and stops the chain
                    // there.
                    isPause = !isPause;
                    performPlay();
                    break;
                case R.id.tv_play_speed:
                    // Cycles 1 → 2 → 3 → 1. Levels 2 and 3 set speeds 25 and 300, and any other
                    // level restores the 10 set in onCreate.
                    lev += 1;
                    if (lev > 3) {
                        lev = 1;
                    }
                    if(white_board_view != null)
                    {
                        switch (lev)
                        {
                            case 2:
                                white_board_view.setPlaySpeed(25);
                                break;
                            case 3:
                                white_board_view.setPlaySpeed(300);
                                break;
                            default:
                                white_board_view.setPlaySpeed(10);
                        }
                    }
                    tvPlaySpeed.setText(lev + "X倍速");
                    break;
                case R.id.btn_splite:
                    // A split is offered only while paused, so the seek bar position cannot change
                    // under the dialog.
                    if (isPause)
                        showDialog();
                    else
                        Toast.makeText(this, R.string.pause_first, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.iv_edit_delete:
                    // Deleting needs at least one selected thumbnail.
                    if (mAdapter.getSeletedData().size() < 1)
                    {
                        Toast.makeText(this, R.string.selete_at_least_oneitem, Toast.LENGTH_SHORT).show();
                    }
                    else
                        deleteNotes();
                    break;

                case R.id.bt_edit:
                    // Merges the selected pages from the end of the selection backwards, each into
                    // the one before it. With A, B, C selected: i = 2 merges C into B, then i = 1
                    // merges B into A, so dstBlock ends as A. The source's last trail end time is
                    // passed as the merge point. An empty source is deleted instead. Each step
                    // removes the source from both the selection and the adapter.
                    final int count;
                    if (isPause)
                    {
                        count = mAdapter.getSeletedData().size();

                        if (count < 2)
                            Toast.makeText(this, R.string.merge_msg, Toast.LENGTH_SHORT).show();

                        String dstBlock = "";
                        String fromBlock = "";
                        for (int i = count - 1; i >= 1; i--)
                        {
                            //合并
                            fromBlock = mAdapter.getSeletedData().get(i).getBlock();
                            dstBlock = mAdapter.getSeletedData().get(i - 1).getBlock();
                            currentTrails = mTrailsManager.getTrails(fromBlock);

                            if (currentTrails.size() > 0)
                            {
                                long endTime = currentTrails.get(mTrailsManager.getTrails(fromBlock).size() - 1).getEndTime();
                                mTrailsManager.mergeBlock(dstBlock, fromBlock, endTime);
                                TCAgent.onEvent(this, "complete_handwriting_merge");
                            }
                            else
                                mTrailsManager.delBlock(fromBlock);

                            mAdapter.getSeletedData().remove(i);
                            mAdapter.removeItem(fromBlock);

                        }

                        // updateItem returns the 0-based position of the merged block; adding 1
                        // gives the page shown in the label.
                        int page = mAdapter.updateItem(dstBlock, mTrailsManager.getTrails(dstBlock)) + 1;
                        tv_page.setText(page + "/" + mAdapter.getItemCount());

                        saveImg();
                        // A sticky post is retained by EventBus, so a subscriber that registers
                        // later still receives the change.
                        EventBus.getDefault().postSticky(new BlockChangedMessage());
                        mAdapter.updateItem(dstBlock, mTrailsManager.getTrails(dstBlock));
                    }
                    else
                        Toast.makeText(this, R.string.pause_first, Toast.LENGTH_SHORT).show();
                    break;
            }
            updateBtnState();
        }

    }

    /**
     * The confirm button runs splitNote, with any exception printed and swallowed; the cancel
     * button only closes the dialog.
     */
    private void showDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(getString(R.string.spilt_new_note)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                try
                {
                    splitNote();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.cancel();
            }
        }).show();
    }

    private void splitNote()
    {
        TCAgent.onEvent(this, "complete_handwriting_split");

        long endTime = 0;
        // The split point is the end time of the last trail drawn. Progress 4 selects index 3.
        // updateBtnState enables the split button only while the progress is above zero.
        if (currentTrails != null && currentTrails.size() > (seekBar.getProgress() - 1))
            endTime = currentTrails.get(seekBar.getProgress() - 1).getEndTime();

        // Divides only when the decimal text ends in six zeros: 2000000 becomes 2000, while
        // 2000500 is left unchanged.
        if (("" + endTime).endsWith("000000"))
            endTime /= 1000;

        // The returned trails are the ones that stay in the current block. They become the current
        // trails and are drawn with the seek bar at the start.
        List<TrailsEntity> res = mTrailsManager.divideBlock(currentBlock, endTime);

        EventBus.getDefault().postSticky(new BlockChangedMessage());

        currentTrails = res;
        white_board_view.loadTrails(res);
        updateSeekbar(res, false);
        //截断后更新缩略图
        int pageIndex = mAdapter.updateItem(currentBlock, res);
        // The block after the current one holds the split-off part; its thumbnail is inserted at
        // pageIndex + 1, directly after the trimmed page.
        String newBlock = mTrailsManager.getNextBlock(currentBlock);

        blocks = mTrailsManager.getBlockList();

        int num = pageIndex + 1;

        if (blocks != null)
        {
            String info = "1 / " + blocks.size();
            try
            {
                info = num + " / " + blocks.size();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            tv_page.setText(info);

        }
        else
            tv_page.setText("1 / 1");

        CLog.d("------------" + mTrailsManager.getPageFromDB(newBlock));
        // Locks the controls and the seek bar until the board's next TRAILS_COMPLETE clears the
        // loading flag.
        updateIsLoading(true);
        saveImg();
        mAdapter.addData(new NoteEditThumbAdapter.ThumbEntity(mTrailsManager.getTrails(newBlock), newBlock), pageIndex + 1);
    }

    private void setEditState(boolean isChecked)
    {
        // isEdit is flipped and passed to the adapter first; the branches below then set it
        // explicitly from isChecked.
        isEdit = !isEdit;
        mAdapter.setIsEdit(isEdit);
        if (isChecked)
        {
            isEdit = true;
            mEditIcon.setText(R.string.cancel);
            mNoteEditTitle.setText(R.string.clip);
            rlEdit.setVisibility(View.VISIBLE);
            llEditView.setVisibility(View.VISIBLE);
            rlPlay.setVisibility(View.GONE);
            seekbar_rl.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            // The shown page starts out selected. currentBlock is cleared so that the next
            // loadBlock call never matches it and always reloads.
            mAdapter.selectedBlock(currentBlock);
            currentBlock = "";
            mBack.setVisibility(View.GONE);

        }
        else
        {
            isEdit = false;
            mEditIcon.setText(R.string.clip);
            mNoteEditTitle.setText(R.string.title_note_play);
            mEditIcon.setVisibility(View.VISIBLE);
            rlEdit.setVisibility(View.GONE);
            llEditView.setVisibility(View.GONE);
            rlPlay.setVisibility(View.VISIBLE);
            seekbar_rl.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.VISIBLE);
            mAdapter.clearSelectedData();
            // Position -1 makes loadBlock look up the last block's index itself and drop the old
            // block, so the highlight goes back to the last page.
            loadBlock(mTrailsManager.getLastBlock(),false, -1);
        }

    }

    private void deleteNotes()
    {
        // Refuses to delete when only one page exists or when every page is selected, so at least
        // one page always remains.
        if (mAdapter.getItemCount() > 1)
        {
            if (mAdapter.getItemCount() == mAdapter.getSeletedData().size())
            {
                alertMsg(getResources().getString(R.string.selete_delete_item));
            }
            else
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

                dialog.setTitle(R.string.title_dia_notice).setMessage(R.string.title_check_page_del).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Index 0 is read again on each pass, so the loop ends once removing items
                        // has emptied the selection list.
                        while (mAdapter.getSeletedData().size() > 0)
                        {
                            mTrailsManager.delBlock(mAdapter.getSeletedData().get(0).getBlock());
                            mAdapter.removeItem(mAdapter.getSeletedData().get(0).getBlock());
                        }

                        EventBus.getDefault().postSticky(new BlockChangedMessage());
                        // The last remaining block becomes the selection and is drawn, and the
                        // label is built from its adapter position and the new item count.
                        mAdapter.selectedBlock(mTrailsManager.getLastBlock());
                        loadSeletedBlockItem(mTrailsManager.getLastBlock());
                        int size = mAdapter.getSeletedData().size();
                        tv_page.setText(mAdapter.getBlockPosition(mAdapter.getSeletedData().get(size - 1).getBlock()) + "/" + mAdapter.getItemCount());
                        saveImg();
                    }
                }).setNegativeButton(R.string.cancel, null).create();

                dialog.show();
            }

        }
        else
        {
            alertMsg(getString(R.string.title_del_view_last));
        }
    }

    /**
     * Stores the note's block keys, joined with commas and trailing comma removed, in the cache
     * under the note key. Blocks a, b, c are stored as "a,b,c". Nothing is written when the list
     * is null or empty.
     */
    private void saveImg()
    {
        if (mTrailsManager.getBlockList() != null)
        {
            int len = mTrailsManager.getBlockList().size();
            if (len > 0)
            {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < len; i++)
                {
                    String key = mTrailsManager.getBlockList().get(i);
                    stringBuffer.append(key).append(",");
                }
                String keys = stringBuffer.substring(0, stringBuffer.length() - 1);
                String myKey = mTrailsManager.getNoteEntity().getNoteKey();

                aCache.put(myKey, keys);
            }
        }
    }

    /**
     * Does nothing while paused. At the end of a page it restarts from trail 0: with max 12 and
     * progress 12 it replays from the first trail; otherwise it resumes at the current progress.
     */
    private void performPlay()
    {
        if (!isPause)
        {
            if (seekBar.getProgress() >= seekBar.getMax())
            {
                playTrailByIndex(0);
            }
            else
                playTrailByIndex(seekBar.getProgress());
        }
    }

    /**
     * head true puts the thumb at 0 for playback; false puts it at max for a fully drawn page. A
     * null list leaves the seek bar unchanged.
     */
    private void updateSeekbar(List<TrailsEntity> trails, boolean head)
    {
        if (trails != null)
        {
            int max = trails.size();
            seekBar.setMax(max);
            seekBar.setProgress(head ? 0 : max);
            updateBtnState();
        }
    }

    /**
     * Index 0 clears the board first so a replay starts blank. Each call hands one trail to the
     * board, and its completion event in onEvent asks for the next index. An index past the end
     * clears the board and pauses.
     */
    private void playTrailByIndex(int index)
    {

        if (index == 0)
        {
            white_board_view.cleanScreenSelf();
        }
        if (index < currentTrails.size())
        {
            seekBar.setProgress(index);
            white_board_view.loadTrails(currentTrails.get(index), true);
        }
        else
        {
            white_board_view.cleanScreenSelf();
            isPause = true;
        }
    }

    /**
     * Only acts while playing. It advances the label, autoplays the next block, and recurses when
     * the page just left had no trails. It returns whether there was a next block.
     */
    private boolean loadNextBlock()
    {
        boolean hasNext = false;
        if (!isPause)
        {
            String nextBluck = mAdapter.getNextBlock(currentBlock);
            if (blocks != null)
            {
                if (blocks.size() > 0)
                {
                    if (currentPosition < blocks.size() - 1)
                    {
                        int position = currentPosition + 1;
                        int numCount = position + 1;
                        String info = numCount + " / " + blocks.size();
                        tv_page.setText(info);
                    }
                }
            }
            if (!TextUtils.isEmpty(nextBluck))
            {
                if (currentTrails.size() > 0)
                {
                    loadBlock(nextBluck, true, currentPosition + 1);
                }
                else
                {
                    loadBlock(nextBluck, true, currentPosition + 1);
                    loadNextBlock();
                }
                hasNext = true;
            }
        }
        return hasNext;
    }

    //加载指定block
    private void loadBlock(String block, boolean autoPlay, int currentPosition)
    {
        if (!TextUtils.equals(block, currentBlock) && block != null)
        {
            // A real position saves the old block and position for the adapter's highlight change.
            // -1 means the caller does not know the index, so the last block's index is looked up
            // instead.
            if (currentPosition != -1)
            {
                oldPosition = this.currentPosition;
                oldBlock = currentBlock;
                this.currentPosition = currentPosition;
            }
            else
            {
                this.oldBlock = null;
                this.currentPosition = mTrailsManager.getBlockIndex(mTrailsManager.getLastBlock());
            }

            currentBlock = block;
            currentTrails = mTrailsManager.getTrails(currentBlock);
            // The adapter receives the parameter value, which can be -1, together with the saved
            // old block and position.
            mAdapter.updateCurrentItem(currentBlock, currentPosition, oldBlock, this.oldPosition);
            // Autoplay clears the board and chains trails from index 0. Otherwise the whole page
            // is drawn at once, with the controls locked until the board reports completion.
            isPause = !autoPlay;
            updateSeekbar(currentTrails, true);
            if (autoPlay)
            {
                playTrailByIndex(0);
            }
            else
            {
                updateIsLoading(true);
                seekBar.setProgress(currentTrails.size());
                white_board_view.loadTrails(currentTrails);
            }
        }
    }

    /**
     * Draws the selected pages together. It starts from the first selected page's trail list and
     * appends the others in selection order. With nothing selected, the board is cleared. The
     * tapped block's thumbnail is refreshed either way.
     */
    private void loadSeletedBlockItem(String block)
    {
        List<TrailsEntity> tmpCurrentTrails = null;

        if (mAdapter.getSeletedData().size() > 0)
        {
            for (int i = 0; i < mAdapter.getSeletedData().size(); i++)
            {
                if (i == 0)
                    tmpCurrentTrails = mTrailsManager.getTrails(mAdapter.getSeletedData().get(i).getBlock());
                else
                    tmpCurrentTrails.addAll(mTrailsManager.getTrails(mAdapter.getSeletedData().get(i).getBlock()));
            }

            white_board_view.loadTrails(tmpCurrentTrails);
        }
        else
            white_board_view.cleanScreenSelf();

        mAdapter.updateItem(block, mTrailsManager.getTrails(block));
    }

    private void playNextBluck()
    {
        // Playback pauses when no next block exists.
        isPause = !loadNextBlock();
    }

    @Override
    public DeviceType getDeviceType()
    {
        // Maps the entity's stored device type; onCreate uses the result to hide cutting on DM6.
        return DeviceType.toDeviceType(mNoteEntity.getDeviceType());
    }

    @Override
    public String getNoteKey()
    {
        return mNoteEntity.getNoteKey();
    }

    /**
     * The methods below return fixed neutral values and the touch callback does nothing, because
     * this screen only replays trails and never takes pen input.
     */
    @Override
    public String getNewNoteName()
    {
        return null;
    }

    @Override
    public float getPenWeight()
    {
        return 0;
    }

    @Override
    public int getPenColor()
    {
        return 0;
    }

    @Override
    public float getIsRubber()
    {
        return 0;
    }

    @Override
    public float getIsPenRubber()
    {
        return 0;
    }

    @Override
    public boolean getIsPressure()
    {
        return false;
    }

    @Override
    public void onTouchOutPoint(float originalX, float originalY, int pressure, byte state, int time)
    {

    }

    @Override
    public boolean getIsHorizontal()
    {
        // Horizontal when the entity's flag is above zero, and false when there is no entity.
        return (mNoteEntity != null && mNoteEntity.getIsHorizontal() > 0);
    }

    @Override
    public boolean getUnlimitHorizontal()
    {
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The list is re-read because another screen may have changed the blocks. With one block
        // or none the label is fixed at "1 / 1"; otherwise it shows currentPosition + 1.
        blocks = mTrailsManager.getBlockList();

        if (blocks != null && blocks.size() > 1)
        {
            String info = "1 / " + blocks.size();
            try
            {
                int currentPositionShow = currentPosition + 1;

                info = currentPositionShow + " / " + blocks.size();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            tv_page.setText(info);
        }
        else
            tv_page.setText("1 / 1");
    }

    @Override
    public long getCurrUserId()
    {
        return mNoteEntity.getUserId();
    }

    @Override
    public boolean onEvent(WhiteBoardView.BoardEvent event, Object tag)
    {
        // An ERROR_SCENE_TYPE event returns false before the tag is checked. Events from a board
        // without the tag set in onCreate are acknowledged and ignored.
        if (event == WhiteBoardView.BoardEvent.ERROR_SCENE_TYPE)
        {
            return false;
        }

        if (tag == null || !"MAIN_WHITE_BOARD".equals(tag))
        {
            return true;
        }

        switch (event)
        {
            case TRAILS_LOADING:
                // The spinner appears only during a load, not for each trail drawn during
                // playback.
                if (isLoading)
                    progressLayout.showProgress(true);
                break;
            case BOARD_AREA_COMPLETE:
                progressLayout.showProgress(false);
                break;
            case TRAILS_COMPLETE:
                // The first completion after a load only unlocks the controls and calls
                // performPlay, which starts playing only if unpaused; the progress is not
                // advanced.
                if (isLoading)
                {
                    progressLayout.showProgress(false);
                    updateIsLoading(false);
                    performPlay();
                    break;
                }

                // Each later completion adds one drawn trail. With max 5, reaching progress 5
                // moves on to the next block; below 5 the next trail plays.
                int progress = seekBar.getProgress() + 1;
                seekBar.setProgress(progress);

                if (isPause)
                {
                    updateBtnState();
                    break;
                }
                else
                {
                    if (progress < seekBar.getMax())
                    {
                        playTrailByIndex(progress);
                    }
                    else
                    {
                        playNextBluck();
                    }
                }

                updateBtnState();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onMessage(String msg, Object tag)
    {
        return true;
    }

    private void updateIsLoading(boolean loading)
    {
        // The seek bar is disabled while loading so a drag cannot start during a load.
        isLoading = loading;
        seekBar.setEnabled(!loading);
    }

    private void updateBtnState()
    {
        // Splitting needs a pause, play mode and a thumb strictly inside the page. With max 8,
        // progress 3 enables it, while 0 or 8 do not. Merging needs a pause, edit mode and at
        // least two selected pages.
        int progress = seekBar.getProgress();

        ibtn_contrl.setBackground(!isPause ? getResources().getDrawable(R.drawable.icon_play_new_stop) : getResources().getDrawable(R.drawable.icon_play_new_edit));
        boolean spliteEnable = progress > 0 && progress < seekBar.getMax() && isPause && !isEdit;
        btn_splite.setBackground(spliteEnable ? getResources().getDrawable(R.drawable.btn_splite_edit) : getResources().getDrawable(R.drawable.btn_splite_edit_disable));
        btn_splite.setEnabled(spliteEnable);
        boolean combineEnable = isPause && mAdapter.getSeletedData().size() > 1 && isEdit;
        btEdit.setBackground(combineEnable ? ContextCompat.getDrawable(getBaseContext(), R.mipmap.icon_merge) : ContextCompat.getDrawable(getBaseContext(), R.mipmap.icon_merge_unselected));
        btEdit.setEnabled(combineEnable);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // Pauses during the drag so trail completions do not move the thumb or chain playback, and
        // saves the earlier state for onStopTrackingTouch.
        mTrackingFlag = isPause;

        isPause = true;
    }

    @Override
    public void onPageInfoUpdated(String pageInfo)
    {
        tv_page.setText(pageInfo);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Restores the pause state from before the drag. It then redraws the first progress trails
        // (progress 6 draws indexes 0 to 5), with the controls locked until the board reports
        // completion.
        isPause = mTrackingFlag;
        updateBtnState();
        updateIsLoading(true);
        if (currentTrails != null)
            white_board_view.loadTrails(currentTrails.subList(0, seekBar.getProgress()), false, false);
    }
}
