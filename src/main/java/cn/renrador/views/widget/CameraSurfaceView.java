/*
 * Shows a live Camera preview on a SurfaceView whose lifetime drives the camera: surfaceCreated
 * opens the camera and starts the preview, surfaceChanged starts an autofocus pass, and
 * surfaceDestroyed stops and releases it. initCamera picks the back or front camera by
 * isFaceCamera. For the back camera it also picks a 2:3 preview size between 480 and 720 high, and
 * it stores the size in mWidth and mHeight. Callers then focus with autoFocus or touchFocus and
 * grab one preview frame through photograph. They read the size and orientation through the
 * getters to map their own coordinates. autoFocus, touchFocus and photograph return false while no
 * camera is open.
 */
package cn.renrador.views.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.renrador.utils.SystemUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the surface callback and the autofocus callback, so focus results come
 * back through onAutoFocus.
 */
public class CameraSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback, Camera.AutoFocusCallback {
    private SurfaceHolder mCameraHolder;
    private Camera mCamera;
    /**
     * Display rotation passed to setDisplayOrientation, set once at construction: 90 in portrait,
     * 0 otherwise. touchFocus swaps width and height when it is 90.
     */
    private int mDegrees = 0;
    /**
     * Preview size in camera orientation, with the width as the long side for the chosen 2:3
     * sizes; the initial 720x480 is replaced by each initCamera.
     */
    private int mWidth = 720;
    private int mHeight = 480;
    /**
     * Half the side of the square touch-focus area in preview pixels: 80 through
     * SystemUtil.dip2px, rounded by adding 0.5 before truncating.
     */
    private final int mFocusRange;

    public static final String TAG = CameraSurfaceView.class.getSimpleName();
    /**
     * Requests the front camera; initCamera resets it to false when no front camera index is
     * found, so getIsFaceCamera reports the camera actually opened.
     */
    private boolean isFaceCamera;
    /**
     * Optional listener that gets every autofocus result before this view reacts to it.
     */
    private Camera.AutoFocusCallback onAutoFocusCallback;

    public CameraSurfaceView(Context context) {
        super(context);
        mFocusRange = (int) (SystemUtil.dip2px(context, 80) + 0.5);
        initView(context);
    }

    private void initView(Context context) {
        mDegrees = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? 90 : 0;
        mCameraHolder = getHolder();
        mCameraHolder.addCallback(this);
        // Older Android versions need push buffers for a camera preview surface; later versions
        // set this type themselves and ignore the call.
        mCameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Opens a camera only when none is open. With one already open it just reapplies focus mode
     * and preview size and restarts the preview, which is how onAutoFocus reuses it.
     */
    private void initCamera() {
        if (mCamera == null) {
            if (isFaceCamera) {
                // A negative index means no front camera, so it falls back to the default back
                // camera.
                int index = SystemUtil.getFaceCameraIndex();

                if (index >= 0) {
                    mCamera = Camera.open(index);
                } else {
                    isFaceCamera = false;
                    mCamera = Camera.open();
                }
            } else {
                mCamera = Camera.open();
            }

            // Camera.open() gives null on a device without a back-facing camera; no preview then.
            if (mCamera == null) return;
            // Set once per opened camera, before the preview starts.
            mCamera.setDisplayOrientation(mDegrees);
        }

        Camera.Parameters params = mCamera.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        int defaultWidth = params.getPreviewSize().width;
        int defaultHeight = params.getPreviewSize().height;
        boolean isFinded = false;

        // The front camera skips the search and keeps its default preview size.
        if (!isFaceCamera) {
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                // Takes the first supported size, in list order, that is 480 to 720 high with
                // height/width exactly 2/3: 720x480 gives 480/720 = 2/3 and matches, while 640x480
                // gives 0.75 and does not.
                if (size.height >= 480 && size.height <= 720
                        && (float) size.height / size.width == 2 / 3f) {
                    isFinded = true;
                    mWidth = size.width;
                    mHeight = size.height;
                    break;
                }
            }
        }

        if (isFinded) {
            params.setPreviewSize(mWidth, mHeight);
            try {
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
                mWidth = defaultWidth;
                mHeight = defaultHeight;
            }
        } else {
            mWidth = defaultWidth;
            mHeight = defaultHeight;
        }

        try {
            // The surface must be attached before startPreview; an IOException here leaves the
            // preview unstarted.
            mCamera.setPreviewDisplay(mCameraHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without an open camera. mCamera is null afterwards, so the next initCamera opens
     * a fresh one.
     */
    private void releaseCamera() {
        if (mCamera == null) return;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Each size change of the surface starts one autofocus pass, whose result arrives in
        // onAutoFocus.
        autoFocus();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (onAutoFocusCallback != null) {
            onAutoFocusCallback.onAutoFocus(success, camera);
        }

        if (success) {
            camera.cancelAutoFocus();
            initCamera();
        }
    }

    public void setOnAutoFocusCallback(
            Camera.AutoFocusCallback onAutoFocusCallback) {
        this.onAutoFocusCallback = onAutoFocusCallback;
    }

    /**
     * Returns true once a focus pass is requested and false without an open camera; the result
     * comes back later through onAutoFocus.
     */
    public boolean autoFocus() {
        if (mCamera != null) {
            mCamera.autoFocus(this);
            return true;
        }

        return false;
    }

    /**
     * Focuses on view point (x, y). Without focus-area support, or below API 14, it falls back to
     * autoFocus. Returns false only when no camera is open.
     */
    public boolean touchFocus(int x, int y) {
        boolean isDo = false;

        if (mCamera != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Camera.Parameters parameters = mCamera.getParameters();

                if (parameters.getMaxNumFocusAreas() <= 0) {
                    isDo = autoFocus();
                } else {
                    // Preview size as displayed: in portrait the camera's width runs down the
                    // screen, so the two swap.
                    int width = mDegrees == 90 ? mHeight : mWidth;
                    int height = mDegrees == 90 ? mWidth : mHeight;

                    // Map view coordinates to preview coordinates
                    x *= (float) width / getWidth();
                    // Compound assignment casts the scaled value back to int, truncating it: a
                    // 960x1440 view showing a rotated 480x720 preview scales (480, 720) to (240,
                    // 360).
                    y *= (float) height / getHeight();

                    List<Camera.Area> focusAreaList = new ArrayList<Camera.Area>();

                    int left = x - mFocusRange;
                    int top = y - mFocusRange;
                    int right = x + mFocusRange;
                    int bottom = y + mFocusRange;

                    // Clamps the square to the preview, so taps near an edge give a smaller area
                    // that still maps inside -1000..1000.
                    if (left < 0)
                        left = 0;
                    if (top < 0)
                        top = 0;
                    if (right > width)
                        right = width;
                    if (bottom > height)
                        bottom = height;

                    // Camera areas use the sensor's -1000..1000 grid, which setDisplayOrientation
                    // does not turn: in portrait the preview's x runs up the sensor's y axis and
                    // its y along the sensor's x axis.
                    Rect focusArea = mDegrees == 90
                            ? new Rect(top * 2000 / height - 1000, 1000 - right * 2000 / width,
                                    bottom * 2000 / height - 1000, 1000 - left * 2000 / width)
                            : new Rect(left * 2000 / width - 1000, top * 2000 / height - 1000,
                                    right * 2000 / width - 1000, bottom * 2000 / height - 1000);
                    // Continuing the example with mFocusRange 120, left 120, top 240, right 360
                    // and bottom 480 become Rect(-334, -500, 333, 500). The weight of 100 matters
                    // only against other areas, and this list holds one.
                    Camera.Area cameraFocusArea = new Camera.Area(
                            focusArea, 100);

                    focusAreaList.add(cameraFocusArea);
                    parameters.setFocusAreas(focusAreaList);

                    // The preview is stopped around setParameters and restarted in finally, so it
                    // runs again even if the camera rejects the areas; the method still returns
                    // true then.
                    mCamera.stopPreview();

                    try {
                        mCamera.setParameters(parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mCamera.startPreview();
                    }

                    isDo = true;
                }
            } else {
                isDo = autoFocus();
            }
        }

        return isDo;
    }

    /**
     * Reopens the camera through the surface callbacks, releasing the open one first.
     */
    public void changeFaceCamera(boolean isFaceCamera) {
        this.isFaceCamera = isFaceCamera;
        surfaceDestroyed(mCameraHolder);
        surfaceCreated(mCameraHolder);
    }

    public boolean getIsFaceCamera() {
        return isFaceCamera;
    }

    public int getFocusRange() {
        return mFocusRange;
    }

    public int getDegrees() {
        return mDegrees;
    }

    public int getCameraWidth() {
        return mWidth;
    }

    public int getCameraHeight() {
        return mHeight;
    }

    /**
     * Returns true once the next preview frame is queued for previewCallback, which is delivered
     * once; returns false without an open camera.
     */
    public boolean photograph(Camera.PreviewCallback previewCallback) {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(previewCallback);
            return true;
        } else {
            return false;
        }
    }

}
