/*
 * Stores where a photo or background sits on a page, reusing the 20-byte point record so that
 * height and rotate take the slots that speed and time have in a stroke point. TrailsEntity packs
 * and unpacks both kinds with the same layout. Reading goes through PointEntity.initPoint, which
 * calls the readTail override here; writing goes through writePhoto.
 */
package cn.renrador.model.entity.note;

import java.nio.ByteBuffer;

/**
 * The place of a photo (or background) on a page, in device units. Its 20-byte record holds
 * x, y, width, height (floats) and rotate (int): height and rotate take the places of a stroke
 * point's speed and time.
 */
public class PhotoEntity extends PointEntity {

    private float height;
    private int rotate;

    /**
     * Writes this photo place as one 20-byte record.
     */
    public void writePhoto(ByteBuffer buffer) {
        // Writes in the same order and size as PointEntity.writePoint, so initPoint reads the 20
        // bytes back into the same fields.
        buffer.putFloat(getX()).putFloat(getY()).putFloat(getWidth()).putFloat(height).putInt(rotate);
    }

    @Override
    void readTail(ByteBuffer buffer) {
        height = buffer.getFloat();
        rotate = buffer.getInt();
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
