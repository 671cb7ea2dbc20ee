/*
 * Edits three values held in an injected SettingEntity: video quality through a spinner, and the
 * direction and pressure switches. onCreate first copies the current values into the widgets, then
 * attaches listeners. Each later change is written straight back to the entity with no save step
 * here.
 */
package cn.renrador.app.module.setting;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.model.entity.SettingEntity;

import javax.inject.Inject;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Inject
    SettingEntity settingEntity;


    @BindView(R.id.pressure_switch)
    SwitchCompat sw_pressure;

    @BindView(R.id.direction_switch)
    SwitchCompat sw_direction;

    @BindView(R.id.spinner)
    AppCompatSpinner spinner;

    @Inject
    ArrayAdapter spinnerAdapter;
    @Override
    public String getActivityName() {
        return "设置界面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_setting);

        ButterKnife.bind(this);

        spinner.setAdapter(spinnerAdapter);
        // The spinner position is the stored quality value itself. A quality of 2 selects the
        // adapter's third entry, and picking entry 0 stores 0.
        spinner.setSelection(settingEntity.getVideoQuality());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any item picked is written back immediately.
                settingEntity.setVideoQuality(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sw_direction.setChecked(settingEntity.isDirection());
        sw_pressure.setChecked(settingEntity.isPressure());
        // The listeners are attached after setChecked, so loading the initial state does not
        // trigger writes back to the entity.
        sw_direction.setOnCheckedChangeListener(this);
        sw_pressure.setOnCheckedChangeListener(this);
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        DaggerSettingComponent
                .builder()
                .baseActivityComponent(baseActivityComponent)
                .settingModule(new SettingModule())
                .build().inject(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves both switches. It tells them apart by view id, and any other id is
        // ignored.
        switch (buttonView.getId()) {
            case R.id.pressure_switch:
                settingEntity.setPressure(isChecked);
                break;

            case R.id.direction_switch:
                settingEntity.setDirection(isChecked);
                break;
        }
    }
}
