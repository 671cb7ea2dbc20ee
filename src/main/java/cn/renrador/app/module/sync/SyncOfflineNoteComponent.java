/*
 * Declares the per-activity Dagger component whose one method fills a SyncOfflineNoteActivity from
 * the parent BaseActivityComponent.
 */
package cn.renrador.app.module.sync;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

@PerActivity
@Component(dependencies = BaseActivityComponent.class)
public interface SyncOfflineNoteComponent {

    void inject(SyncOfflineNoteActivity activity);
}
