/*
 * Dagger component contract for NoteActivity with per-activity scope. BaseNoteModule supplies the
 * presenter and settings, BaseActivityComponent must expose the remaining dependencies, and
 * DaggerNoteComponent implements it.
 */
package cn.renrador.app.notehandwrite.note;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.noteboard.BaseNoteContract;
import cn.renrador.app.noteboard.BaseNoteModule;
import cn.renrador.model.entity.SettingEntity;

import dagger.Component;

@PerActivity
@Component(modules = {BaseNoteModule.class},dependencies = {BaseActivityComponent.class})
public interface NoteComponent {
    void inject(NoteActivity activity);
    BaseNoteContract.Presenter getNoteActivityPresenter();
    SettingEntity getSettingEntity();
}
