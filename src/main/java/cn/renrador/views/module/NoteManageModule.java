/*
 * Stores and queries notes with greenDAO: NoteEntity rows identified by a note key, BlockEntity
 * pages that point to a note key, and TrailsEntity strokes that point to a block key. All
 * createNote overloads fill a NoteEntity and end in createNote(NoteEntity), which refuses a
 * duplicate key and returns the inserted row id, or 0. tmpSaveToNote promotes the note keyed "tmp"
 * by creating a new note, re-keying its pages, renaming its data directory and then deleting
 * "tmp"; that order matters because deleteNote removes pages and strokes by key. Listing queries
 * order notes by UpdateTime, newest first.
 */
package cn.renrador.views.module;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.renrador.model.db.BlockEntityDao;
import cn.renrador.model.db.DaoMaster;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.db.NoteEntityDao;
import cn.renrador.model.db.TrailsEntityDao;
import cn.renrador.model.entity.note.BlockEntity;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.utils.FileUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;

/**
 * 笔记模块
 */

public class NoteManageModule {
    /**
     * Set once by initModule from either constructor; every DAO used here comes from this session.
     */
    private DaoSession mDaoSession;

    //量大数据查询工具快捷访问对象
    private NoteEntityDao mNoteEntityDao;

    /**
     * 构造函数，无Session参数时，自动生成一个数据库连接的缺省访问句柄
     *
     * @param context 一般是APP的Context
     */
    public NoteManageModule(Context context) {
        initModule(context, null);
    }

    /**
     * 构造函数，有Session参数，自动初始化和查询对象
     *
     * @param context    一般是APP的Context
     * @param daoSession DaoSession 数据库连接的缺省访问句柄
     */

    public NoteManageModule(Context context, DaoSession daoSession) {
        initModule(context, daoSession);
    }


    private void initModule(Context context, DaoSession daoSession) {
        if (null == daoSession) {
            // With no session given, a database named "defaut.db" is opened for writing and a new
            // session built on it.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "defaut.db");
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            mDaoSession = daoMaster.newSession();
        } else {
            mDaoSession = daoSession;
        }

        mNoteEntityDao = mDaoSession.getNoteEntityDao();
    }

    /**
     * 创建笔记
     * 非云API NoteKey 为本地新创建的
     *
     * @param title        笔记名称
     * @param isHorizontal 横屏 或者 竖向
     * @param userId       笔记拥有者的ID
     * @return NoteEntity 创建的新笔记的信息
     */
    public NoteEntity createNote(String title, boolean isHorizontal, long userId) {
        // Defaults the device type to the TOUCH value and always generates a new key.
        return createNote(title, isHorizontal, userId, DeviceType.TOUCH.getValue());
    }

    /**
     * 创建笔记 --T9使用
     * 非云API NoteKey 为本地新创建的
     *
     * @param title    笔记名称
     * @param isHorizontal 横屏 或者 竖向
     * @param userId   笔记拥有者的ID
     * @return NoteEntity 创建的新笔记的信息
     */
    public NoteEntity createNote(String title, boolean isHorizontal, long userId, String noteKey, boolean isT9) {
        // Defaults the device type to the TOUCH value; noteKey is used only when isT9 is true.
        return createNote(title, isHorizontal, userId, DeviceType.TOUCH.getValue(), noteKey, isT9);
    }

    /**
     * 创建笔记
     * 非云API NoteKey 为本地新创建的
     *
     * @param title        笔记名称
     * @param isHorizontal 横屏 或者 竖向
     * @param userId       笔记拥有者的ID
     * @param deviceType   笔记设备类型
     * @return NoteEntity 创建的新笔记的信息
     */
    public NoteEntity createNote(String title, boolean isHorizontal, long userId, int deviceType) {
        NoteEntity noteEntity = new NoteEntity();
        noteEntity.setTitle(title);
        // A freshly generated key means the duplicate check in createNote(NoteEntity) normally
        // passes.
        noteEntity.setNoteKey(NoteEntity.newNoteKey());
        noteEntity.setIsHorizontal((isHorizontal ? 1 : 0));
        noteEntity.setUserId(userId);
        noteEntity.setDeviceType(deviceType);

        // The id is 0 when the insert was refused, so callers must check getNoteID() > 0, as
        // tmpSaveToNote does.
        noteEntity.setNoteID(createNote(noteEntity));

        return noteEntity;
    }

    /**
     * 创建笔记
     * 非云API NoteKey 为本地新创建的
     *
     * @param title        笔记名称
     * @param isHorizontal 横屏 或者 竖向
     * @param userId       笔记拥有者的ID
     * @param deviceType   笔记设备类型
     * @return NoteEntity 创建的新笔记的信息
     */
    public NoteEntity createNote(String title, boolean isHorizontal, long userId, int deviceType, String noteKey, boolean isT9) {
        NoteEntity noteEntity = new NoteEntity();
        noteEntity.setTitle(title);
        // The given noteKey is ignored unless isT9 is true; a key that already exists makes the
        // insert fail with id 0.
        if (isT9) {
            noteEntity.setNoteKey(noteKey);
        } else {
            noteEntity.setNoteKey(NoteEntity.newNoteKey());
        }
        noteEntity.setIsHorizontal((isHorizontal ? 1 : 0));
        noteEntity.setUserId(userId);
        noteEntity.setDeviceType(deviceType);

        noteEntity.setNoteID(createNote(noteEntity));

        return noteEntity;
    }

    /**
     * 创建笔记
     * 非云API NoteKey 为本地新创建的
     *
     * @param noteEntity 笔记对象
     * @return 笔记ID
     */
    public long createNote(NoteEntity noteEntity) {
        if (null == noteEntity) {
            return 0L;
        }

        // Keys must be unique, since pages and deletes look notes up by key alone; a null entity
        // or a taken key returns 0 without inserting.
        if (null != getNoteEntity(noteEntity.getNoteKey())) {
            //笔记Key重复
            return 0L;
        }

        return mNoteEntityDao.insert(noteEntity);
    }

    /**
     * 创建临时编辑笔记
     *
     * @param notetitle   需要另存成的名称
     * @param userID      用户ID
     * @param dataRootDir 数据数据根目录
     * @return NoteEntity 新另存的笔记对象
     */
    public NoteEntity tmpSaveToNote(String notetitle, long userID, String dataRootDir) {
        // Stays 0 when no "tmp" note exists.
        int deviceType = 0;
        //查询是否有tmp
        NoteEntity tmpNote = getNoteEntity("tmp");
        // When a "tmp" note exists, its user id and device type replace the given ones so the copy
        // keeps the owner.
        if (null != tmpNote && tmpNote.getNoteID() > 0) {
            //异常情况 用户ID可能已经被修改
            userID = tmpNote.getUserId();
            deviceType = tmpNote.getDeviceType();
        }

        // The new note is always created vertical (false).
        NoteEntity newNote = createNote(notetitle, false, userID, deviceType);
        if (null == newNote || newNote.getNoteID() <= 0) {
            //创建失败；
            return null;
        }

        //创建成功，迁移笔记内容
        moveNoteTrails("tmp", newNote.getNoteKey());

        //迁移成功，文件重命名
        if (!TextUtils.isEmpty(dataRootDir)) {
            // dataRootDir is concatenated as is, so it must end with a separator: "root/" gives
            // "root/tmp/" renamed to "root/<newKey>/".
            String tmpDir = dataRootDir + "tmp" + File.separator;
            String newDir = dataRootDir + newNote.getNoteKey() + File.separator;
            FileUtils.fileRename(tmpDir, newDir);
        }

        //将之前的tmp删除
        deleteNote("tmp");

        return newNote;
    }

    /**
     * 删除笔记
     *
     * @param noteKey 删除指定名称的笔记－－不仅仅删除笔记本身信息，还包括页面下所有Stroke笔画信息
     * @return 总是返回true
     */
    public boolean deleteNote(final String noteKey) {
        // An empty or null key deletes nothing and still returns true.
        if (TextUtils.isEmpty(noteKey)) {
            //传入的NoteKey不正常，直接返回
            return true;
        }

        // Entities already loaded in the session are not detached by this delete.
        DeleteQuery<NoteEntity> delNote =
                mNoteEntityDao.queryBuilder().where(NoteEntityDao.Properties.NoteKey.eq(noteKey)).buildDelete();
        delNote.executeDeleteWithoutDetachingEntities();

        BlockEntityDao blockDao = mDaoSession.getBlockEntityDao();
        TrailsEntityDao trailsDao = mDaoSession.getTrailsEntityDao();

        // Pages are loaded first so their block keys can select the strokes to delete; the page
        // rows are then removed in one transaction.
        final List<BlockEntity> blockList = blockDao.queryBuilder().where(BlockEntityDao.Properties.NoteKey.eq(noteKey)).list();
        for (BlockEntity blockEntity : blockList) {
            DeleteQuery<TrailsEntity> delTrails =
                    trailsDao.queryBuilder().where(TrailsEntityDao.Properties.Block.eq(blockEntity.getBlockKey())).buildDelete();
            delTrails.executeDeleteWithoutDetachingEntities();
        }
        blockDao.deleteInTx(blockList);

        // Returns true whether or not anything matched.
        return true;
    }

    /**
     * 更新笔记的笔画内容ID值
     *
     * @param fromNoteKey 迁移源头
     * @param toNoteKey   迁移目的
     */
    public void moveNoteTrails(final String fromNoteKey, final String toNoteKey) {

        if (TextUtils.isEmpty(fromNoteKey) || TextUtils.isEmpty(toNoteKey)) {
            //传入的NoteKey不正常，直接返回
            return;
        }

        BlockEntityDao blockDao = mDaoSession.getBlockEntityDao();
        // The raw update with bound arguments moves every page of the source key; it goes straight
        // to the database, so BlockEntity objects already loaded are not changed.
        blockDao.getDatabase().execSQL("update " + BlockEntityDao.TABLENAME + " set " + BlockEntityDao.Properties.NoteKey.columnName + "=? where " + BlockEntityDao.Properties.NoteKey.columnName + "=?", new Object[]{toNoteKey, fromNoteKey});
    }

    /**
     * 查询笔记
     *
     * @param noteKey
     * @return NoteEntity
     */
    public NoteEntity getNoteEntity(final String noteKey) {

        // Returns the first note with the key, or null when none matches.
        return mNoteEntityDao.queryBuilder().where(NoteEntityDao.Properties.NoteKey.eq(noteKey)).limit(1).unique();
    }

    /**
     * 使用缺省设置 - 根据时间点查询最近更新的笔记
     * 这里还是依然将时间作为区分
     *
     * @return 更新时间小于当前时间的笔记
     */
    public List<NoteEntity> getNoteLately() {
        // Milliseconds divided by 1000 give seconds as an int, so UpdateTime is compared in
        // seconds.
        int lateTime = (int) (System.currentTimeMillis() / 1000);
        return getNotes(lateTime);
    }

    /**
     * 使用缺省设置 - 根据时间点查询笔记
     * 这里还是依然将时间作为区分
     *
     * @param updateTime 查询的时间线
     * @return 更新时间小于设置时间的笔记
     */
    public List<NoteEntity> getNotes(int updateTime) {
        // One page holds at most 20 notes.
        final int DEFAULT_PAGE_SIZE = 20;
        return getNotes(updateTime, DEFAULT_PAGE_SIZE);
    }

    /**
     * 使用缺省设置 - 根据时间点查询笔记
     * 这里还是依然将时间作为区分
     *
     * @param updateTime 查询的时间线
     * @param maxSize    查询的最大笔记数
     * @return 更新时间小于设置时间的笔记
     */
    public List<NoteEntity> getNotes(int updateTime, int maxSize) {

        // lt excludes notes whose UpdateTime equals updateTime; results are newest first and
        // capped at maxSize.
        return mNoteEntityDao.queryBuilder()
                .where(NoteEntityDao.Properties.UpdateTime.lt(updateTime))
                .orderDesc(NoteEntityDao.Properties.UpdateTime)
                .limit(maxSize)
                .list();
    }

    /**
     * 获取全部笔记
     *
     * @return 按更新时间倒序排列的全部笔记
     */
    public List<NoteEntity> getAllNotes() {

        // No limit is applied, so every note row is loaded.
        return mNoteEntityDao.queryBuilder().orderDesc(NoteEntityDao.Properties.UpdateTime).list();
    }

    /**
     * 查询笔记的所有页面
     *
     * @param notekey 笔记的NoteKey
     * @return 按页码倒序排列的页面，notekey为空时返回null
     */
    public List<BlockEntity> getNoteBlockList(String notekey) {

        // Stays null for an empty key; a key with no pages gives an empty list instead.
        List<BlockEntity> list = null;
        if (!TextUtils.isEmpty(notekey)) {
            BlockEntityDao blockEntityDao = mDaoSession.getBlockEntityDao();
            //将所有页面按照页码倒序排列返回
            list = blockEntityDao.queryBuilder().where(BlockEntityDao.Properties.NoteKey.eq(notekey)).orderDesc(BlockEntityDao.Properties.PageNumber).list();
        }
        return list;
    }

    //检查分类名称是否存在，不存在时返回true
    public boolean checkCategoryhaving(String category) {
        // Matches against the NoteKey column, returning true only when no note uses this string as
        // its key.
        NoteEntity noteEntity = mNoteEntityDao.queryBuilder().where(NoteEntityDao.Properties.NoteKey.eq(category)).unique();
        return noteEntity == null;
    }

    public BlockEntity getBlockByNoteKeyAndPageNumber(String noteKey, int pageNumber) {
        BlockEntityDao blockEntityDao = mDaoSession.getBlockEntityDao();
        // Returns the first page matching both note key and page number, or null.
        return blockEntityDao.queryBuilder().where(BlockEntityDao.Properties.NoteKey.eq(noteKey),
                BlockEntityDao.Properties.PageNumber.eq(pageNumber)).limit(1).unique();
    }
}
