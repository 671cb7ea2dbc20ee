/*
 * Settings screen that shows a fixed version label, two switches bound to the direction and
 * pressure flags of the injected SettingEntity, and a row that opens DeviceManageActivity.
 * onCreate sets the layout, binds views, copies the current flags into the switches, and only then
 * attaches the change listener. Toggling a switch writes straight back to the entity.
 */
package cn.renrador.app.notehandwrite.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.module.device.DeviceManageActivity;
import cn.renrador.app.module.setting.SettingModule;
import cn.renrador.app.notehandwrite.R;
import cn.renrador.model.entity.SettingEntity;

import javax.inject.Inject;

public class NoteSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Inject
    SettingEntity settingEntity;
    @BindView(R.id.tv_app_version)
    TextView tv_app_version;
    @BindView(R.id.direction_switch)
    SwitchCompat sw_direction;
    @BindView(R.id.pressure_switch)
    SwitchCompat sw_pressure;
    @Override
    public String getActivityName() {
        return "写写精简版的设置界面";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views are bound after setContentView, since binding searches the inflated layout; using
        // the fields before this line would hit null.
        ButterKnife.bind(this);
        tv_app_version.setText("1.3.0");
        // settingEntity is read here, so injection must already have filled it by this point.
        sw_direction.setChecked(settingEntity.isDirection());
        sw_pressure.setChecked(settingEntity.isPressure());
        // Listeners go on after the initial setChecked calls, so loading the saved state does not
        // trigger a write back to the entity.
        sw_direction.setOnCheckedChangeListener(this);
        sw_pressure.setOnCheckedChangeListener(this);
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // The module is passed explicitly, although build would create the same default if
        // omitted; the parent component is mandatory.
        DaggerNoteSettingComponent.builder()
                .baseActivityComponent(baseActivityComponent)
                .settingModule(new SettingModule())
                .build()
                .inject(this);
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    @OnClick(R.id.item_my_device)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_my_device:
                startActivity(new Intent(this, DeviceManageActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch updates only its own flag; any other id falls to default and changes
        // nothing.
        switch (buttonView.getId()) {
            case R.id.direction_switch:
                settingEntity.setDirection(isChecked);
                break;
            case R.id.pressure_switch:
                settingEntity.setPressure(isChecked);
                break;
            default:
                break;
        }
    }
}
