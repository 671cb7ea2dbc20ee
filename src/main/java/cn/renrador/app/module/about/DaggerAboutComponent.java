/*
 * Assembles the graph behind AboutComponent. The Builder collects the update module and the parent
 * component, initialize turns them into providers, and inject passes those providers' values to
 * the activity's members injector. The repository is fetched from the parent on every get, while
 * the presenter is made once and then shared.
 */
package cn.renrador.app.module.about;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.module.upgrade.AboutAppUpdateModule;
import cn.renrador.app.module.upgrade.AboutAppUpdateModule_ProvideAppUpdatePresenterFactory;
import cn.renrador.app.module.upgrade.AppUpdatePresenter;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerAboutComponent implements AboutComponent {
  /**
   * Has no cache of its own: each get asks the parent component again.
   */
  private Provider<UserRepository> getUserRepositoryProvider;

  /**
   * DoubleCheck runs the module's provide method on the first get only and returns that same
   * presenter on every later get from this component.
   */
  private Provider<AppUpdatePresenter> provideAppUpdatePresenterProvider;

  private MembersInjector<AboutActivity> aboutActivityMembersInjector;

  private DaggerAboutComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the members injector is built from the two providers, so they must be assigned
   * before it.
   */
  private void initialize(final Builder builder) {
    this.getUserRepositoryProvider = new UserRepositoryProvider(builder.baseActivityComponent);

    this.provideAppUpdatePresenterProvider =
        DoubleCheck.provider(
            AboutAppUpdateModule_ProvideAppUpdatePresenterFactory.create(builder.aboutAppUpdateModule));

    this.aboutActivityMembersInjector =
        AboutActivity_MembersInjector.create(getUserRepositoryProvider, provideAppUpdatePresenterProvider);
  }

  @Override
  public void inject(AboutActivity activity) {
    aboutActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private AboutAppUpdateModule aboutAppUpdateModule;

    private BaseActivityComponent baseActivityComponent;

    private Builder() {
    }

    public AboutComponent build() {
      // Both checks run at build time, so a skipped builder call fails here, naming the missing
      // type, and not later as a null during injection.
      if (aboutAppUpdateModule == null) {
        throw new IllegalStateException(AboutAppUpdateModule.class.getCanonicalName() + " must be set");
      }
      if (baseActivityComponent == null) {
        throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAboutComponent(this);
    }

    public Builder aboutAppUpdateModule(AboutAppUpdateModule aboutAppUpdateModule) {
      // checkNotNull rejects null at once, so a null field here always means this setter was never
      // called.
      this.aboutAppUpdateModule = Preconditions.checkNotNull(aboutAppUpdateModule);
      return this;
    }

    public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
      this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
      return this;
    }
  }

  private static class UserRepositoryProvider implements Provider<UserRepository> {
    private final BaseActivityComponent baseActivityComponent;

    UserRepositoryProvider(BaseActivityComponent baseActivityComponent) {
      this.baseActivityComponent = baseActivityComponent;
    }

    @Override
    public UserRepository get() {
      // A null from the parent throws NullPointerException with this message, so the activity
      // never receives a null repository.
      return Preconditions.checkNotNull(
          baseActivityComponent.getUserRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
