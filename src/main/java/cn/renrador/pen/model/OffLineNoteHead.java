/*
 * Holds one stored note's header as the service decodes it from a NOTE_HEAD frame. The service
 * serializes it with Gson for the screens and for the head files it writes, so the field names are
 * the JSON keys. Every field is set once in the constructor.
 */
package cn.renrador.pen.model;

/**
 * The head of one note stored in the pen, handed to the screens as JSON. Times are in seconds.
 */
public class OffLineNoteHead {

    private int deviceType;
    /**
     * Built from two little-endian bytes, so 0 to 65535. Streamed sync points use it as their page
     * number.
     */
    private int noteNumber;
    private int category;
    private int topic;
    private int subject;
    /**
     * Comes from a signed 32-bit read, so a stored value of 2^31 or more arrives negative;
     * useTimes behaves the same way.
     */
    private long createTime;
    private long useTimes;
    /** Bytes of the note's body: 5-byte point records. */
    private int dataLength;

    public OffLineNoteHead(int deviceType, int noteNumber, int category, int topic, int subject, long createTime,
                           long useTimes, int dataLength) {
        this.deviceType = deviceType;
        this.noteNumber = noteNumber;
        this.category = category;
        this.topic = topic;
        this.subject = subject;
        this.createTime = createTime;
        this.useTimes = useTimes;
        this.dataLength = dataLength;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getNoteNumber() {
        return noteNumber;
    }

    public int getCategory() {
        return category;
    }

    public int getTopic() {
        return topic;
    }

    public int getSubject() {
        return subject;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUseTimes() {
        return useTimes;
    }

    public int getDataLength() {
        return dataLength;
    }
}
