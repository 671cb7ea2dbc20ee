/*
 * Works out where the pen's scene lands inside a view. The caller sets frameWidth/frameHeight and
 * either an explicit scene size or a device type, then calls initWindowSize to fill the public
 * window fields, and reads getWindowScale to turn device units into window pixels. Each scene side
 * falls back from the explicit size to the device's paper size and then to the frame itself.
 * Nothing is recomputed on its own, so a new frame or scene needs another initWindowSize call.
 */
package cn.renrador.views.utils;

import android.widget.ImageView;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.symbol.DeviceType;

/**
 * Fits the scene (the pen's paper, in device units) into the frame (the view, in pixels): the
 * window is the scene drawn at the frame's scale, centred, with its offset in windowLeft/Top.
 */
public class FrameSizeUtil {

    /**
     * Outputs of initWindowSize; frameWidth and frameHeight below are inputs the caller must set
     * before calling it.
     */
    public int windowWidth;
    public int windowHeight;
    public int windowLeft;
    public int windowTop;
    public int frameWidth;
    public int frameHeight;

    private DeviceType mDeviceType;
    private boolean mIsHorizontal;
    private ImageView.ScaleType mScaleType;
    /**
     * Zero or less means unset, so sceneWidth/sceneHeight fall back to DevicePoint's size for the
     * device type and orientation.
     */
    private int mSceneWidth;
    private int mSceneHeight;
    private int mSceneStartX;
    private int mSceneStartY;

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.mDeviceType = deviceType;
    }

    public boolean getIsHorizontal() {
        return mIsHorizontal;
    }

    public void setIsHorizontal(boolean isHorizontal) {
        this.mIsHorizontal = isHorizontal;
    }

    /**
     * Null until the window is first sized.
     */
    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setSceneWidth(int width) {
        this.mSceneWidth = width;
    }

    public void setSceneHeight(int height) {
        this.mSceneHeight = height;
    }

    public int getSceneStartX() {
        return mSceneStartX;
    }

    public void setSceneStartX(int x) {
        this.mSceneStartX = x;
    }

    public int getSceneStartY() {
        return mSceneStartY;
    }

    public void setSceneStartY(int y) {
        this.mSceneStartY = y;
    }

    private float sceneWidth() {
        float w = mSceneWidth > 0 ? mSceneWidth : (mDeviceType != null ? DevicePoint.getWidth(mDeviceType, mIsHorizontal) : 0);
        // If no scene size is known, the frame size is used, so the scale becomes 1 and the window
        // equals the frame.
        return w > 0 ? w : frameWidth;
    }

    private float sceneHeight() {
        float h = mSceneHeight > 0 ? mSceneHeight : (mDeviceType != null ? DevicePoint.getHeight(mDeviceType, mIsHorizontal) : 0);
        return h > 0 ? h : frameHeight;
    }

    public void initWindowSize() {
        initWindowSize(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * FIT_XY fills the frame, CENTER_CROP covers it and any other type fits inside it.
     */
    public void initWindowSize(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        float sw = sceneWidth();
        float sh = sceneHeight();
        // The sides are non-positive only when the fallback frame size is zero or less, so the
        // window just copies the frame.
        if (scaleType == ImageView.ScaleType.FIT_XY || sw <= 0 || sh <= 0) {
            windowWidth = frameWidth;
            windowHeight = frameHeight;
        } else {
            // Example: frame 1000x600 and scene 500x400 give min(2, 1.5) = 1.5, so the window is
            // 750x600 at left 125, top 0; CENTER_CROP takes max = 2, giving 1000x800 at top -100.
            float scale = scaleType == ImageView.ScaleType.CENTER_CROP
                    ? Math.max(frameWidth / sw, frameHeight / sh) : Math.min(frameWidth / sw, frameHeight / sh);
            windowWidth = Math.round(sw * scale);
            windowHeight = Math.round(sh * scale);
        }
        // Integer division centres the window; the offsets go negative when the window overflows
        // the frame, as with CENTER_CROP.
        windowLeft = (frameWidth - windowWidth) / 2;
        windowTop = (frameHeight - windowHeight) / 2;
    }

    /**
     * Window pixels per device unit, as DevicePoint.getWindowScale gives it.
     */
    public float getWindowScale() {
        // Uses the width only, so under FIT_XY with a different aspect ratio it is the horizontal
        // scale; for 750 over 500 it returns 1.5.
        float sw = sceneWidth();
        return sw > 0 ? windowWidth / sw : 0;
    }
}
