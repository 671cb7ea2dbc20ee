/*
 * Shows a full-size CameraSurfaceView inside this layout and turns one preview frame into a Bitmap
 * on request. photograph() hands the camera view a one-shot preview callback. The frame is read as
 * NV21 at the camera's current preview size, compressed to JPEG at quality 90 and decoded back.
 * The bitmap is then rotated by the view's display degrees, with the angle negated for the front
 * camera. The result is delivered through the listener, which gets null when there is no frame
 * data or decoding fails.
 */
package cn.renrador.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

/**
 * The board's camera: a CameraSurfaceView preview; photograph() takes the next preview frame as
 * a bitmap, turned as the preview is shown.
 */
public class PhotographView extends FrameLayout {

    /**
     * The bitmap passed in may be null, and it arrives on whatever thread the preview callback
     * runs on.
     */
    public interface OnPhotographListener {
        void onPhotographComplete(Bitmap bitmap);
    }

    private CameraSurfaceView mCameraView;
    private OnPhotographListener mListener;

    public PhotographView(Context context) {
        super(context);
        mCameraView = new CameraSurfaceView(context);
        addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPhotographListener(OnPhotographListener listener) {
        mListener = listener;
    }

    public int getCameraWidth() {
        return mCameraView.getCameraWidth();
    }

    public int getCameraHeight() {
        return mCameraView.getCameraHeight();
    }

    /**
     * The boolean comes straight from CameraSurfaceView.photograph; the picture itself arrives
     * later through the listener.
     */
    public boolean photograph() {
        return mCameraView.photograph(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Bitmap bitmap = null;
                if (data != null) {
                    // The size is read when the frame arrives, so the YuvImage dimensions match
                    // the buffer the camera actually filled.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    image.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
                    byte[] jpeg = out.toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                    // A zero angle skips the Matrix pass, so createBitmap does not make a second
                    // copy.
                    if (bitmap != null && mCameraView.getDegrees() != 0) {
                        Matrix matrix = new Matrix();
                        // The front camera turns the other way: with 90 degrees the back camera
                        // rotates by 90 and the front camera by -90.
                        matrix.postRotate(mCameraView.getIsFaceCamera() ? -mCameraView.getDegrees() : mCameraView.getDegrees());
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }
                // The listener is read when the frame arrives, so it must be set before that
                // moment; if none is set, the frame is dropped.
                if (mListener != null) {
                    mListener.onPhotographComplete(bitmap);
                }
            }
        });
    }

    /**
     * Switches between the front and the back camera.
     */
    public boolean rotateCamera() {
        mCameraView.changeFaceCamera(!mCameraView.getIsFaceCamera());
        return true;
    }

    public void dispose() {
        removeView(mCameraView);
    }
}
