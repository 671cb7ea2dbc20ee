/*
 * Checks that SettingActivity keeps its pressure switch, direction switch and spinner choice by
 * changing them in one instance and reading them in a second instance set up afresh.
 */
package cn.renrador.app.module.setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renrador.app.utils.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void theChoicesAreKeptAcrossReopening() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // Pressure starts on. The direction switch's starting value is read and inverted, so the
        // test holds whatever that value is.
        assertTrue(settings.sw_pressure.isChecked());
        boolean direction = settings.sw_direction.isChecked();
        settings.sw_pressure.setChecked(false);
        settings.sw_direction.setChecked(!direction);
        // The listener is called directly with position 2, as a user pick would call it.
        settings.spinner.getOnItemSelectedListener().onItemSelected(settings.spinner, null, 2, 2);

        SettingActivity reopened = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(reopened.sw_pressure.isChecked());
        assertEquals(!direction, reopened.sw_direction.isChecked());
        assertEquals(2, reopened.spinner.getSelectedItemPosition());
        // The saved pressure choice is also readable through PreferencesUtil.
        assertFalse(PreferencesUtil.getPressure(reopened));
    }
}
