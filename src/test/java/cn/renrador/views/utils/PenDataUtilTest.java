/*
 * Builds a body of the pen's 5-byte point records and checks how PenDataUtil.getTrailList cuts it
 * into strokes and labels each stroke with block, user, start time and device.
 */
package cn.renrador.views.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;

import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PenDataUtilTest {

    /** One of the pen's stored point records: x and y in device units, the pressure byte (0 lifts the pen). */
    public static byte[] record(int x, int y, int pressure) {
        // The first byte holds 0xE0 plus the top four bits of y / 2, then come y / 2's low byte
        // and x / 2's high and low bytes; x 1000 and y 2000 give E3 E8 01 F4, and an odd
        // coordinate loses 1.
        return new byte[]{(byte) (0xE0 | (y / 2 >> 8 & 0x0F)), (byte) (y / 2), (byte) (x / 2 >> 8), (byte) (x / 2), (byte) pressure};
    }

    public static void write(ByteArrayOutputStream body, byte[]... records) {
        for (byte[] r : records) {
            body.write(r, 0, r.length);
        }
    }

    @Test
    public void downPointsMakeStrokesThatUpAndLeaveRecordsEnd() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The first stroke ends at the pressure-0 record, which adds no point; the damaged record
        // yields nothing; the 0xF0 record ends the stroke at 5000, and the unlifted point at 7000
        // still forms a third stroke.
        write(body, record(1000, 2000, 255), record(1100, 2100, 128), record(1200, 2200, 0),
                new byte[]{0x12, 0, 0, 0, 0}, // damaged
                record(5000, 300, 64), new byte[]{(byte) 0xF0, 0, 0, 0, 0}, record(7000, 400, 64));
        List<TrailsEntity> trails = PenDataUtil.getTrailList(body.toByteArray(), "block-1", DeviceType.J7B, 42, 5000L, "2.3");

        assertEquals(3, trails.size());
        List<PointEntity> first = trails.get(0).getTrails();
        assertEquals(2, first.size());
        assertEquals(1100, first.get(1).getX(), 0);
        assertEquals(2100, first.get(1).getY(), 0);
        // Pressure byte 128 is expected to map to width 12 * 512 / 1023, about 6.006.
        assertEquals(12 * 512 / 1023f, first.get(1).getWidth(), 0.001);
        assertEquals(5000, trails.get(1).getTrails().get(0).getX(), 0);
        assertEquals(1, trails.get(2).getTrails().size());
        TrailsEntity t = trails.get(0);
        assertEquals("block-1", t.getBlock());
        assertEquals(42, t.getUserId());
        assertEquals(5000L, t.getStartTime());
        // The extra info joins the device ident and the user id with an underscore.
        assertEquals(DeviceType.J7B.getDeviceIdent() + "_42", t.getExtInfo());
    }
}
