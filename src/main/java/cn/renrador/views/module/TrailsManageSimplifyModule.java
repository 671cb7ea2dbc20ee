/*
 * Holds in memory the state of one note being drawn: a NoteEntity that setup builds from values
 * given earlier to the chained setters, an ordered list of block keys, and the single stroke being
 * collected. Block keys come from initBlock or appendBlocks and are looked up by position or by
 * their neighbours. Points go through putTrail into the current TrailsEntity until endTrails
 * closes it, passes it to the listener and clears it, while photo, background and command records
 * are built and returned at once without being kept. The setters must run before setup, because
 * setup copies their values once and leaves an existing note alone. dispose clears all of this,
 * restores defaults and stops the executor.
 */
package cn.renrador.views.module;

import android.content.Context;
import android.text.TextUtils;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.entity.note.BlockEntity;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.PhotoEntity;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * the module for manager trails, block and notes.
 * 1、取消所有数据库操作
 */
public class TrailsManageSimplifyModule {

    public static final String TAG = TrailsManageSimplifyModule.class.getSimpleName();

    private NoteEntity mNoteEntity;

    /**
     * Ordered block keys, where a key's position is the page number used by getBlock; stays null
     * until initBlock gets a non-empty array, so lookups before that return null or -1.
     */
    private List<String> mBlockIndex;

    private long mUserId;

    private String mTitle;

    private boolean mIsHorizontal;

    /**
     * Default that dispose restores; setup and checkNoteDeviceType compare against it.
     */
    private DeviceType mDeviceType = DeviceType.TOUCH;

    private int mCreateTime;

    public ArrayList<Long> mPageIndex;

    private OnReportTrailsListener mOnReportTrailsListener;

    public void setOnReportTrailsListener(OnReportTrailsListener listener) {
        this.mOnReportTrailsListener = listener;
    }

    /**
     * Created only by asyncSave(true) and shut down by asyncSave(false), which dispose calls.
     */
    private ExecutorService mCacheThreadExecutor;

    /**
     * Stroke in progress: non-null from the first putTrail until endTrails hands it off.
     */
    private TrailsEntity mTrailsEntity;

    private HashMap<Long, String> pageKeyMap;

    private int pagerNumber;// 笔记的总页数

    private int loadFristblocks;

    private boolean loadFrist = false;

    public TrailsManageSimplifyModule(Context context) {
        initModule(context, null);
    }

    private void initModule(Context context, DaoSession daoSession) {
    }

    public interface OnReportTrailsListener {
        TrailsEntity sendTrails(TrailsEntity trails);
    }

    /**
     * The note is created only on the first call, so a second call with another key keeps the
     * earlier note and key until dispose. Create and update times are copied only when a positive
     * time was set, so 0 leaves the entity's own values.
     */
    public TrailsManageSimplifyModule setup(String noteKey) {
        if (this.mNoteEntity == null) {
            this.mNoteEntity = new NoteEntity();
            this.mNoteEntity.setTitle(this.mTitle);
            this.mNoteEntity.setNoteKey(noteKey);
            this.mNoteEntity.setDeviceType(this.mDeviceType.getValue());
            this.mNoteEntity.setIsHorizontal(this.mIsHorizontal ? 1 : 0);
            if (this.mCreateTime > 0) {
                this.mNoteEntity.setCreateTime(this.mCreateTime);
                this.mNoteEntity.setUpdateTime(mCreateTime);
            }
        }
        return this;
    }

    public TrailsManageSimplifyModule setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public TrailsManageSimplifyModule setUserId(long userId) {
        this.mUserId = userId;
        return this;
    }

    public TrailsManageSimplifyModule setIsHorizontal(boolean isHorizontal) {
        this.mIsHorizontal = isHorizontal;
        return this;
    }

    public TrailsManageSimplifyModule setDeviceType(DeviceType deviceType) {
        this.mDeviceType = deviceType;
        return this;
    }

    public TrailsManageSimplifyModule setCreateTime(int time) {
        this.mCreateTime = time;
        return this;
    }

    public TrailsManageSimplifyModule setPageNumber(int pageNumber) {
        this.pagerNumber = pageNumber;
        return this;
    }

    public TrailsManageSimplifyModule initBlock(String[] blocks) {
        // Without a note or with a null or empty array this falls through to the no-op overload,
        // leaving any earlier index untouched.
        if (mNoteEntity == null || blocks == null || blocks.length <= 0) return initBlock();

        // The index is replaced, not extended. For {"a","b","c"} it becomes [a,b,c], with a linked
        // to b, b linked to c, and c having no next block. Only the keys are kept, and the
        // BlockEntity objects are dropped after each pass.
        mBlockIndex = new ArrayList<>();
        BlockEntity blockNew;
        for (int i = 0; i < blocks.length; i++) {
            blockNew = new BlockEntity();
            blockNew.setNoteKey(mNoteEntity.getNoteKey());
            blockNew.setBlockKey(blocks[i]);
            if (i < blocks.length - 1) {
                blockNew.setNextBlock(blocks[i + 1]);
            }

            mBlockIndex.add(blockNew.getBlockKey());

        }


        return this;

    }


    /**
     * 动态拼接block
     */
    public String appendBlocks(int num) {
        // Appends only when the index already holds keys, otherwise it returns null. It makes num
        // random UUID keys, chains them in order, appends them and returns the last one. num must
        // be at least 1, because with 0 the list is empty and reading its last element throws.
        String lastBlockkey = null;
        if (mBlockIndex != null && mBlockIndex.size() != 0) {
            BlockEntity blockNew;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                list.add(UUID.randomUUID().toString());
            }

            for (int i = 0; i < num; i++) {
                blockNew = new BlockEntity();
                blockNew.setNoteKey(mNoteEntity.getNoteKey());
                blockNew.setBlockKey(list.get(i));
                if (i < num - 1) {
                    blockNew.setNextBlock(list.get(i + 1));
                }

                mBlockIndex.add(blockNew.getBlockKey());

            }

            lastBlockkey = list.get(list.size() - 1);
        }
        return lastBlockkey;
    }

    /**
     * 获取笔记某页对应的block
     */
    public String getBlock(int pageNumber) {
        String key = null;
        // Page number is the list position directly; negative or past-the-end pages give null.
        if (mBlockIndex != null && pageNumber >= 0 && pageNumber < mBlockIndex.size()) {
            key = mBlockIndex.get(pageNumber);
        }
        return key;
    }

    /**
     * 不保存block信息，始终返回null
     */
    public BlockEntity getBlockEntity(String key) {
        return null;
    }

    /**
     * Counts blocks whose page number is 0; the list and its elements must be non-null.
     */
    public int getNullPagerNumber(List<BlockEntity> blocks) {
        int nullPage = 0;
        for (BlockEntity blk : blocks) {
            if (blk.getPageNumber() == 0) {
                nullPage++;
            }
        }
        return nullPage;
    }


    /**
     * No-op that returns this so a chained call keeps going.
     */
    public TrailsManageSimplifyModule initBlock() {
        return this;
    }

    // 加载缓存数据大小;
    public void setLoadFristblocks(int loadFristblocks) {
        this.loadFristblocks = loadFristblocks;
    }


    /**
     * Besides dropping the note, stroke and index, this resets every setter value to its default
     * so the next setup starts fresh, and returns this so setup can be chained straight after.
     */
    public TrailsManageSimplifyModule dispose() {
        if (null != mNoteEntity) {
            mNoteEntity = null;
        }

        if (null != mTrailsEntity) {
            mTrailsEntity = null;
        }

        if (null != mBlockIndex) {
            mBlockIndex.clear();
            mBlockIndex = null;
        }

        this.mUserId = 0;
        this.mTitle = null;
        this.mCreateTime = 0;
        this.mIsHorizontal = false;
        this.mDeviceType = DeviceType.TOUCH;

        // shutdownNow interrupts any running task and the executor is forgotten.
        this.asyncSave(false);

        return this;
    }


    /**
     * Returns the field itself, so a caller changing this list changes the index.
     */
    public List<String> getBlockList() {
        return mBlockIndex;
    }

    public int getBlockCount() {
        return mBlockIndex != null ? mBlockIndex.size() : 0;
    }

    public int getBlockIndex(String key) {
        // indexOf gives the first match; a null or empty key gives -1 without searching.
        return (null != mBlockIndex && !TextUtils.isEmpty(key)) ? mBlockIndex.indexOf(key) : -1;
    }

    public String getBlockForIndex(int index) {
        String key = null;
        if ((null != mBlockIndex && index >= 0 && index < mBlockIndex.size())) key = mBlockIndex.get(index);
        return key;
    }

    /* 上一个block */
    public String getFrontBlock(String block) {
        int index = getBlockIndex(block);
        // Both 0 (first block) and -1 (unknown key) give null.
        return index > 0 ? mBlockIndex.get(--index) : null;
    }

    /* 下一个block */
    public String getNextBlock(String block) {
        int index = getBlockIndex(block);
        // Unknown keys and the last block give null; size() is only reached when the index is
        // non-null, because a non-negative index implies the list exists.
        return index >= 0 && index < mBlockIndex.size() - 1 ? mBlockIndex.get(++index) : null;
    }

    /* 首个block */
    public String getStartBlock() {
        return null != mBlockIndex && mBlockIndex.size() > 0 ? mBlockIndex.get(0) : null;
    }

    /* 尾部block */
    public String getEndBlock() {
        String s = null;
        if (mBlockIndex != null) {
            int size = mBlockIndex.size();
            if (size > 0) {
                s = mBlockIndex.get(size - 1);
            }
        }
        return s;
    }

    /**
     * A note still marked as touch is moved to the module's device type and orientation when the
     * module uses another type. After that the method reports whether the types match. A note with
     * a different non-touch type is left unchanged and gives false.
     */
    public boolean checkNoteDeviceType() {
        boolean check = false;
        if (null != mNoteEntity) {
            if (mNoteEntity.getDeviceType() == DeviceType.TOUCH.getValue() && this.mDeviceType != DeviceType.TOUCH) {
                mNoteEntity.setDeviceType(this.mDeviceType.getValue());
                mNoteEntity.setIsHorizontal(this.mIsHorizontal ? 1 : 0);
                updateNoteEntity();
            }

            DeviceType type = DeviceType.toDeviceType(mNoteEntity.getDeviceType());
            check = type == mDeviceType;
        }

        return check;
    }


    public boolean checkNoteDirection() {
        boolean check = false;
        if (null != mNoteEntity) {
            // Orientation is stored as an int: any positive value counts as horizontal and 0 as
            // vertical, so a negative value matches neither branch and gives false.
            if (mNoteEntity.getIsHorizontal() > 0 && mIsHorizontal) {
                check = true;
            } else if (mNoteEntity.getIsHorizontal() == 0 && !mIsHorizontal) {
                check = true;
            }
        }
        return check;
    }

    public String getNoteKey() {
        return null != mNoteEntity ? mNoteEntity.getNoteKey() : null;
    }

    public NoteEntity getNoteEntity() {
        return mNoteEntity;
    }

    public void updateNoteTitle(String title) {
        if (null != mNoteEntity) {
            mNoteEntity.setTitle(title);
            updateNoteEntity();
        }
    }

    public void updateNoteIsHorizontal(boolean isHorizontal) {
        if (null != mNoteEntity) {
            mNoteEntity.setIsHorizontal(isHorizontal ? 1 : 0);
            updateNoteEntity();
        }
    }

    public void updateNoteEntity() {
        if (null != mNoteEntity) {
        }
    }


    /**
     * Uses the point's original coordinates. The extra info is the device identifier and user id
     * joined by an underscore, for example ident_42 for user 42.
     */
    public void putTrail(DevicePoint point, String block, int color, float width, float speed, int time) {
        PointEntity trail = new PointEntity();
        trail.setX(point.getOriginalX());
        trail.setY(point.getOriginalY());
        trail.setWidth(width);
        trail.setSpeed(speed);
        trail.setTime(time);
        this.putTrail(trail, block, color, point.getDeviceType().getDeviceIdent() + "_" + mUserId);
    }

    public void putTrail(PointEntity trail, String block, int color, String extinfo) {
        // Block, colour and extra info are taken only from a stroke's first point; values passed
        // with later points are ignored until endTrails.
        if (null == mNoteEntity) return;
        if (null == mTrailsEntity) {
            mTrailsEntity = new TrailsEntity();
            mTrailsEntity.setUserId(mUserId);
            mTrailsEntity.setBlock(block);
            mTrailsEntity.setColor(color);
            mTrailsEntity.setTrailType(0);
            mTrailsEntity.setStartTime(System.currentTimeMillis());
            mTrailsEntity.setExtInfo(extinfo);
        }
        mTrailsEntity.addTrail(trail);
    }

    /**
     * The end time is set before the listener sees the record, and the listener's return value is
     * ignored. The field is cleared so the next putTrail opens a new stroke.
     */
    public TrailsEntity endTrails() {
        if (null == mTrailsEntity) return null;

        mTrailsEntity.setEndTime(System.currentTimeMillis());

        if (mOnReportTrailsListener != null) {
            mOnReportTrailsListener.sendTrails(mTrailsEntity);
        }

        TrailsEntity tmp = mTrailsEntity;
        mTrailsEntity = null;
        return tmp;
    }

    /**
     * The result holds one PhotoEntity as its only trail; ops becomes the trail type, start and
     * end times are equal, and the extra info carries the path.
     */
    public TrailsEntity putPhoto(int ops, String block, float x, float y, float width, float height, int rotate, String inserFilePath) {
        if (null == mNoteEntity) return null;
        TrailsEntity trailsEntity = new TrailsEntity();
        trailsEntity.setUserId(mUserId);
        trailsEntity.setBlock(block);
        trailsEntity.setTrailType(ops);
        trailsEntity.setStartTime(System.currentTimeMillis());
        trailsEntity.setEndTime(trailsEntity.getStartTime());
        trailsEntity.setExtInfo(inserFilePath);

        PhotoEntity pointEntity = new PhotoEntity();
        pointEntity.setWidth(width);
        pointEntity.setHeight(height);
        pointEntity.setX(x);
        pointEntity.setY(y);
        pointEntity.setRotate(rotate);

        trailsEntity.setTrails(Arrays.<PointEntity>asList(pointEntity));

        return trailsEntity;
    }

    public TrailsEntity putPhoto(String block, float x, float y, float width, float height, int rotate, String inserFilePath) {
        // Inserted photos use trail type 1.
        return putPhoto(1, block, x, y, width, height, rotate, inserFilePath);
    }

    public TrailsEntity putBgPhoto(String block, String bgSource) {
        // Background images use trail type 3 with zero position, size and rotation; the source
        // string goes into the extra info.
        return putPhoto(3, block, 0, 0, 0, 0, 0, bgSource);
    }

    /**
     * Shares type 3 with putBgPhoto but holds only user id and colour: no block, no times, and no
     * note is required.
     */
    public TrailsEntity putBgColor(int color) {
        TrailsEntity trailsEntity = new TrailsEntity();
        trailsEntity.setUserId(mUserId);
        trailsEntity.setColor(color);
        trailsEntity.setTrailType(3);
        return trailsEntity;
    }


    /**
     * op becomes the trail type with colour 0 and a zero-length time span; the switch has only a
     * default branch, so every op produces the same kind of record.
     */
    public TrailsEntity exeCommand(String block, int op) {
        if (null == mNoteEntity) return null;

        TrailsEntity trailsEntity = new TrailsEntity();
        trailsEntity.setUserId(mUserId);
        trailsEntity.setBlock(block);
        trailsEntity.setTrailType(op);
        trailsEntity.setColor(0);
        trailsEntity.setStartTime(System.currentTimeMillis());
        trailsEntity.setEndTime(trailsEntity.getStartTime());
        switch (op) {
            default:
                break;
        }
        return trailsEntity;
    }


    /**
     * true makes a single-thread executor if there is none or it was shut down; false stops and
     * drops it. No task is submitted here.
     */
    public void asyncSave(boolean save) {
        if (save) {
            if (mCacheThreadExecutor == null || mCacheThreadExecutor.isShutdown()) {
                mCacheThreadExecutor = Executors.newSingleThreadExecutor();
            }
        } else {
            if (mCacheThreadExecutor != null) {
                mCacheThreadExecutor.shutdownNow();
                mCacheThreadExecutor = null;
            }
        }
    }

}
