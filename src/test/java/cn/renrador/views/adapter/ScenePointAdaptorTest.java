/*
 * Feeds raw pen samples to the curve engine and checks what comes out through the output callback.
 * A stroke must come back as a down on the first sample, interpolated moves inside the inputs'
 * bounds, and an up with zero width once pressure drops to 0. With pressure on, a sample outside
 * any stroke must become a hover, and width must grow with pressure. A last case sends a short
 * stroke through RbtScenePointAdaptor. JUnit makes a new test instance for each method, so `out`
 * starts empty in every test.
 */
package cn.renrador.views.adapter;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.renrador.model.symbol.DeviceType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The curve engine (libRbtBezierAdapter) through ScenePointAdaptor, set up as PenDrawView does,
 * and through RbtScenePointAdaptor.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePointAdaptorTest {

    /**
     * Each point the engine emits, flattened as action, x, y, width, speed and the event's source,
     * so that assertions can pick fields by index.
     */
    private final List<float[]> out = new ArrayList<>();

    private ScenePointAdaptor adaptor(boolean pressure) {
        ScenePointAdaptor adaptor = new ScenePointAdaptor(new ScenePointAdaptor.OnOutputCallback() {
            @Override
            public void onOutputPoint(MotionEvent event, float width, float speed) {
                out.add(new float[]{event.getAction(), event.getX(), event.getY(), width, speed, event.getSource()});
            }
        });
        adaptor.setPointSpeedLimit(1000);
        adaptor.setPointDelay(0.4f);
        adaptor.setPointDamping(0.2f);
        adaptor.setDeviceType(DeviceType.T7);
        adaptor.setIsPressure(pressure);
        // Pen width 30 is the width expected on every move when pressure is off, and the base for
        // the 1.2 times cap in the pressure test.
        adaptor.setPenWidth(30);
        return adaptor;
    }

    @Test
    public void aStrokeComesBackSmoothedInItsOwnUnitsAndEndsOnZeroPressure() {
        ScenePointAdaptor adaptor = adaptor(false);
        float[][] stroke = {{1000, 2000}, {1100, 2050}, {1250, 2050}, {1300, 2150}};
        for (float[] p : stroke) {
            // Pressure 1023 with state 0x11 marks the pen as touching; the trailing 0x10 sample
            // with pressure 0 at the same point lifts it.
            adaptor.in(p[0], p[1], 1023, (byte) 0x11);
        }
        adaptor.in(1300, 2150, 0, (byte) 0x10);

        // Five samples went in, so more than five outputs show that the engine filled in points
        // between them.
        assertTrue("interpolated", out.size() > stroke.length + 1);
        float[] down = out.get(0);
        assertEquals(MotionEvent.ACTION_DOWN, (int) down[0]);
        assertEquals(1000f, down[1], 0.01f);
        assertEquals(2000f, down[2], 0.01f);
        // Skips the first entry (the down) and the last (the up).
        for (float[] p : out.subList(1, out.size() - 1)) {
            assertEquals(MotionEvent.ACTION_MOVE, (int) p[0]);
            // Smoothing must not overshoot: every move stays inside the box the inputs span, x
            // 1000 to 1300 and y 2000 to 2150.
            assertTrue(p[1] >= 1000 && p[1] <= 1300 && p[2] >= 2000 && p[2] <= 2150);
            // With pressure off, every move takes the pen width unchanged.
            assertEquals(30f, p[3], 0.01f);
            assertTrue(p[4] >= 0 && p[4] <= 1);
            // The event's source field carries the device type's value, here T7's.
            assertEquals(DeviceType.T7.getValue(), (int) p[5]);
        }
        // The last move must land exactly on the final input, so the curve is not cut short before
        // the lift.
        float[] lastMove = out.get(out.size() - 2);
        assertEquals(1300f, lastMove[1], 0.01f);
        assertEquals(2150f, lastMove[2], 0.01f);
        float[] up = out.get(out.size() - 1);
        assertEquals(MotionEvent.ACTION_UP, (int) up[0]);
        assertEquals(0f, up[3], 0);
    }

    @Test
    public void pressureModeThinsLightStrokesAndPointsWithoutAStrokeHover() {
        ScenePointAdaptor adaptor = adaptor(true);
        // A lift sample with no stroke under way comes out as a hover move, not as a down or an
        // up.
        adaptor.in(500, 500, 0, (byte) 0x10);
        assertEquals(MotionEvent.ACTION_HOVER_MOVE, (int) out.get(0)[0]);
        adaptor.in(500, 500, 200, (byte) 0x11);
        // Pressure 200 on the down gives the light width; the latest output after the 1023 sample
        // gives the heavy one.
        float light = out.get(1)[3];
        adaptor.in(600, 500, 1023, (byte) 0x11);
        float heavy = out.get(out.size() - 1)[3];
        // Width rises with pressure but stays within 1.2 times the pen width, 36 here, plus
        // rounding.
        assertTrue(light > 0 && light < heavy && heavy <= 30 * 1.2f + 0.01f);
    }

    @Test
    public void rbtScenePointAdaptorInEventModeTurnsAStrokeIntoEvents() {
        RbtScenePointAdaptor adaptor = new RbtScenePointAdaptor(new RbtScenePointAdaptor.OnEventCallback() {
            @Override
            public void onEventCallback(MotionEvent event, float width, float vx) {
                out.add(new float[]{event.getAction(), event.getX(), event.getY(), width});
            }
        });
        adaptor.setPointSpeedLimit(1000);
        adaptor.setPenWidth(30);
        // Only two touching samples and a lift go in; more than two outputs means this engine
        // interpolated too.
        adaptor.in(1000, 2000, 1023, (byte) 0x11);
        adaptor.in(1300, 2150, 1023, (byte) 0x11);
        adaptor.in(1300, 2150, 0, (byte) 0x10);

        assertTrue(out.size() > 2);
        assertEquals(MotionEvent.ACTION_DOWN, (int) out.get(0)[0]);
        assertEquals(1000f, out.get(0)[1], 0.01f);
        assertEquals(MotionEvent.ACTION_UP, (int) out.get(out.size() - 1)[0]);
    }
}
