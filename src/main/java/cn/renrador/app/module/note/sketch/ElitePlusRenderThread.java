/*
 * Handles pen points of the ELITE_PLUS_TEST type as one link in a handler chain, drawing them and
 * passing every other type on to nextHandler. Before drawing, getFixedPoint drops points inside
 * the 1500-unit margin around the 19600 x 13150 area. It maps the remaining points to view
 * coordinates with offsetX, offsetY and rate, and rotates them when the orientation is not
 * horizontal.
 */
package cn.renrador.app.module.note.sketch;

import cn.renrador.utils.log.CLog;
import cn.renrador.views.sp.SPoint;

/**
 * elite+
 */
public class ElitePlusRenderThread extends RenderHandler<SPoint> {

    // elite+ test area size
    public static final int VALUE_TEST_WIDTH = 19600;
    public static final int VALUE_TEST_HEIGHT = 13150;
    private final int EDGE_WIDTH = 1500;

    public ElitePlusRenderThread(SketchView sketchView) {
        super(sketchView, VALUE_TEST_WIDTH, VALUE_TEST_HEIGHT);
        SLOP = 5;
    }

    @Override
    public void handle(SPoint data) {
        if (data.getPointType() == PointType.ELITE_PLUS_TEST.getValue()) {
            draw(data);
        } else {
            if (nextHandler != null) {
                nextHandler.handle(data);
            }
        }
    }


    @Override
    protected SPoint getFixedPoint(SPoint p) {
        CLog.i("PP_WRITER", "x=" + p.x + " y=" + p.y + "ox:" + offsetX + " oy:" + offsetY);
        float x = 0;
        float y = 0;
        boolean isCorrect = filterPoint(p);
        if (!isCorrect) {
            // A rejected point is recycled and null is returned, so the caller gets no point to
            // draw.
            p.recycle();
            p = null;
        } else {
            if (orientation == ORIENTATION.HORIZONTAL) {
                x = (float) (offsetX + p.getX() * rate);
                y = (float) (offsetY + p.getY() * rate);
            } else {
                // In the rotated mapping the raw y becomes x, and the raw x is flipped into y as
                // 21100 - x; for example, a raw x of 1600 gives y = offsetY + 19500 * rate.
                x = (float) (offsetX + (p.getY() - EDGE_WIDTH) * rate);
                y = (float) (offsetY + (VALUE_TEST_WIDTH + EDGE_WIDTH*2 - p.getX() - EDGE_WIDTH) * rate);

            }
            p.set(x,y);
        }

        return p;
    }

    private boolean filterPoint(SPoint p) {
        // Accepts, in either orientation, only a point strictly inside the margin: 1500 < x < 21100
        // and 1500 < y < 14650.
        return p.x > EDGE_WIDTH && p.x < VALUE_TEST_WIDTH+EDGE_WIDTH &&
                p.y > EDGE_WIDTH && p.y < VALUE_TEST_HEIGHT+EDGE_WIDTH;
    }

    /**
     * Every pressure is reported as 0.
     */
    @Override
    protected int getFixedPresure(int presure) {
        return 0;
    }
}
