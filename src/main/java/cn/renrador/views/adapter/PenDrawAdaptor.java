/*
 * Keeps one lazily created, shared RbtBezierAdapter and passes every polyline to it with the fixed
 * argument 3, under the class lock.
 */
package cn.renrador.views.adapter;

/**
 * Smooths a polyline through the curve engine.
 */
public class PenDrawAdaptor {

    private static RbtBezierAdapter sBezier;

    public static synchronized float[] toSpline(float[] points) {
        if (sBezier == null) {
            sBezier = new RbtBezierAdapter();
        }
        return sBezier.toSpline(points, 3);
    }
}
