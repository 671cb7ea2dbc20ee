/*
 * Holds one page row with only getters and setters; nothing here checks that nextBlock names an
 * existing page or that the chain ends, so code that walks the chain must keep those rules itself.
 */
package cn.renrador.model.entity.note;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * One page of a note. Pages are chained by nextBlock; pageNumber is the paper's page number
 * (0 when the page has none).
 */
@Entity
public class BlockEntity {

    @Id(autoincrement = true)
    private Long id;
    /**
     * The index lets all pages of one note be selected by noteKey without scanning every row; many
     * rows share one noteKey.
     */
    @Index
    private String noteKey;
    /**
     * Also indexed, so a single page can be found by its own key.
     */
    @Index
    private String blockKey;
    private String nextBlock;
    private long pageNumber;

    public BlockEntity() {
    }

    public BlockEntity(Long id, String noteKey, String blockKey, String nextBlock, long pageNumber) {
        this.id = id;
        this.noteKey = noteKey;
        this.blockKey = blockKey;
        this.nextBlock = nextBlock;
        this.pageNumber = pageNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNoteKey() {
        return noteKey;
    }

    public void setNoteKey(String noteKey) {
        this.noteKey = noteKey;
    }

    public String getBlockKey() {
        return blockKey;
    }

    public void setBlockKey(String blockKey) {
        this.blockKey = blockKey;
    }

    public String getNextBlock() {
        return nextBlock;
    }

    public void setNextBlock(String nextBlock) {
        this.nextBlock = nextBlock;
    }

    public long getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(long pageNumber) {
        this.pageNumber = pageNumber;
    }
}
