/*
 * Holds one note's record and lets it travel between Android components as a Parcelable. A new
 * note gets the current time in seconds for both timestamps. newNoteKey builds the key that ties
 * the note to its BlockEntity pages. writeToParcel and CREATOR must handle the eight fields in the
 * same order, which is also the full constructor's argument order.
 */
package cn.renrador.model.entity.note;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

import java.util.UUID;

/**
 * A note: its pages are the BlockEntity rows with its noteKey. Times are in seconds.
 */
@Entity
public class NoteEntity implements Parcelable {

    /**
     * Prefix of locally made keys; callers strip these 8 characters to get the cloud key.
     */
    public static final String KEY_PREFIX = "android_";

    /**
     * Null until the row is inserted; noteKey, not this id, is what links pages to the note.
     */
    @Id(autoincrement = true)
    private Long noteID;
    @Index
    private String noteKey;
    private String title;
    private int isHorizontal;
    private long userId;
    private int deviceType;
    private int createTime;
    private int updateTime;

    public NoteEntity() {
        // Integer division drops the milliseconds, so 12,345,678 ms becomes 12,345 s. Both times
        // start equal, and updateTime only differs once a setter changes it.
        createTime = updateTime = (int) (System.currentTimeMillis() / 1000);
    }

    public NoteEntity(Long noteID, String noteKey, String title, int isHorizontal, long userId,
            int deviceType, int createTime, int updateTime) {
        this.noteID = noteID;
        this.noteKey = noteKey;
        this.title = title;
        this.isHorizontal = isHorizontal;
        this.userId = userId;
        this.deviceType = deviceType;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public static String newNoteKey() {
        // A random UUID string has 36 characters; removing its 4 hyphens leaves 32 hex digits, so
        // every key is 40 characters long with the prefix.
        return KEY_PREFIX + UUID.randomUUID().toString().replace("-", "");
    }

    public Long getNoteID() {
        return noteID;
    }

    public void setNoteID(Long noteID) {
        this.noteID = noteID;
    }

    public String getNoteKey() {
        return noteKey;
    }

    public void setNoteKey(String noteKey) {
        this.noteKey = noteKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsHorizontal() {
        return isHorizontal;
    }

    public void setIsHorizontal(int isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, unlike writeLong, records a type tag and so can carry a null noteID;
        // createFromParcel reads it back with readValue and casts it to Long.
        dest.writeValue(noteID);
        dest.writeString(noteKey);
        dest.writeString(title);
        dest.writeInt(isHorizontal);
        dest.writeLong(userId);
        dest.writeInt(deviceType);
        dest.writeInt(createTime);
        dest.writeInt(updateTime);
    }

    public static final Creator<NoteEntity> CREATOR = new Creator<NoteEntity>() {
        @Override
        public NoteEntity createFromParcel(Parcel in) {
            // Arguments are read in exactly the order writeToParcel wrote them. The full
            // constructor keeps the parcelled times, where the default constructor would set the
            // current time.
            return new NoteEntity((Long) in.readValue(Long.class.getClassLoader()), in.readString(),
                    in.readString(), in.readInt(), in.readLong(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public NoteEntity[] newArray(int size) {
            return new NoteEntity[size];
        }
    };
}
