/*
 * Fills LocalNoteActivity's injected fields from Dagger providers. injectMembers first sets the
 * base class field through BaseActivity_MembersInjector and then takes one get() per field. The
 * DaoSession provider is asked twice, for daoSession and for dao, so whether both fields hold one
 * instance depends on that provider's scope. Each static inject method sets a single field from
 * the provider it is given, for code that needs to set just that field.
 */
package cn.renrador.app.module.iresource;

import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalNoteActivity_MembersInjector implements MembersInjector<LocalNoteActivity> {
  private final Provider<UserRepository> userRepositoryProvider;
  private final Provider<DaoSession> daoAndDaoSessionProvider;
  private final Provider<LinearLayoutManager> linearManagerProvider;
  private final Provider<LocalNoteAdapter> adapterProvider;
  private final Provider<LocalNoteContract.Presenter> presenterProvider;
  private final Provider<SharedPreferences> spProvider;

  public LocalNoteActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoAndDaoSessionProvider,
      Provider<LinearLayoutManager> linearManagerProvider,
      Provider<LocalNoteAdapter> adapterProvider,
      Provider<LocalNoteContract.Presenter> presenterProvider,
      Provider<SharedPreferences> spProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider shows up
    // later as a NullPointerException when injectMembers calls get().
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert daoAndDaoSessionProvider != null;
    this.daoAndDaoSessionProvider = daoAndDaoSessionProvider;
    assert linearManagerProvider != null;
    this.linearManagerProvider = linearManagerProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert spProvider != null;
    this.spProvider = spProvider;
  }

  /**
   * Static factory equal to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<LocalNoteActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoAndDaoSessionProvider,
      Provider<LinearLayoutManager> linearManagerProvider,
      Provider<LocalNoteAdapter> adapterProvider,
      Provider<LocalNoteContract.Presenter> presenterProvider,
      Provider<SharedPreferences> spProvider) {
    return new LocalNoteActivity_MembersInjector(
        userRepositoryProvider,
        daoAndDaoSessionProvider,
        linearManagerProvider,
        adapterProvider,
        presenterProvider,
        spProvider);
  }

  @Override
  public void injectMembers(LocalNoteActivity instance) {
    // Fails fast on a null activity before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.daoSession = daoAndDaoSessionProvider.get();
    instance.linearManager = linearManagerProvider.get();
    instance.adapter = adapterProvider.get();
    instance.presenter = presenterProvider.get();
    instance.sp = spProvider.get();
    // Second call to the same DaoSession provider, this time for the dao field.
    instance.dao = daoAndDaoSessionProvider.get();
  }

  public static void injectLinearManager(
      LocalNoteActivity instance,
      Provider<LinearLayoutManager> linearManagerProvider) {
    instance.linearManager = linearManagerProvider.get();
  }

  public static void injectAdapter(
      LocalNoteActivity instance,
      Provider<LocalNoteAdapter> adapterProvider) {
    instance.adapter = adapterProvider.get();
  }

  public static void injectPresenter(
      LocalNoteActivity instance,
      Provider<LocalNoteContract.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectSp(
      LocalNoteActivity instance, Provider<SharedPreferences> spProvider) {
    instance.sp = spProvider.get();
  }

  public static void injectDao(
      LocalNoteActivity instance, Provider<DaoSession> daoProvider) {
    instance.dao = daoProvider.get();
  }
}
