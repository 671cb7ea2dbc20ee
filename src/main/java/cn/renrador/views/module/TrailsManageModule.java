/*
 * Keeps one open note in the database through its DAOs: the note's ordered pages (blocks) and the
 * strokes, photos, backgrounds and commands recorded on them (trails). The setters hold the values
 * that setup gives a new note, so they come before it. setup, then initBlock, loads or creates the
 * note and rebuilds the page order from each block's nextBlock link, and every later page edit
 * rewrites those links through saveChain. A stroke is gathered point by point in memory by
 * putTrail, closed by endTrails, and stored only when passed to putTrails. The order, the block
 * map and the last block live in this object, so one instance serves one note at a time.
 */
package cn.renrador.views.module;

import android.content.Context;
import android.text.TextUtils;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.db.BlockEntityDao;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.db.NoteEntityDao;
import cn.renrador.model.db.TrailsEntityDao;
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
 * the module for manager trails, block and notes, kept in the database.
 * TrailsManageSimplifyModule is the same module without the database.
 */
public class TrailsManageModule {

    public static final String TAG = TrailsManageModule.class.getSimpleName();

    /**
     * Null until setup finds or stores a note, and again after dispose. The writes that check it
     * do nothing, or return null, while it is null.
     */
    private NoteEntity mNoteEntity;

    /**
     * The note's block keys in page order; each stored block links to the next by nextBlock.
     */
    private List<String> mBlockIndex;

    /**
     * Every loaded block of the note, by key. After initBlock(String[]) it can also hold stored
     * blocks that are not in mBlockIndex, which addBlock may later put back into the order.
     */
    private HashMap<String, BlockEntity> mBlocks = new HashMap<>();

    /**
     * The block last created, switched to or written.
     */
    private String mLastBlock;

    /**
     * mUserId is written on every trail. mDeviceType and mIsHorizontal are also read by
     * checkNoteDeviceType and checkNoteDirection, not only by setup.
     */
    private long mUserId;

    private String mTitle;

    private boolean mIsHorizontal;

    private DeviceType mDeviceType = DeviceType.TOUCH;

    /**
     * Only a positive value reaches a new note, as both its create and update time.
     */
    private int mCreateTime;

    /**
     * Created and shut down only by asyncSave.
     */
    private ExecutorService mCacheThreadExecutor;

    /**
     * The stroke being gathered by putTrail. It is not stored until endTrails hands it out and
     * putTrails inserts it.
     */
    private TrailsEntity mTrailsEntity;

    private int loadFristblocks;

    private NoteEntityDao mNoteEntityDao;
    private BlockEntityDao mBlockEntityDao;
    private TrailsEntityDao mTrailsEntityDao;

    /**
     * The context is not kept; only the three DAOs from the session are.
     */
    public TrailsManageModule(Context context, DaoSession daoSession) {
        mNoteEntityDao = daoSession.getNoteEntityDao();
        mBlockEntityDao = daoSession.getBlockEntityDao();
        mTrailsEntityDao = daoSession.getTrailsEntityDao();
    }

    /**
     * Opens the stored note with this key, or stores a new one made from the title, device type,
     * orientation, user and create time set before. An empty key opens no note.
     */
    public TrailsManageModule setup(String noteKey) {
        // A stroke left open from the previous note is dropped, not stored.
        mTrailsEntity = null;
        mNoteEntity = TextUtils.isEmpty(noteKey) ? null
                : mNoteEntityDao.queryBuilder().where(NoteEntityDao.Properties.NoteKey.eq(noteKey)).limit(1).unique();
        // Pages are not loaded here, so initBlock must follow before any page or trail call.
        if (mNoteEntity == null && !TextUtils.isEmpty(noteKey)) {
            mNoteEntity = new NoteEntity();
            mNoteEntity.setTitle(this.mTitle);
            mNoteEntity.setNoteKey(noteKey);
            mNoteEntity.setUserId(this.mUserId);
            mNoteEntity.setDeviceType(this.mDeviceType.getValue());
            mNoteEntity.setIsHorizontal(this.mIsHorizontal ? 1 : 0);
            // A zero or negative time leaves the entity's own create and update time untouched.
            if (this.mCreateTime > 0) {
                mNoteEntity.setCreateTime(this.mCreateTime);
                mNoteEntity.setUpdateTime(mCreateTime);
            }
            mNoteEntityDao.insert(mNoteEntity);
        }
        return this;
    }

    public TrailsManageModule setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public TrailsManageModule setUserId(long userId) {
        this.mUserId = userId;
        return this;
    }

    public TrailsManageModule setIsHorizontal(boolean isHorizontal) {
        this.mIsHorizontal = isHorizontal;
        return this;
    }

    public TrailsManageModule setDeviceType(DeviceType deviceType) {
        this.mDeviceType = deviceType;
        return this;
    }

    public TrailsManageModule setCreateTime(int time) {
        this.mCreateTime = time;
        return this;
    }

    /**
     * Needs setup first. The given keys become the note's pages in this order (stored ones are
     * kept, missing ones are stored); null or empty loads the stored pages.
     */
    public TrailsManageModule initBlock(String[] blocks) {
        // Without a note this still calls initBlock(), which clears the pages and returns.
        if (mNoteEntity == null || blocks == null || blocks.length <= 0) return initBlock();
        // Loading first fills mBlocks, so keys already stored are reused rather than inserted
        // again. The loaded order is then replaced by the given one, and stored blocks missing
        // from the array stay in mBlocks but drop out of the order.
        initBlock();
        mBlockIndex = new ArrayList<>();
        for (String key : blocks) {
            // A key repeated in the array is stored once but appears twice in the order.
            if (!mBlocks.containsKey(key)) {
                newBlock(key, 0);
            }
            mBlockIndex.add(key);
        }
        // Rewrites the links to match the new order. For example, [A, B] gives A linked to B and B
        // linked to nothing.
        saveChain();
        // This overrides the newest-trail choice that initBlock() made.
        mLastBlock = getEndBlock();
        return this;
    }

    /**
     * Loads the note's pages following their links; a note without pages gets a first one. The
     * last block is the one of the newest stored trail, else the end page.
     */
    public TrailsManageModule initBlock() {
        mBlocks.clear();
        mBlockIndex = null;
        mLastBlock = null;
        if (mNoteEntity == null) return this;
        mBlockIndex = new ArrayList<>();
        // Ordering by Id makes the chains below come out in insertion order.
        List<BlockEntity> list = mBlockEntityDao.queryBuilder()
                .where(BlockEntityDao.Properties.NoteKey.eq(mNoteEntity.getNoteKey()))
                .orderAsc(BlockEntityDao.Properties.Id).list();
        // Every key that some block names as its next. A block missing from this set heads a
        // chain.
        HashMap<String, Boolean> linked = new HashMap<>();
        for (BlockEntity block : list) {
            mBlocks.put(block.getBlockKey(), block);
            if (!TextUtils.isEmpty(block.getNextBlock())) linked.put(block.getNextBlock(), true);
        }
        for (BlockEntity head : list) {
            // Each chain starts at a block no other block links to.
            BlockEntity block = linked.containsKey(head.getBlockKey()) ? null : head;
            // The contains check stops at a block already placed, so a link loop or two links into
            // one block cannot repeat a key. Example: stored A→B, B→C and an unlinked D give [A,
            // B, C, D].
            while (block != null && !mBlockIndex.contains(block.getBlockKey())) {
                mBlockIndex.add(block.getBlockKey());
                block = TextUtils.isEmpty(block.getNextBlock()) ? null : mBlocks.get(block.getNextBlock());
            }
        }
        // Blocks reachable only inside a loop, where every one is linked to, are appended here in
        // Id order, so no stored block is lost from the order.
        for (BlockEntity block : list) {
            if (!mBlockIndex.contains(block.getBlockKey())) mBlockIndex.add(block.getBlockKey());
        }
        // A note with no stored blocks gets a fresh random key at page 0, inserted right away.
        if (mBlockIndex.isEmpty()) {
            mBlockIndex.add(newBlock(UUID.randomUUID().toString(), 0).getBlockKey());
        }
        // Finds the newest trail by Id across all of the note's pages, so reopening a note resumes
        // on the page last written.
        TrailsEntity last = mBlockIndex.isEmpty() ? null : mTrailsEntityDao.queryBuilder()
                .where(TrailsEntityDao.Properties.Block.in(mBlockIndex))
                .orderDesc(TrailsEntityDao.Properties.Id).limit(1).unique();
        // With no trails at all, the last page of the order is used.
        mLastBlock = last != null ? last.getBlock() : getEndBlock();
        return this;
    }

    /**
     * Inserts a block row for the open note and caches it, but neither places it in mBlockIndex
     * nor links it; the callers do both. It needs mNoteEntity to be set.
     */
    private BlockEntity newBlock(String key, long page) {
        BlockEntity block = new BlockEntity();
        block.setNoteKey(mNoteEntity.getNoteKey());
        block.setBlockKey(key);
        block.setPageNumber(page);
        mBlockEntityDao.insert(block);
        mBlocks.put(key, block);
        return block;
    }

    /**
     * Stores each page's link to the page after it.
     */
    private void saveChain() {
        for (int i = 0; i < mBlockIndex.size(); i++) {
            BlockEntity block = mBlocks.get(mBlockIndex.get(i));
            // Only changed links are written, so an insert or delete updates just the neighbours
            // around it.
            String next = i < mBlockIndex.size() - 1 ? mBlockIndex.get(i + 1) : null;
            if (block != null && !TextUtils.equals(next, block.getNextBlock())) {
                block.setNextBlock(next);
                mBlockEntityDao.update(block);
            }
        }
    }

    /**
     * Stores a page at the given index, or makes the given key current when it is a page already.
     */
    private String addBlock(int index, String key, long page) {
        // The key itself is not checked for being empty.
        if (mNoteEntity == null || mBlockIndex == null || index < 0) return null;
        if (!mBlockIndex.contains(key)) {
            // The key may be a stored block that initBlock(String[]) left out of the order. Such a
            // block is put back with the new page number instead of being inserted again.
            BlockEntity block = mBlocks.get(key);
            if (block == null) {
                newBlock(key, page);
            } else {
                block.setPageNumber(page);
                mBlockEntityDao.update(block);
            }
            // An index past the end is clamped to an append, so index 9 on three pages adds at 3.
            mBlockIndex.add(Math.min(index, mBlockIndex.size()), key);
            saveChain();
        }
        // This is set even when the key was already a page, so adding an existing page switches to
        // it without moving it.
        mLastBlock = key;
        return key;
    }

    /**
     * 在 block 后面插入新的 block
     */
    public String appendBlock(String block, long page) {
        return appendSpecifyBlock(block, UUID.randomUUID().toString(), page);
    }

    public String appendSpecifyBlock(String block, String newBlock, long page) {
        int index = getBlockIndex(block);
        // index + 1 puts the new page right after the given one. An unknown given block yields
        // null and stores nothing.
        return index < 0 ? null : addBlock(index + 1, newBlock, page);
    }

    /**
     * 在末尾拼接 num 个 block，返回最后一个
     */
    public String appendBlocks(int num) {
        String key = null;
        // Each new page goes at the current end, so the pages come out in creation order. A num of
        // 0 or less, or no loaded order, returns null.
        for (int i = 0; i < num && mBlockIndex != null; i++) {
            key = addBlock(mBlockIndex.size(), UUID.randomUUID().toString(), 0);
        }
        return key;
    }

    /**
     * 在 block 前面插入新的 block
     */
    public String insertBlock(String block) {
        return insertBlock(block, 0);
    }

    public String insertBlock(String block, int page) {
        return insertSpecifyBlock(block, UUID.randomUUID().toString(), page);
    }

    public String insertSpecifyBlock(String block, String newBlock, int page) {
        int index = getBlockIndex(block);
        // Adding at the given block's own index pushes that block one place later, so the new page
        // lands before it.
        return index < 0 ? null : addBlock(index, newBlock, page);
    }

    /**
     * Removes the page and its trails; the page before it (or the new first page) becomes the
     * last block.
     */
    public void delBlock(String block) {
        int index = getBlockIndex(block);
        if (index < 0) return;
        // Trails go first, then the block row and its place in the order. saveChain then links the
        // page before to the page after.
        delBlockTrails(block);
        BlockEntity entity = mBlocks.remove(block);
        if (entity != null) mBlockEntityDao.delete(entity);
        mBlockIndex.remove(index);
        saveChain();
        // Example: deleting the current page at index 2 makes index 1 current. Deleting index 0
        // makes the new first page current, or null when no page is left.
        if (block.equals(mLastBlock) || getBlockIndex(mLastBlock) < 0) {
            mLastBlock = getBlockForIndex(Math.max(0, index - 1));
        }
    }

    public void delBlockTrails(String block) {
        // A bulk delete run straight in the database, without loading the trails first.
        mTrailsEntityDao.queryBuilder().where(TrailsEntityDao.Properties.Block.eq(block))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes the newest trail of the block and returns its id, or -1 when there is none.
     */
    public long delOneBlcokTrail(String block) {
        // Newest means the highest Id, which is the last one stored, not the latest end time.
        TrailsEntity last = getLastTrails(block);
        if (last == null) return -1;
        mTrailsEntityDao.delete(last);
        return last.getId();
    }

    /**
     * Removes the block's records of the photo stored under this file name.
     */
    public void delPhotoTrails(String block, String photoName) {
        for (TrailsEntity trails : getTrails(block)) {
            String name = trails.getExtInfo();
            // Only the text before the first '|' of extInfo is compared, so "a.jpg|90" matches
            // "a.jpg". Type 1 is the photo type that putPhoto writes.
            if (trails.getTrailType() == 1 && name != null && name.split("\\|")[0].equals(photoName)) {
                mTrailsEntityDao.delete(trails);
            }
        }
    }

    /**
     * Moves every trail of fromBlock behind the trails of dstBlock and removes fromBlock.
     */
    public void mergeBlock(String dstBlock, String fromBlock, long endTime) {
        List<TrailsEntity> list = getTrails(fromBlock);
        // The rows are deleted and then inserted again with null ids, so each gets a new, higher
        // id and sorts after dstBlock's existing trails.
        mTrailsEntityDao.deleteInTx(list);
        for (TrailsEntity trails : list) {
            trails.setId(null);
            trails.setBlock(dstBlock);
            mTrailsEntityDao.insert(trails);
        }
        // delBlock's own trail delete finds nothing left, because the trails now belong to
        // dstBlock.
        delBlock(fromBlock);
        // Set after delBlock, which may have picked a different last block.
        mLastBlock = dstBlock;
    }

    /**
     * Moves the block's trails that end after endTime to a new page right after it, and returns
     * the trails that stay.
     */
    public List<TrailsEntity> divideBlock(String block, long endTime) {
        List<TrailsEntity> stay = new ArrayList<>();
        // The new page is made first and becomes the last block. If the given block is unknown,
        // newBlock is null and every trail stays and is returned.
        String newBlock = appendBlock(block, 0);
        for (TrailsEntity trails : getTrails(block)) {
            // Example: with endTime 1000, trails ending at 900 and at 1000 stay, while one ending
            // at 1001 moves.
            if (newBlock != null && trails.getEndTime() > endTime) {
                trails.setBlock(newBlock);
                mTrailsEntityDao.update(trails);
            } else {
                stay.add(trails);
            }
        }
        return stay;
    }

    // 加载缓存数据大小;
    public void setLoadFristblocks(int loadFristblocks) {
        this.loadFristblocks = loadFristblocks;
    }

    /**
     * An open stroke is dropped without being stored, and the executor is shut down.
     */
    public TrailsManageModule dispose() {
        // Clears only the in-memory state and resets the setter values to their defaults; stored
        // rows are kept. setup must run again before anything is recorded.
        mNoteEntity = null;
        mTrailsEntity = null;
        mBlockIndex = null;
        mBlocks.clear();
        mLastBlock = null;
        this.mUserId = 0;
        this.mTitle = null;
        this.mCreateTime = 0;
        this.mIsHorizontal = false;
        this.mDeviceType = DeviceType.TOUCH;
        this.asyncSave(false);
        return this;
    }

    public List<String> getBlockList() {
        // Returns the live list, not a copy. Edits made through it skip saveChain and the stored
        // links.
        return mBlockIndex;
    }

    public int getBlockCount() {
        return mBlockIndex != null ? mBlockIndex.size() : 0;
    }

    public int getBlockIndex(String key) {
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
        // Gives null for the first page or an unknown block.
        return index > 0 ? mBlockIndex.get(--index) : null;
    }

    /* 下一个block */
    public String getNextBlock(String block) {
        int index = getBlockIndex(block);
        return index >= 0 && index < mBlockIndex.size() - 1 ? mBlockIndex.get(++index) : null;
    }

    /* 首个block */
    public String getStartBlock() {
        return getBlockForIndex(0);
    }

    /* 尾部block */
    public String getEndBlock() {
        // With no pages this asks for index -1 and gets null.
        return getBlockForIndex(getBlockCount() - 1);
    }

    public String getLastBlock() {
        return mLastBlock;
    }

    public long getLastBlockNum() {
        // Gives 0 when there is no last block.
        return getPageFromDB(mLastBlock);
    }

    public BlockEntity getBlockEntity(String key) {
        return TextUtils.isEmpty(key) ? null : mBlocks.get(key);
    }

    public BlockEntity getblockByblockKey(String key) {
        return getBlockEntity(key);
    }

    public void updateBlockPage(BlockEntity blockEntity) {
        if (blockEntity != null) {
            // The entity from getBlockEntity is the same object cached in mBlocks, so the cache
            // and the row stay in step.
            mBlockEntityDao.update(blockEntity);
        }
    }

    /**
     * The page's paper page number, 0 when it has none or is unknown.
     */
    public Long getPageFromDB(String block) {
        BlockEntity entity = getBlockEntity(block);
        // Despite its name this reads the block cached in mBlocks, not the database.
        return entity != null ? entity.getPageNumber() : 0L;
    }

    /**
     * Paper page number to block key, for the open note's numbered pages.
     */
    public HashMap<Integer, String> getBlockAndPageHm() {
        HashMap<Integer, String> map = new HashMap<>();
        if (mBlockIndex != null) {
            for (String key : mBlockIndex) {
                long page = getPageFromDB(key);
                // Pages numbered 0 are left out. When two pages share a number, the later one in
                // the order wins.
                if (page > 0) map.put((int) page, key);
            }
        }
        return map;
    }

    /**
     * Block key to paper page number, for every page of the note with this key.
     */
    public HashMap<String, Integer> getPagerKeyBlockKeyValue(String noteKey) {
        HashMap<String, Integer> map = new HashMap<>();
        // Queries the database directly, so it works for any note, not only the open one, and
        // includes pages numbered 0.
        for (BlockEntity block : mBlockEntityDao.queryBuilder()
                .where(BlockEntityDao.Properties.NoteKey.eq(noteKey)).list()) {
            map.put(block.getBlockKey(), (int) block.getPageNumber());
        }
        return map;
    }

    /**
     * A note still marked TOUCH is moved to the current device type and orientation first, so the
     * check then passes. Any other stored type must match exactly. Returns false without a note.
     */
    public boolean checkNoteDeviceType() {
        boolean check = false;
        if (null != mNoteEntity) {
            if (mNoteEntity.getDeviceType() == DeviceType.TOUCH.getValue() && this.mDeviceType != DeviceType.TOUCH) {
                mNoteEntity.setDeviceType(this.mDeviceType.getValue());
                mNoteEntity.setIsHorizontal(this.mIsHorizontal ? 1 : 0);
                updateNoteEntity();
            }
            check = DeviceType.toDeviceType(mNoteEntity.getDeviceType()) == mDeviceType;
        }
        return check;
    }

    public boolean checkNoteDirection() {
        boolean check = false;
        if (null != mNoteEntity) {
            // Any positive stored value counts as horizontal. The result is true only when the
            // stored and current orientation agree.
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
            mNoteEntityDao.update(mNoteEntity);
        }
    }

    /**
     * The block's stored trails in the order they were stored.
     */
    public List<TrailsEntity> getTrails(String block) {
        return mTrailsEntityDao.queryBuilder().where(TrailsEntityDao.Properties.Block.eq(block))
                .orderAsc(TrailsEntityDao.Properties.Id).list();
    }

    public TrailsEntity getLastTrails(String block) {
        return mTrailsEntityDao.queryBuilder().where(TrailsEntityDao.Properties.Block.eq(block))
                .orderDesc(TrailsEntityDao.Properties.Id).limit(1).unique();
    }

    /**
     * The newest stored trail of the open note.
     */
    public TrailsEntity getLastTrails() {
        if (getBlockCount() == 0) return null;
        // The IN clause lists every page key of the order.
        return mTrailsEntityDao.queryBuilder().where(TrailsEntityDao.Properties.Block.in(mBlockIndex))
                .orderDesc(TrailsEntityDao.Properties.Id).limit(1).unique();
    }

    public void putTrail(DevicePoint point, String block, int color, float width, float speed, int time) {
        PointEntity trail = new PointEntity();
        // The point's original coordinates are stored, not any transformed ones.
        trail.setX(point.getOriginalX());
        trail.setY(point.getOriginalY());
        trail.setWidth(width);
        trail.setSpeed(speed);
        trail.setTime(time);
        // extInfo joins the device ident and the user id with '_', so ident P1 and user 42 give
        // "P1_42".
        this.putTrail(trail, block, color, point.getDeviceType().getDeviceIdent() + "_" + mUserId);
    }

    /**
     * The first point after setup or endTrails opens a stroke; later calls append points.
     * Nothing is recorded while no note is set up.
     */
    public void putTrail(PointEntity trail, String block, int color, String extinfo) {
        if (null == mNoteEntity) return;
        // The block, colour and extInfo come from the first point only. Later calls' values are
        // ignored until endTrails.
        if (null == mTrailsEntity) {
            mTrailsEntity = new TrailsEntity();
            mTrailsEntity.setUserId(mUserId);
            mTrailsEntity.setBlock(block);
            mTrailsEntity.setColor(color);
            mTrailsEntity.setTrailType(0);
            // The start is wall-clock time at the first point, not the point's own time field.
            mTrailsEntity.setStartTime(System.currentTimeMillis());
            mTrailsEntity.setExtInfo(extinfo);
        }
        mTrailsEntity.addTrail(trail);
    }

    /**
     * Closes the open stroke and returns it (putTrails stores it); null when none is open.
     */
    public TrailsEntity endTrails() {
        if (null == mTrailsEntity) return null;
        mTrailsEntity.setEndTime(System.currentTimeMillis());
        TrailsEntity tmp = mTrailsEntity;
        // Clearing the field lets the next putTrail open a new stroke.
        mTrailsEntity = null;
        return tmp;
    }

    public void putTrails(TrailsEntity trails) {
        if (trails != null && !TextUtils.isEmpty(trails.getBlock())) {
            mTrailsEntityDao.insert(trails);
            // A trail on a block outside the order is still inserted but does not change the last
            // block.
            mLastBlock = getBlockIndex(trails.getBlock()) >= 0 ? trails.getBlock() : mLastBlock;
        }
    }

    public void putTrails(List<TrailsEntity> list) {
        for (TrailsEntity trails : list) {
            putTrails(trails);
        }
    }

    /**
     * Stores a one-point photo (1) or background (3) record; no note yields null.
     */
    public TrailsEntity putPhoto(int ops, String block, float x, float y, float width, float height, int rotate, String inserFilePath) {
        if (null == mNoteEntity) return null;
        TrailsEntity trailsEntity = new TrailsEntity();
        trailsEntity.setUserId(mUserId);
        trailsEntity.setBlock(block);
        trailsEntity.setTrailType(ops);
        trailsEntity.setStartTime(System.currentTimeMillis());
        // Start equals end, so divideBlock keeps or moves the record by its creation time.
        trailsEntity.setEndTime(trailsEntity.getStartTime());
        trailsEntity.setExtInfo(inserFilePath);

        PhotoEntity pointEntity = new PhotoEntity();
        pointEntity.setWidth(width);
        pointEntity.setHeight(height);
        pointEntity.setX(x);
        pointEntity.setY(y);
        pointEntity.setRotate(rotate);
        // The one PhotoEntity is the record's only point and carries the position, size and
        // rotation.
        trailsEntity.setTrails(Arrays.<PointEntity>asList(pointEntity));
        putTrails(trailsEntity);
        return trailsEntity;
    }

    public TrailsEntity putPhoto(String block, float x, float y, float width, float height, int rotate, String inserFilePath) {
        return putPhoto(1, block, x, y, width, height, rotate, inserFilePath);
    }

    public TrailsEntity putBgPhoto(String block, String bgSource) {
        // Type 3 with no position or size, so only the block and the source name matter.
        return putPhoto(3, block, 0, 0, 0, 0, 0, bgSource);
    }

    /**
     * Unlike the other builders, this needs no note and sets no block or times.
     */
    public TrailsEntity putBgColor(int color) {
        TrailsEntity trailsEntity = new TrailsEntity();
        trailsEntity.setUserId(mUserId);
        trailsEntity.setColor(color);
        trailsEntity.setTrailType(3);
        // Not stored here. putTrails would skip it, because its block is empty.
        return trailsEntity;
    }

    /**
     * Records a command on the block: 2 switches to it; 10 clears its trails and photos, 11 its
     * photos, 13 its strokes from the database. No note yields null.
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
        // The returned record is not stored here; only the effects below reach the database.
        switch (op) {
            case 2:
                // An unknown block is still recorded but does not become current.
                if (getBlockIndex(block) >= 0) mLastBlock = block;
                break;
            case 10:
                delBlockTrails(block);
                break;
            case 11:
            case 13:
                // Type 1 records are photos and type 0 records are strokes, as putPhoto and
                // putTrail write them. Background records (type 3) survive both commands.
                mTrailsEntityDao.queryBuilder().where(TrailsEntityDao.Properties.Block.eq(block),
                        TrailsEntityDao.Properties.TrailType.eq(op == 11 ? 1 : 0))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                break;
            default:
                break;
        }
        return trailsEntity;
    }

    /**
     * Passing true creates a single-thread executor when there is none or it was shut down.
     * Passing false shuts it down.
     */
    public void asyncSave(boolean save) {
        if (save) {
            if (mCacheThreadExecutor == null || mCacheThreadExecutor.isShutdown()) {
                mCacheThreadExecutor = Executors.newSingleThreadExecutor();
            }
        } else {
            if (mCacheThreadExecutor != null) {
                // shutdownNow interrupts a running task and drops any queued ones.
                mCacheThreadExecutor.shutdownNow();
                mCacheThreadExecutor = null;
            }
        }
    }
}
