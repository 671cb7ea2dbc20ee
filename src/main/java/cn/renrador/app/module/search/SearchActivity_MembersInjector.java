/*
 * Fills a SearchActivity's injected fields from five providers. The user repository goes through
 * the base activity's injector. The list adapter, its layout manager, the tag adapter and the
 * presenter are assigned straight to fields on the activity. Each injectMembers call asks every
 * provider again, so whether a value is shared depends on that provider, not on this class.
 */
package cn.renrador.app.module.search;

import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.common.FlowTagAdapter;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<UserRepository> userRepositoryProvider;
  private final Provider<SearchAdapter> adapterProvider;
  private final Provider<LinearLayoutManager> layoutManagerProvider;
  private final Provider<FlowTagAdapter> tagsAdapterProvider;
  private final Provider<SearchContract.Presenter> presenterProvider;

  public SearchActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<SearchAdapter> adapterProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<FlowTagAdapter> tagsAdapterProvider,
      Provider<SearchContract.Presenter> presenterProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.adapterProvider = adapterProvider;
    this.layoutManagerProvider = layoutManagerProvider;
    this.tagsAdapterProvider = tagsAdapterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<SearchAdapter> adapterProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<FlowTagAdapter> tagsAdapterProvider,
      Provider<SearchContract.Presenter> presenterProvider) {
    return new SearchActivity_MembersInjector(
        userRepositoryProvider, adapterProvider, layoutManagerProvider, tagsAdapterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // This fails at once with a clear message, instead of with a NullPointerException at the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited field is filled first, before the activity's own fields. The provider itself
    // is handed on, not its value.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    // These fields must not be private in SearchActivity, because this class assigns them from
    // within the same package.
    instance.adapter = adapterProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.tagsAdapter = tagsAdapterProvider.get();
    instance.presenter = presenterProvider.get();
  }
}
