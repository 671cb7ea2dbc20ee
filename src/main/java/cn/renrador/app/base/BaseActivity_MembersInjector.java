/*
 * Dagger members injector for BaseActivity's one injected field. injectMembers checks the instance
 * and sets userRepository from the provider. The static injectUserRepository does the same without
 * the null check; subclass injectors such as AboutActivity_MembersInjector use it to fill the
 * inherited field before their own.
 */
package cn.renrador.app.base;

import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills BaseActivity's own injected field; the subclasses' injectors call injectUserRepository
 * first.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  public BaseActivity_MembersInjector(Provider<UserRepository> userRepositoryProvider) {
    // assert runs only when assertions are enabled, so a null provider usually shows up as a
    // NullPointerException at injection time.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<UserRepository> userRepositoryProvider) {
    return new BaseActivity_MembersInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userRepository = userRepositoryProvider.get();
  }

  public static void injectUserRepository(BaseActivity instance, Provider<UserRepository> userRepositoryProvider) {
    instance.userRepository = userRepositoryProvider.get();
  }
}
