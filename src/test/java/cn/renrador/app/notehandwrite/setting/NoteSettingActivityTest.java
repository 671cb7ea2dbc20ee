/*
 * Checks that the note settings screen saves its direction and pressure switches, so that a second
 * instance opens with the same states, and that tapping the pen item starts DeviceManageActivity.
 */
package cn.renrador.app.notehandwrite.setting;

import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renrador.app.module.device.DeviceManageActivity;
import cn.renrador.app.notehandwrite.R;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.utils.SettingUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteSettingActivityTest {

    @Test
    public void theSwitchesKeepDirectionAndPressureAndMyPenOpensTheDeviceManager() {
        NoteSettingActivity act = Robolectric.buildActivity(NoteSettingActivity.class).setup().get();
        SwitchCompat direction = act.findViewById(R.id.direction_switch);
        SwitchCompat pressure = act.findViewById(R.id.pressure_switch);
        direction.setChecked(!direction.isChecked());
        pressure.setChecked(!pressure.isChecked());
        // The default handed to isHorizontal is the opposite of the switch, so this passes only if
        // toggling the switch really stored a value; a missing preference would fall back to the
        // default and fail.
        assertEquals(direction.isChecked(), SettingUtils.isHorizontal(act, !direction.isChecked()));
        assertEquals(pressure.isChecked(), PreferencesUtil.getPressure(act));

        // A fresh activity has to read the toggled states back from preferences when it sets up
        // its switches.
        NoteSettingActivity again = Robolectric.buildActivity(NoteSettingActivity.class).setup().get();
        assertEquals(direction.isChecked(), ((SwitchCompat) again.findViewById(R.id.direction_switch)).isChecked());
        assertEquals(pressure.isChecked(), ((SwitchCompat) again.findViewById(R.id.pressure_switch)).isChecked());

        again.findViewById(R.id.item_my_device).performClick();
        // Robolectric records the started intent instead of launching it, so the next started
        // activity names the screen the click opened.
        assertEquals(DeviceManageActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
