/*
 * Builds SettingActivity's object graph. The builder supplies a SettingModule and a
 * BaseActivityComponent. initialize() chains providers from the dependency's activity and user
 * repository through the module's factories, and inject() fills the activity from them. The
 * setting entity and the spinner adapter are cached per component, while the user repository is
 * fetched again on each injection. build() needs a BaseActivityComponent to have been set.
 */
package cn.renrador.app.module.setting;

import android.app.Activity;
import android.widget.ArrayAdapter;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.entity.SettingEntity;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerSettingComponent implements SettingComponent {
  private Provider<SettingEntity> provideSettingEntityProvider;

  private Provider<ArrayAdapter> provideSpinnerAdapterProvider;

  private Provider<Activity> getActivityProvider;

  private Provider<UserRepository> getUserRepositoryProvider;

  private MembersInjector<SettingActivity> settingActivityMembersInjector;

  private DaggerSettingComponent(Builder builder) {  
    // The assert runs only when assertions are enabled. builder cannot be null here, because the
    // constructor is private and only Builder.build() calls it, passing itself.
    assert builder != null;
    initialize(builder);
  }
  
  public static Builder builder() {
    return new Builder();
  }


  /**
   * Runs once, from the constructor. The entity and adapter factories take getActivityProvider as
   * an argument, so it must be assigned before them.
   */
  private void initialize(final Builder builder) {  
    // These providers call baseActivityComponent only when get() runs. A null therefore fails at
    // injection time, not at build time.
    this.getUserRepositoryProvider = new UserRepositoryProvider(builder.baseActivityComponent);

    // Both module factories share this provider, so each cached value is built from whatever
    // Activity the dependency returns on its first get().
    this.getActivityProvider = new ActivityProvider(builder.baseActivityComponent);
    
    // DoubleCheck caches the first SettingEntity, so the activity gets one shared instance per
    // component. A new component means a new instance.
    this.provideSettingEntityProvider =
        DoubleCheck.provider(
            SettingModule_ProvideSettingEntityFactory.create(
                builder.settingModule, getActivityProvider));

    // Cached the same way as the entity, so there is one spinner adapter per component.
    this.provideSpinnerAdapterProvider =
        DoubleCheck.provider(
            SettingModule_ProvideSpinnerAdapterFactory.create(
                builder.settingModule, getActivityProvider));

    // This must come after the providers are assigned, because create() captures the provider
    // references, not values.
    this.settingActivityMembersInjector =
        SettingActivity_MembersInjector.create(
            getUserRepositoryProvider, provideSettingEntityProvider, provideSpinnerAdapterProvider);
  
  }


  @Override
  public void inject(SettingActivity activity) {
    // Each call reuses the cached entity and adapter, but asks the dependency for the user
    // repository again.
    settingActivityMembersInjector.injectMembers(activity);
  }
  
  public static final class Builder {
    private SettingModule settingModule;
    private BaseActivityComponent baseActivityComponent;
  
    private Builder() {  
    }
  
    /**
     * SettingModule is optional and defaults to a fresh instance. BaseActivityComponent has no
     * default, so build() fails without it.
     */
    public SettingComponent build() {
      if (settingModule == null) {
        this.settingModule = new SettingModule();
      }
      if (baseActivityComponent == null) {
        throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingComponent(this);
    }
  
    public Builder settingModule(SettingModule settingModule) {
      // The setter refuses null, so a null can never take the place of the default module that
      // build() creates.
      this.settingModule = Preconditions.checkNotNull(settingModule);
      return this;
    }
  
    public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
      this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
      return this;
    }
  }
  
  /**
   * Wraps the dependency's getActivity() in a Provider, so the module factories ask for the
   * Activity only when their own get() runs.
   */
  private static class ActivityProvider implements Provider<Activity> {
    private final BaseActivityComponent baseActivityComponent;
  
    ActivityProvider(BaseActivityComponent baseActivityComponent) {
      this.baseActivityComponent = baseActivityComponent;
    }
  
    @Override
    public Activity get() {
      // A null from the dependency's getActivity() becomes a NullPointerException here rather than
      // a null Activity handed to the module.
      return Preconditions.checkNotNull(
          baseActivityComponent.getActivity(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Uses the same pattern for the user repository. It caches nothing, so each get() calls the
   * dependency again.
   */
  private static class UserRepositoryProvider implements Provider<UserRepository> {
    private final BaseActivityComponent baseActivityComponent;
  
    UserRepositoryProvider(BaseActivityComponent baseActivityComponent) {
      this.baseActivityComponent = baseActivityComponent;
    }
  
    @Override
    public UserRepository get() {
      return Preconditions.checkNotNull(
          baseActivityComponent.getUserRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
