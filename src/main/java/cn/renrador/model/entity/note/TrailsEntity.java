/*
 * Persists one page item as a greenDAO row and keeps its points in two forms: the packed data
 * bytes, which are stored, and the transient trails list, which code edits. Every setter leaves
 * only one form valid: setData clears the list, while setTrails and addTrail clear the bytes. Each
 * getter rebuilds its missing form from the other on first use. The record type is chosen by
 * trailType, so photo and background items unpack as PhotoEntity.
 */
package cn.renrador.model.entity.note;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Transient;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a page (block): a stroke (trailType 0, color 0 = eraser), a photo (1), a
 * background (3) or a command (2 page switch, 10 clean screen, 11 clean photos, 13 clean trails).
 * Its points are stored in data as 20-byte records (see PointEntity); photo and background
 * points are PhotoEntity records.
 */
@Entity
public class TrailsEntity {

    /**
     * Null until the row is first inserted; with autoincrement the database assigns it.
     */
    @Id(autoincrement = true)
    private Long id;
    private long userId;
    @Index
    private String block;
    private int color;
    private int trailType;
    private long startTime;
    private long endTime;
    private String extInfo;
    private byte[] data;

    /**
     * Only data is a column, so edits to this list reach the database only after getData has
     * packed them.
     */
    @Transient
    private List<PointEntity> trails;

    public TrailsEntity() {
    }

    public TrailsEntity(Long id, long userId, String block, int color, int trailType, long startTime,
            long endTime, String extInfo, byte[] data) {
        this.id = id;
        this.userId = userId;
        this.block = block;
        this.color = color;
        this.trailType = trailType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.extInfo = extInfo;
        this.data = data;
    }

    /**
     * Types 1 and 3 unpack their records as PhotoEntity and write PhotoEntity points with
     * writePhoto.
     */
    private boolean isPhoto() {
        return trailType == 1 || trailType == 3;
    }

    /**
     * The points as packed records; built from the point list when that has changed.
     */
    public byte[] getData() {
        // Packs only after setTrails or addTrail has cleared data; otherwise the stored bytes are
        // returned unchanged. When both forms are null, the result is null.
        if (data == null && trails != null) {
            // Every point takes RECORD_SIZE bytes whether it is a photo or not, so three points
            // need 60 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(trails.size() * PointEntity.RECORD_SIZE);
            for (PointEntity point : trails) {
                // A PhotoEntity inside a stroke item, or a plain PointEntity inside a photo item,
                // is written as a point with its speed and time.
                if (isPhoto() && point instanceof PhotoEntity) {
                    ((PhotoEntity) point).writePhoto(buffer);
                } else {
                    point.writePoint(buffer);
                }
            }
            // The buffer is filled exactly, so the whole backing array is the packed result.
            data = buffer.array();
        }
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
        // Dropping the list makes the next getTrails call read the new bytes.
        this.trails = null;
    }

    /**
     * The points, read from data on first use.
     */
    public List<PointEntity> getTrails() {
        // Built once and then kept; later changes through addTrail clear data rather than this
        // list.
        if (trails == null && data != null) {
            trails = new ArrayList<>();
            // One scratch array serves every record; initPoint copies the values out of it, so
            // points share no state.
            byte[] record = new byte[PointEntity.RECORD_SIZE];
            // Only whole records are read: a 45-byte array gives two points and skips its last 5
            // bytes.
            for (int i = 0; i + PointEntity.RECORD_SIZE <= data.length; i += PointEntity.RECORD_SIZE) {
                System.arraycopy(data, i, record, 0, PointEntity.RECORD_SIZE);
                // Decided when the records are read, so changing trailType later does not change
                // the objects already in the list.
                PointEntity point = isPhoto() ? new PhotoEntity() : new PointEntity();
                point.initPoint(record);
                trails.add(point);
            }
        }
        return trails;
    }

    public void setTrails(List<PointEntity> trails) {
        this.trails = trails;
        // Clears the bytes so the next getData packs this list. A null list with null data makes
        // both getters return null.
        this.data = null;
    }

    public void addTrail(PointEntity point) {
        // getTrails unpacks any stored data first, so the new point is appended after the existing
        // ones instead of replacing them.
        if (getTrails() == null) {
            trails = new ArrayList<>();
        }
        trails.add(point);
        // Forces getData to repack, including the new point.
        data = null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTrailType() {
        return trailType;
    }

    public void setTrailType(int trailType) {
        this.trailType = trailType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
