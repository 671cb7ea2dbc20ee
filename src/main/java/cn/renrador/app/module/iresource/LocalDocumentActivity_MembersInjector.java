/*
 * Fills a LocalDocumentActivity's injected members from four Providers given at creation. The
 * component makes one injector through create and calls injectMembers for each activity, and each
 * call pulls a value from every provider at that moment.
 */
package cn.renrador.app.module.iresource;

import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.http.FileUploadManager;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalDocumentActivity_MembersInjector implements MembersInjector<LocalDocumentActivity> {
  private final Provider<UserRepository> userRepositoryProvider;
  private final Provider<LocalDocumentAdapter> adapterProvider;
  private final Provider<LinearLayoutManager> linearLayoutManagerProvider;
  private final Provider<FileUploadManager> fileUploadManagerProvider;

  public LocalDocumentActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<LocalDocumentAdapter> adapterProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<FileUploadManager> fileUploadManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.adapterProvider = adapterProvider;
    this.linearLayoutManagerProvider = linearLayoutManagerProvider;
    this.fileUploadManagerProvider = fileUploadManagerProvider;
  }

  /**
   * Static factory used by DaggerLocalDocumentComponent; it only forwards to the constructor.
   */
  public static MembersInjector<LocalDocumentActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<LocalDocumentAdapter> adapterProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<FileUploadManager> fileUploadManagerProvider) {
    return new LocalDocumentActivity_MembersInjector(
        userRepositoryProvider, adapterProvider, linearLayoutManagerProvider, fileUploadManagerProvider);
  }

  @Override
  public void injectMembers(LocalDocumentActivity instance) {
    // Null is refused before any provider runs, so no dependency is created for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The user repository is set through BaseActivity_MembersInjector, which receives the provider
    // itself and leaves the base activity's member to its own injector.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    // Each get here reaches an unscoped module method, so every injection assigns a new adapter,
    // layout manager and upload manager.
    instance.adapter = adapterProvider.get();
    instance.linearLayoutManager = linearLayoutManagerProvider.get();
    instance.fileUploadManager = fileUploadManagerProvider.get();
  }
}
