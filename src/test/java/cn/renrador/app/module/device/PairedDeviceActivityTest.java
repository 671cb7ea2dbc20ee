/*
 * Checks the paired-pens screen: two pens saved through PairedRecoder are both listed with the one
 * saved last on top, and the delete button in a row removes that pen from both the adapter and the
 * record, leaving the older pen as the last entry.
 */
package cn.renrador.app.module.device;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renrador.app.R;
import cn.renrador.pen.model.DeviceDescriptor;
import cn.renrador.pen.utils.PairedRecoder;

import static cn.renrador.app.module.device.DeviceTestSupport.idle;
import static cn.renrador.app.module.device.DeviceTestSupport.laidOut;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PairedDeviceActivityTest {

    /**
     * Text of the name view in the given row, after a layout pass so that the rows exist.
     */
    private static String name(PairedDeviceActivity paired, int row) {
        return ((TextView) laidOut(paired.rlv).getChildAt(row).findViewById(R.id.tv_device_name)).getText().toString();
    }

    @Test
    public void thePairedPensAreListedAndOneIsDeleted() {
        DeviceTestSupport.logIn();
        // The pens differ in name, address and last argument; "New Pen", saved second, is expected
        // at row 0.
        PairedRecoder.save(new DeviceDescriptor("Old Pen", "C0:FF:EE:00:00:01", 49, 1));
        PairedRecoder.save(new DeviceDescriptor("New Pen", "C0:FF:EE:00:00:02", 49, 2));
        PairedDeviceActivity paired = Robolectric.buildActivity(PairedDeviceActivity.class).setup().get();
        assertEquals(2, laidOut(paired.rlv).getChildCount());
        assertEquals("New Pen", name(paired, 0));

        // Deletes the top row, "New Pen"; idle runs the posted work so the adapter count and
        // PairedRecoder reflect it.
        paired.rlv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals(1, paired.adapter.getItemCount());
        assertEquals("C0:FF:EE:00:00:01", PairedRecoder.getLast().getMac());
    }
}
