/*
 * Static helpers that each set one of BaseNoteActivity's injected fields from its provider,
 * calling get once per injection. The class keeps no state and cannot be instantiated.
 */
package cn.renrador.app.noteboard;

import cn.renrador.model.db.DaoSession;
import cn.renrador.pen.RenraDorService;

import javax.inject.Provider;

/**
 * Fills BaseNoteActivity's injected fields; NoteActivity_MembersInjector calls these.
 */
public final class BaseNoteActivity_MembersInjector {

  private BaseNoteActivity_MembersInjector() {
  }

  public static void injectMNotePresenter(
      BaseNoteActivity instance, Provider<BaseNoteContract.Presenter> mNotePresenterProvider) {
    instance.mNotePresenter = mNotePresenterProvider.get();
  }

  public static void injectRenraDorService(
      BaseNoteActivity instance, Provider<RenraDorService> renraDorServiceProvider) {
    instance.renraDorService = renraDorServiceProvider.get();
  }

  public static void injectDaoSession(BaseNoteActivity instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }
}
