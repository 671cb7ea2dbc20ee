/*
 * Holds four double offsets (x, y, angle, zoom) and carries them between Android components as a
 * Parcelable; the Parcel constructor reads the fields in the same order writeToParcel writes them,
 * and CREATOR rebuilds instances from that stream, while the setters accept any value without
 * checks.
 */
package cn.renrador.pen.model.matrix;

import android.os.Parcel;
import android.os.Parcelable;

public class OffsetInfo implements Parcelable {

    double offset_x;

    double offset_y;

    double offset_angle;

    double offset_zoom;

    /**
     * Leaves all four offsets at 0.0 until the setters fill them.
     */
    public OffsetInfo() {
    }

    /**
     * The read order must match writeToParcel exactly; since all four fields are doubles, a
     * mismatch would put values in the wrong fields without any error.
     */
    protected OffsetInfo(Parcel in) {
        offset_x = in.readDouble();
        offset_y = in.readDouble();
        offset_angle = in.readDouble();
        offset_zoom = in.readDouble();
    }

    /**
     * Android looks up this public static field by name to unparcel instances and to allocate
     * typed arrays.
     */
    public static final Creator<OffsetInfo> CREATOR = new Creator<OffsetInfo>() {
        @Override
        public OffsetInfo createFromParcel(Parcel in) {
            return new OffsetInfo(in);
        }

        @Override
        public OffsetInfo[] newArray(int size) {
            return new OffsetInfo[size];
        }
    };

    public double getOffset_x() {
        return offset_x;
    }

    public void setOffset_x(double offset_x) {
        this.offset_x = offset_x;
    }

    public double getOffset_y() {
        return offset_y;
    }

    public void setOffset_y(double offset_y) {
        this.offset_y = offset_y;
    }

    public double getOffset_angle() {
        return offset_angle;
    }

    public void setOffset_angle(double offset_angle) {
        this.offset_angle = offset_angle;
    }

    public double getOffset_zoom() {
        return offset_zoom;
    }

    public void setOffset_zoom(double offset_zoom) {
        this.offset_zoom = offset_zoom;
    }

    @Override
    public String toString() {
        return "OffsetInfo{" +
                "offset_x=" + offset_x +
                ", offset_y=" + offset_y +
                ", offset_angle=" + offset_angle +
                ", offset_zoom=" + offset_zoom +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only plain doubles and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(offset_x);
        parcel.writeDouble(offset_y);
        parcel.writeDouble(offset_angle);
        parcel.writeDouble(offset_zoom);
    }
}
