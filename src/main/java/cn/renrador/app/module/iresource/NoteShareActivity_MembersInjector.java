/*
 * Fills a NoteShareActivity's fields from four providers: the user repository goes through the
 * base activity's injector, then the adapter, grid layout manager and presenter are set directly.
 * create only wraps the constructor, and injectMembers can run as soon as the activity object
 * exists.
 */
package cn.renrador.app.module.iresource;

import android.support.v7.widget.GridLayoutManager;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoteShareActivity_MembersInjector implements MembersInjector<NoteShareActivity> {
  private final Provider<UserRepository> userRepositoryProvider;
  private final Provider<NoteShareAdapter> adapterProvider;
  private final Provider<GridLayoutManager> layoutManagerProvider;
  private final Provider<NoteShareContract.Presenter> presenterProvider;

  public NoteShareActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<NoteShareAdapter> adapterProvider,
      Provider<GridLayoutManager> layoutManagerProvider,
      Provider<NoteShareContract.Presenter> presenterProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.adapterProvider = adapterProvider;
    this.layoutManagerProvider = layoutManagerProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NoteShareActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<NoteShareAdapter> adapterProvider,
      Provider<GridLayoutManager> layoutManagerProvider,
      Provider<NoteShareContract.Presenter> presenterProvider) {
    return new NoteShareActivity_MembersInjector(
        userRepositoryProvider, adapterProvider, layoutManagerProvider, presenterProvider);
  }

  @Override
  public void injectMembers(NoteShareActivity instance) {
    // A null activity fails fast with a message instead of failing later on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class field is handled by BaseActivity_MembersInjector, which receives the provider
    // itself rather than a value.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    // Each get is a fresh call. In NoteShareModule the adapter and layout manager are unscoped and
    // built anew, while the presenter is @PerActivity and so is one instance per component.
    instance.adapter = adapterProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.presenter = presenterProvider.get();
  }
}
