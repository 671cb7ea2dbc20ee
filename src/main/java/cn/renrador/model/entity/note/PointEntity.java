/*
 * Holds one stroke point and converts it to and from a fixed 20-byte big-endian record. initPoint
 * reads the first three floats itself and passes the last eight bytes to readTail. Because
 * readTail is a package-private hook, PhotoEntity can reinterpret those bytes without changing the
 * record size. TrailsEntity relies on every record being exactly RECORD_SIZE bytes long.
 */
package cn.renrador.model.entity.note;

import java.nio.ByteBuffer;

/**
 * One point of a stroke, in device units. It is kept in TrailsEntity's data as a 20-byte record:
 * x, y, width, speed (floats) and time (int), big-endian.
 */
public class PointEntity {

    /**
     * Three floats and one int at four bytes each make 20. TrailsEntity steps through its data in
     * units of this size.
     */
    public static final int RECORD_SIZE = 20;

    private float x;
    private float y;
    private float width;
    private float speed;
    private int time;

    public PointEntity() {
    }

    /**
     * Reads one 20-byte record.
     */
    public void initPoint(byte[] record) {
        // The wrap covers only the first 20 bytes, so an array shorter than that throws
        // IndexOutOfBoundsException. A new buffer reads big-endian by default.
        ByteBuffer buffer = ByteBuffer.wrap(record, 0, RECORD_SIZE);
        x = buffer.getFloat();
        y = buffer.getFloat();
        width = buffer.getFloat();
        // PhotoEntity overrides readTail, so in a photo the last eight bytes land in height and
        // rotate instead of speed and time.
        readTail(buffer);
    }

    /**
     * Writes this point as one 20-byte record.
     */
    public void writePoint(ByteBuffer buffer) {
        buffer.putFloat(x).putFloat(y).putFloat(width).putFloat(speed).putInt(time);
    }

    /**
     * Runs after x, y and width have been read, so the buffer is positioned at byte 12.
     */
    void readTail(ByteBuffer buffer) {
        speed = buffer.getFloat();
        time = buffer.getInt();
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
