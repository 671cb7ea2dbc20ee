/*
 * Holds one TAG_ENTITY row: id stays null until the row is inserted, when the DAO writes SQLite's
 * rowid into it; tag and flag are stored as given.
 */
package cn.renrador.model.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A search history entry; flag tells the search screens' histories apart.
 */
@Entity
public class TagEntity {

    @Id(autoincrement = true)
    private Long id;
    private String tag;
    private int flag;

    public TagEntity() {
    }

    /**
     * Leaves id null and flag 0, so the entry is stored under flag 0 unless setFlag is called
     * before insert.
     */
    public TagEntity(String tag) {
        this.tag = tag;
    }

    public TagEntity(Long id, String tag, int flag) {
        this.id = id;
        this.tag = tag;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
