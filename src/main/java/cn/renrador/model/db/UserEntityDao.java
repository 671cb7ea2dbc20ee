/*
 * Maps UserEntity objects to the ten columns of USER_ENTITY through greenDAO's AbstractDao hooks:
 * bindValues fills statements, readEntity and readKey rebuild objects from a cursor row, and
 * updateKeyAfterInsert stores the rowid back. Its key is userID on the _id column. That column has
 * no AUTOINCREMENT, so a userID that is already set is stored as given. Only ten fields have
 * columns; UserEntity's error field has none and is never written or read here. Properties, the
 * CREATE TABLE list and the bind and read positions must keep one column order.
 */
package cn.renrador.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.renrador.model.entity.UserEntity;

/** 
 * DAO for table "USER_ENTITY".
 * Written by hand in the form greenDAO 3.2.2 generates (no annotation processor runs).
*/
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is UserID rather than Id; it maps to _id, and its ordinal 0 is bind
         * position 1.
         */
        public final static Property UserID = new Property(0, Long.class, "userID", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property About = new Property(3, String.class, "about", false, "ABOUT");
        public final static Property Sex = new Property(4, int.class, "sex", false, "SEX");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property PhoneNumber = new Property(6, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property ExtID = new Property(7, String.class, "extID", false, "EXT_ID");
        public final static Property ExtSource = new Property(8, String.class, "extSource", false, "EXT_SOURCE");
        /**
         * The last ordinal, 9, is bind position 10 and cursor column offset + 9.
         */
        public final static Property FileIdent = new Property(9, String.class, "fileIdent", false, "FILE_IDENT");
    }


    public UserEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Unlike the other tables here, _id has no AUTOINCREMENT: SQLite uses a bound userID as
        // the rowid, and only when it is NULL does it pick a number itself, which may reuse a
        // deleted row's number.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: userID
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"ABOUT\" TEXT," + // 3: about
                "\"SEX\" INTEGER NOT NULL," + // 4: sex
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"PHONE_NUMBER\" TEXT," + // 6: phoneNumber
                "\"EXT_ID\" TEXT," + // 7: extID
                "\"EXT_SOURCE\" TEXT," + // 8: extSource
                "\"FILE_IDENT\" TEXT);"); // 9: fileIdent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // Clearing first makes each null field below go in as NULL instead of whatever the
        // statement last held.
        stmt.clearBindings();
 
        Long userID = entity.getUserID();
        if (userID != null) {
            // userID is bound only when set, so an entity whose isEmpty() is true is inserted with
            // a NULL key and gets a SQLite-chosen rowid.
            stmt.bindLong(1, userID);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String about = entity.getAbout();
        if (about != null) {
            stmt.bindString(4, about);
        }
        // sex is the only primitive column, so it is always bound; a default-constructed entity
        // writes 0.
        stmt.bindLong(5, entity.getSex());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(7, phoneNumber);
        }
 
        String extID = entity.getExtID();
        if (extID != null) {
            stmt.bindString(8, extID);
        }
 
        String extSource = entity.getExtSource();
        if (extSource != null) {
            stmt.bindString(9, extSource);
        }
 
        String fileIdent = entity.getFileIdent();
        if (fileIdent != null) {
            stmt.bindString(10, fileIdent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Must bind exactly the same ten columns at the same positions as the DatabaseStatement
        // overload above, since either path can write a row.
        stmt.clearBindings();
 
        Long userID = entity.getUserID();
        if (userID != null) {
            stmt.bindLong(1, userID);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String about = entity.getAbout();
        if (about != null) {
            stmt.bindString(4, about);
        }
        stmt.bindLong(5, entity.getSex());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(7, phoneNumber);
        }
 
        String extID = entity.getExtID();
        if (extID != null) {
            stmt.bindString(8, extID);
        }
 
        String extSource = entity.getExtSource();
        if (extSource != null) {
            stmt.bindString(9, extSource);
        }
 
        String fileIdent = entity.getFileIdent();
        if (fileIdent != null) {
            stmt.bindString(10, fileIdent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, and _id is column
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Every column except SEX may hold NULL, so each maps SQL NULL to null; SEX is NOT NULL
        // and is read directly. The constructor does not set error, so a loaded entity always has
        // a null error.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // about
            cursor.getInt(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phoneNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extID
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extSource
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // fileIdent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Refills an existing object in place; error is not touched, so a value set before the
        // refresh stays.
        entity.setUserID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAbout(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.getInt(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoneNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtID(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileIdent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // When userID was bound, rowId equals it and nothing changes; when it was null, the entity
        // takes SQLite's number, for example rowid 3 becomes userID 3.
        entity.setUserID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserEntity entity) {
        if(entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getUserID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        // The opposite of UserEntity.isEmpty(): true once userID is set.
        return entity.getUserID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
