/*
 * Wraps the native library RobotPoint_lib, which computes position data and calibrated corrections
 * for pen points. One shared object owns a native handle that is made when the object is built.
 * Each public method passes that handle with its arguments to a native call, and destroyInstance
 * frees it. The setters pass reference data, either standard points or a custom offset, to the
 * handle, and the standard-point corrections rewrite each point in a four-slot array and hand it
 * to the registered callback. Some methods skip the native call when the handle is 0; the rest
 * pass the handle as it is.
 */
package cn.renrador.pen.utils;

import cn.renrador.pen.model.RobotPoint;
import cn.renrador.pen.model.matrix.CalibrationPoint;
import cn.renrador.pen.model.matrix.D7Matrix;
import cn.renrador.pen.model.matrix.MatrixInfo;
import cn.renrador.pen.model.matrix.OffsetInfo;
import cn.renrador.pen.model.matrix.OriginalPosition;
import cn.renrador.pen.model.matrix.PointResult;
import cn.renrador.pen.model.matrix.PositionInfo;

import java.util.ArrayList;
import java.util.List;

public class TransformDataUtil {

    static {
        // Loads the native library once, when the class is first initialized; if the library
        // cannot be found, that first use throws UnsatisfiedLinkError.
        System.loadLibrary("RobotPoint_lib");
    }

    /**
     * Handle to the native state; 0 means none was made or destroyInstance has freed it.
     */
    private long matrixInstance = 0;

    private TransformDataUtil() {
        // The handle is made once per object, and only destroyInstance releases it.
        matrixInstance = GetMatrixInstance();
    }

    private native long GetMatrixInstance();

    private native void DestroyInstance(long mInstance);

    private native MatrixInfo GetMatrixInfo(long mInstance, OriginalPosition leftData, OriginalPosition rightData, int deviceType);

    /**
     * 根据offsetInfo对点进行矫正，获取矫正后的点
     */
    private native PointResult CorrectPoint(long mInstance, double left_x, double left_y,
                                            double right_x, double right_y, double offset_x, double offset_y,
                                            double offset_angle, double offset_zoom, int x, int y, int pressure, int press);

    /**
     * 获取位置信息
     */
    private native D7Matrix GetD7PositionInfo(long mInstance, int x, int y, int pressure, int press);

    /**
     * 计算点与点之间的距离
     */
    private native int CalcutePointsDistance(int[] array1X, int[] array1Y, int[] array2X, int[] array2Y);

    /**
     * 计算点与线的距离
     */
    private native int CalcuteLineDistance(int[] array1X, int[] array1Y, int[] array2X, int[] array2Y);

    /**
     * 根据左右两侧的点计算出校正的偏移信息
     */
    private native OffsetInfo CalcuteStandardTwoPointOffset(long mInstance,
                                                            CalibrationPoint[] leftPoints,
                                                            CalibrationPoint[] rightPoints);

    /**
     * 按两个标准点校正点，结果写回position
     */
    private native void CorrectPointToTwoStandardPoint(long mInstance, int[] position);

    /**
     * Takes the slots x, y, press and pressure; correctPointToOneStandardPoint reads the same four
     * slots back after the call.
     */
    private native void CorrectPointToOneStandardPoint(long mInstance, int[] position);

    private native OffsetInfo CalcuteStandardPointOffset(long mInstance,
                                                         CalibrationPoint[] calibrationPoints);

    /**
     * 设置标准点的两个点
     */
    private native void SetStandardTwoPoint(long mInstance, int standardLeftx, int standardLefty, int standardRightx, int standardRighty);

    /**
     * 设置标准点的一个点
     */
    private native void SetStandardOnePoint(long mInstance, int standardLeftx, int standardLefty);

    /**
     * 设置自定义的偏移信息
     */
    private native void SetCustomOffset(long mInstance, double offset_x, double offset_y,
                                        double offset_angle, double offset_zoom);

    private static TransformDataUtil instance = null;


    /**
     * Builds the object, and with it a native handle, on first use; the second null check under
     * the lock stops two threads that both saw null from each building one.
     */
    public static TransformDataUtil getInstance() {
        if (instance == null) {
            synchronized (TransformDataUtil.class) {
                if (instance == null) {
                    instance = new TransformDataUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Frees this object's native handle once and zeroes it, and clears the singleton if it is this
     * object, so the next getInstance() call creates a new handle.
     */
    public void destroyInstance() {
        if (matrixInstance != 0) {
            DestroyInstance(matrixInstance);
            matrixInstance = 0;
        }
        // The identity check stops a stale object, destroyed after a newer singleton exists, from
        // clearing that newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 根据输入的点坐标，返回位置信息
     */
    public D7Matrix getD7PositionInfo(int x, int y, int pressure, int press) {
        return GetD7PositionInfo(matrixInstance, x, y, pressure, press);
    }

    /**
     * 计算出两组数据不规则点的距离
     */
    public int getPointsDistance(ArrayList<RobotPoint> points1, ArrayList<RobotPoint> points2) {
        // Each list fills its own pair of arrays, so the two lists may differ in length.
        int[] array1x_path = new int[points1.size()];
        int[] array1y_path = new int[points1.size()];
        int[] array2x_path = new int[points2.size()];
        int[] array2y_path = new int[points2.size()];
        for (int i = 0; i < points1.size(); i++) {
            array1x_path[i] = points1.get(i).getX();
            array1y_path[i] = points1.get(i).getY();
        }
        for (int i = 0; i < points2.size(); i++) {
            array2x_path[i] = points2.get(i).getX();
            array2y_path[i] = points2.get(i).getY();
        }
        // Each list's length travels with its arrays: with 3 and 5 points, the native call gets
        // arrays of lengths 3, 3, 5 and 5.
        return CalcutePointsDistance(array1x_path, array1y_path, array2x_path, array2y_path);
    }

    /**
     * 计算偏移点信息
     */
    public MatrixInfo getMatrixInfo(OriginalPosition leftData, OriginalPosition rightData, int deviceType) {
        return GetMatrixInfo(matrixInstance, leftData, rightData, deviceType);
    }

    /**
     * 根据左右两侧偏移的信息和原始点信息，校正点
     */
    public PointResult correctPoint(PositionInfo info, Integer x, Integer y, Integer pressure, Integer press) {
        // The boxed arguments are unboxed here, so a null one throws NullPointerException, as does
        // an info whose left, right or offset part is null.
        return CorrectPoint(matrixInstance, info.getLeftPos().getX(), info.getLeftPos().getY(),
                info.getRightPos().getX(), info.getRightPos().getY(), info.getOffsetInfo().getOffset_x(),
                info.getOffsetInfo().getOffset_y(), info.getOffsetInfo().getOffset_angle(),
                info.getOffsetInfo().getOffset_zoom(), x, y, pressure, press);
    }

    /**
     * 计算两个标准点偏差，返回偏差值
     */
    public OffsetInfo calcuteStandardTwoPointOffset(List<CalibrationPoint> leftPoints, List<CalibrationPoint> rightPoints) {
        OffsetInfo info = null;
        // Returns null with no native call when the handle is 0.
        if (matrixInstance != 0) {
            CalibrationPoint[] left = null;
            CalibrationPoint[] right = null;
            if (leftPoints != null && leftPoints.size() > 0) {
                left = new CalibrationPoint[leftPoints.size()];
            }
            if (rightPoints != null && rightPoints.size() > 0) {
                right = new CalibrationPoint[rightPoints.size()];
            }
            // Both lists must be non-empty; toArray then fills the presized arrays in list order.
            if (left != null && right != null)
                info = CalcuteStandardTwoPointOffset(matrixInstance, leftPoints.toArray(left),
                        rightPoints.toArray(right));
        }
        return info;
    }

    public interface CorrectPointCallback {
        void outputPoint(int x, int y, int press, int pressure);
    }

    /**
     * Receiver of corrected points; while it is null, the corrections still run and their results
     * are dropped.
     */
    private CorrectPointCallback correctPointBack;

    public void correctPointToTwoStandardPoint(int x, int y, int press, int pressure) {
        if (matrixInstance != 0) {
            // The slot order x, y, press, pressure matches outputPoint's parameters, while
            // correctPoint and getD7PositionInfo take pressure before press.
            int[] position = new int[]{x, y, press, pressure};
            CorrectPointToTwoStandardPoint(matrixInstance, position);
            // When a callback is set, it gets the rewritten slots on the calling thread before
            // this method returns.
            if (correctPointBack != null)
                correctPointBack.outputPoint(position[0], position[1], position[2], position[3]);
        }

    }

    public void correctPointToOneStandardPoint(int x, int y, int press, int pressure) {
        if (matrixInstance != 0) {
            int[] position = new int[]{x, y, press, pressure};
            CorrectPointToOneStandardPoint(matrixInstance, position);
            if (correctPointBack != null)
                correctPointBack.outputPoint(position[0], position[1], position[2], position[3]);
        }

    }

    public OffsetInfo calcuteStandardPointOffset(List<CalibrationPoint> calibrationPoints) {
        OffsetInfo info = null;
        // Returns null with no native call for a null or empty list; the handle is passed as it
        // is.
        if (calibrationPoints != null && calibrationPoints.size() > 0) {
            CalibrationPoint[] calibrationPoints_path = new CalibrationPoint[calibrationPoints.size()];
            info = CalcuteStandardPointOffset(matrixInstance, calibrationPoints.toArray(calibrationPoints_path));
        }
        return info;
    }

    public void setStandardTwoPoint(int standardLeftx, int standardLefty, int standardRightx, int standardRighty) {
        // Does nothing once the handle is 0.
        if (matrixInstance != 0)
            SetStandardTwoPoint(matrixInstance, standardLeftx, standardLefty, standardRightx, standardRighty);
    }

    public void setStandardOnePoint(int standardLeftx, int standardLefty) {
        SetStandardOnePoint(matrixInstance, standardLeftx, standardLefty);
    }

    public void setCustomOffset(OffsetInfo offsetInfo) {
        // A null offset makes no native call.
        if (offsetInfo != null)
            SetCustomOffset(matrixInstance, offsetInfo.getOffset_x(), offsetInfo.getOffset_y(), offsetInfo.getOffset_angle(),
                    offsetInfo.getOffset_zoom());
    }

    public void setOutputPointCallBack(CorrectPointCallback callBack) {
        // Replaces any earlier callback; null stops the delivery of corrected points.
        this.correctPointBack = callBack;
    }

}
