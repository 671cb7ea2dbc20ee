/*
 * Fills the injectable fields of a NoteEditActivity from the providers handed in at construction.
 * The base class's user repository is set through BaseActivity_MembersInjector first. Then come
 * the screen's own adapter, layout manager, trails module and DAO session, each taken with one
 * get() call per injection. Whether a provider returns the same object on each call depends on its
 * scope in the component, not on this class.
 */
package cn.renrador.app.noteboard;

import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;
import cn.renrador.views.module.TrailsManageModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoteEditActivity_MembersInjector implements MembersInjector<NoteEditActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<NoteEditThumbAdapter> mAdapterProvider;

  private final Provider<LinearLayoutManager> mLayoutManagerProvider;

  private final Provider<TrailsManageModule> mTrailsManagerProvider;

  private final Provider<DaoSession> daoSessionProvider;

  public NoteEditActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<NoteEditThumbAdapter> mAdapterProvider,
      Provider<LinearLayoutManager> mLayoutManagerProvider,
      Provider<TrailsManageModule> mTrailsManagerProvider,
      Provider<DaoSession> daoSessionProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mLayoutManagerProvider = mLayoutManagerProvider;
    this.mTrailsManagerProvider = mTrailsManagerProvider;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<NoteEditActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<NoteEditThumbAdapter> mAdapterProvider,
      Provider<LinearLayoutManager> mLayoutManagerProvider,
      Provider<TrailsManageModule> mTrailsManagerProvider,
      Provider<DaoSession> daoSessionProvider) {
    return new NoteEditActivity_MembersInjector(userRepositoryProvider, mAdapterProvider,
        mLayoutManagerProvider, mTrailsManagerProvider, daoSessionProvider);
  }

  @Override
  public void injectMembers(NoteEditActivity instance) {
    // A null activity fails at once with NullPointerException, before any provider is asked, so no
    // provider is consumed by a failed injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's field goes through its own injector, which is handed the provider rather
    // than an instance.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.mAdapter = mAdapterProvider.get();
    instance.mLayoutManager = mLayoutManagerProvider.get();
    instance.mTrailsManager = mTrailsManagerProvider.get();
    instance.daoSession = daoSessionProvider.get();
  }
}
