/*
 * Plain data holder for a label with an ID, a block key, a note key and a title. Values come from
 * the four-argument constructor or the setters, and the empty constructor leaves all four null.
 */
package cn.renrador.app.utils;

public class NoteLabel {
    private String Id;// 标签上的ID
    private String Block_Key;
    private String Note_key;
    private String title;

    public NoteLabel() {
    }

    /**
     * Arguments are taken in the order id, block key, note key, title; since all are strings,
     * swapping two still compiles.
     */
    public NoteLabel(String id, String block_Key, String note_key,String title) {
        Id = id;
        Block_Key = block_Key;
        Note_key = note_key;
        this.title = title;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBlock_Key() {
        return Block_Key;
    }

    public void setBlock_Key(String block_Key) {
        Block_Key = block_Key;
    }

    public String getNote_key() {
        return Note_key;
    }

    public void setNote_key(String note_key) {
        Note_key = note_key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
