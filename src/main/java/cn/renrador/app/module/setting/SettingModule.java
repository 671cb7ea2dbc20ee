/*
 * Makes the settings screen's two objects from the Activity that the component supplies.
 */
package cn.renrador.app.module.setting;

import android.app.Activity;
import android.widget.ArrayAdapter;

import cn.renrador.app.R;
import cn.renrador.app.anotations.PerActivity;
import cn.renrador.model.entity.SettingEntity;

import dagger.Provides;

/**
 * Supplies the settings, kept in the app's preferences, and the video-quality choices.
 */
@dagger.Module
public class SettingModule {

    /**
     * Scoped, so the component creates this entity once and reuses it.
     */
    @PerActivity
    @Provides
    SettingEntity provideSettingEntity(Activity activity) {
        return new SettingEntity(activity);
    }

    @PerActivity
    @Provides
    ArrayAdapter provideSpinnerAdapter(Activity activity) {
        // The spinner's choices come from the video_quality array resource. spinner_item is the
        // layout for the closed spinner and spinner_down_style the layout for the open list.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.video_quality, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_down_style);
        return adapter;
    }
}
