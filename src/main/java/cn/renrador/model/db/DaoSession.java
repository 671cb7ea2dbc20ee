/*
 * Holds one DAO per entity type for a single session. The constructor copies each DAO's
 * configuration from the map that DaoMaster built, gives each copy its own identity scope of the
 * requested type, builds the DAOs on those copies, and registers them by entity class. clear()
 * empties all five scopes. The getters return the same DAO instances for the whole life of the
 * session.
 */
package cn.renrador.model.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.renrador.model.entity.note.BlockEntity;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.entity.TagEntity;
import cn.renrador.model.entity.UserEntity;

import cn.renrador.model.db.BlockEntityDao;
import cn.renrador.model.db.NoteEntityDao;
import cn.renrador.model.db.TrailsEntityDao;
import cn.renrador.model.db.TagEntityDao;
import cn.renrador.model.db.UserEntityDao;

/**
 * {@inheritDoc}
 * Written by hand in the form greenDAO 3.2.2 generates (no annotation processor runs).
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Private copies of the master configs, so this session's identity scopes stay apart from
     * those of other sessions.
     */
    private final DaoConfig blockEntityDaoConfig;
    private final DaoConfig noteEntityDaoConfig;
    private final DaoConfig trailsEntityDaoConfig;
    private final DaoConfig tagEntityDaoConfig;
    private final DaoConfig userEntityDaoConfig;

    private final BlockEntityDao blockEntityDao;
    private final NoteEntityDao noteEntityDao;
    private final TrailsEntityDao trailsEntityDao;
    private final TagEntityDao tagEntityDao;
    private final UserEntityDao userEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned because initIdentityScope changes the config; without the copy, sessions would
        // share one scope. A class absent from daoConfigMap makes get return null, and this line
        // then throws.
        blockEntityDaoConfig = daoConfigMap.get(BlockEntityDao.class).clone();
        blockEntityDaoConfig.initIdentityScope(type);

        noteEntityDaoConfig = daoConfigMap.get(NoteEntityDao.class).clone();
        noteEntityDaoConfig.initIdentityScope(type);

        trailsEntityDaoConfig = daoConfigMap.get(TrailsEntityDao.class).clone();
        trailsEntityDaoConfig.initIdentityScope(type);

        tagEntityDaoConfig = daoConfigMap.get(TagEntityDao.class).clone();
        tagEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope. Each receives this session.
        blockEntityDao = new BlockEntityDao(blockEntityDaoConfig, this);
        noteEntityDao = new NoteEntityDao(noteEntityDaoConfig, this);
        trailsEntityDao = new TrailsEntityDao(trailsEntityDaoConfig, this);
        tagEntityDao = new TagEntityDao(tagEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);

        // registerDao maps each entity class to its DAO. The inherited generic session methods
        // then find the right DAO from an entity's class.
        registerDao(BlockEntity.class, blockEntityDao);
        registerDao(NoteEntity.class, noteEntityDao);
        registerDao(TrailsEntity.class, trailsEntityDao);
        registerDao(TagEntity.class, tagEntityDao);
        registerDao(UserEntity.class, userEntityDao);
    }
    
    /**
     * Empties every cached entity map, so the next load reads from the database. Entity objects
     * handed out earlier are simply no longer tracked.
     */
    public void clear() {
        blockEntityDaoConfig.clearIdentityScope();
        noteEntityDaoConfig.clearIdentityScope();
        trailsEntityDaoConfig.clearIdentityScope();
        tagEntityDaoConfig.clearIdentityScope();
        userEntityDaoConfig.clearIdentityScope();
    }

    public BlockEntityDao getBlockEntityDao() {
        return blockEntityDao;
    }

    public NoteEntityDao getNoteEntityDao() {
        return noteEntityDao;
    }

    public TrailsEntityDao getTrailsEntityDao() {
        return trailsEntityDao;
    }

    public TagEntityDao getTagEntityDao() {
        return tagEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

}
