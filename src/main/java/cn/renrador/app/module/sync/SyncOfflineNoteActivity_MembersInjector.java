/*
 * Fills SyncOfflineNoteActivity's injected fields from three providers: the user repository
 * through the BaseActivity helper, a DaoSession and a Gson. create builds the injector from the
 * providers. The static inject methods each set one field and can be used by injectors further
 * down the class hierarchy.
 */
package cn.renrador.app.module.sync;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncOfflineNoteActivity_MembersInjector implements MembersInjector<SyncOfflineNoteActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<Gson> mGsonProvider;

  public SyncOfflineNoteActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<Gson> mGsonProvider) {
    // These asserts run only when JVM assertions are enabled. Otherwise a null provider is
    // accepted here and fails later at get().
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert mGsonProvider != null;
    this.mGsonProvider = mGsonProvider;
  }

  public static MembersInjector<SyncOfflineNoteActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<Gson> mGsonProvider) {
    return new SyncOfflineNoteActivity_MembersInjector(
        userRepositoryProvider, daoSessionProvider, mGsonProvider);
  }

  @Override
  public void injectMembers(SyncOfflineNoteActivity instance) {
    // A null target is rejected up front with a clear message, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    ((BasePenServiceActivity) instance).daoSession = daoSessionProvider.get();
    // This is the second get() call for daoSession in this method. Whether both calls return the
    // same object depends on how the provider is scoped.
    instance.daoSession = daoSessionProvider.get();
    instance.mGson = mGsonProvider.get();
  }

  /**
   * Sets only daoSession, fetching a value from the provider on each call.
   */
  public static void injectDaoSession(
      SyncOfflineNoteActivity instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }

  public static void injectMGson(
      SyncOfflineNoteActivity instance, Provider<Gson> mGsonProvider) {
    instance.mGson = mGsonProvider.get();
  }
}
