/*
 * Maps BlockEntity objects to rows of the BLOCK_ENTITY table for greenDAO. Properties ties each
 * field to a column position and name, and createTable and dropTable manage the schema. bindValues
 * writes an entity into an insert or update statement, and readEntity rebuilds entities from
 * cursor rows. A null id lets SQLite assign the key on insert, and updateKeyAfterInsert copies
 * that key back into the entity. Column positions must agree across Properties, CREATE TABLE,
 * bindValues and readEntity.
 */
package cn.renrador.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.renrador.model.entity.note.BlockEntity;

/** 
 * DAO for table "BLOCK_ENTITY".
 * Written by hand in the form greenDAO 3.2.2 generates (no annotation processor runs).
*/
public class BlockEntityDao extends AbstractDao<BlockEntity, Long> {

    public static final String TABLENAME = "BLOCK_ENTITY";

    /**
     * Properties of entity BlockEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal. It is the readEntity offset, and the
         * binding index is one more. Id is the primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoteKey = new Property(1, String.class, "noteKey", false, "NOTE_KEY");
        public final static Property BlockKey = new Property(2, String.class, "blockKey", false, "BLOCK_KEY");
        public final static Property NextBlock = new Property(3, String.class, "nextBlock", false, "NEXT_BLOCK");
        /**
         * PageNumber is a primitive long, so its column is NOT NULL and can never hold null.
         */
        public final static Property PageNumber = new Property(4, long.class, "pageNumber", false, "PAGE_NUMBER");
    }


    public BlockEntityDao(DaoConfig config) {
        super(config);
    }
    
    public BlockEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the table and both indexes are created only when absent, so a
        // repeated call does not fail. With false, a second call raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key columns are nullable text, and the page number is a NOT NULL integer.
        // AUTOINCREMENT makes SQLite never reuse ids of deleted rows. The NOTE_KEY and BLOCK_KEY
        // indexes serve lookups by either key.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOCK_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOTE_KEY\" TEXT," + // 1: noteKey
                "\"BLOCK_KEY\" TEXT," + // 2: blockKey
                "\"NEXT_BLOCK\" TEXT," + // 3: nextBlock
                "\"PAGE_NUMBER\" INTEGER NOT NULL);"); // 4: pageNumber
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_BLOCK_ENTITY_NOTE_KEY ON \"BLOCK_ENTITY\"" +
                " (\"NOTE_KEY\" ASC);");
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_BLOCK_ENTITY_BLOCK_KEY ON \"BLOCK_ENTITY\"" +
                " (\"BLOCK_KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOCK_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockEntity entity) {
        // Bindings are cleared first because the statement is reused. Otherwise a field skipped
        // below for being null would keep the previous entity's value; a cleared parameter binds
        // as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so NULL goes in and SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String noteKey = entity.getNoteKey();
        if (noteKey != null) {
            stmt.bindString(2, noteKey);
        }
 
        String blockKey = entity.getBlockKey();
        if (blockKey != null) {
            stmt.bindString(3, blockKey);
        }
 
        String nextBlock = entity.getNextBlock();
        if (nextBlock != null) {
            stmt.bindString(4, nextBlock);
        }
        // pageNumber is primitive and is always bound.
        stmt.bindLong(5, entity.getPageNumber());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockEntity entity) {
        // Binds the same values as the overload above, but to the platform SQLiteStatement; a
        // change to either overload must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String noteKey = entity.getNoteKey();
        if (noteKey != null) {
            stmt.bindString(2, noteKey);
        }
 
        String blockKey = entity.getBlockKey();
        if (blockKey != null) {
            stmt.bindString(3, blockKey);
        }
 
        String nextBlock = entity.getNextBlock();
        if (nextBlock != null) {
            stmt.bindString(4, nextBlock);
        }
        stmt.bindLong(5, entity.getPageNumber());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the row may also hold
        // other columns before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BlockEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow columns 0 to 4. A NULL id or text column becomes null,
        // while pageNumber is read directly.
        BlockEntity entity = new BlockEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // noteKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // blockKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nextBlock
            cursor.getLong(offset + 4) // pageNumber
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BlockEntity entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoteKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBlockKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNextBlock(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPageNumber(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BlockEntity entity, long rowId) {
        // Stores the SQLite row id as the entity's id. For example, an entity inserted with a null
        // id that gets row 7 then reports getId() as 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BlockEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlockEntity entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities to be updated in place, which the three-argument
        // readEntity does.
        return true;
    }
    
}
