/*
 * Dagger component that supplies NoteActivity's dependencies. The Builder collects a
 * BaseNoteModule and a parent BaseActivityComponent, initialize turns them into providers, and
 * inject passes those providers to NoteActivity_MembersInjector. The user repository, DAO session
 * and pen service are read from the parent component on every get. The presenter and setting
 * entity come from the module and are cached once per component by DoubleCheck. A component can
 * only be made through Builder.build, which refuses a missing module or parent.
 */
package cn.renrador.app.notehandwrite.note;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.noteboard.BaseNoteContract;
import cn.renrador.app.noteboard.BaseNoteModule;
import cn.renrador.app.noteboard.BaseNoteModule_ProvidePresenterFactory;
import cn.renrador.app.noteboard.BaseNoteModule_ProvideSettingEntityFactory;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.entity.SettingEntity;
import cn.renrador.pen.RenraDorService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNoteComponent implements NoteComponent {

    private Provider<RenraDorService> getRenraDorServiceProvider;

    private Provider<UserRepository> getUserRepositoryProvider;

    private Provider<DaoSession> getDaoSessionProvider;

    private MembersInjector<NoteActivity> noteActivityMembersInjector;

    /**
     * Wrapped in DoubleCheck, so the first get creates the presenter and every later get on this
     * component, whether from getNoteActivityPresenter or from the injector, returns that same
     * instance.
     */
    private Provider<BaseNoteContract.Presenter> providePresenterProvider;

    private Provider<SettingEntity> provideSettingEntityProvider;

    private DaggerNoteComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: the three parent-backed providers and the presenter provider must be assigned
     * before the members injector is created, because create stores the references it receives,
     * and an earlier call would capture null providers.
     */
    private void initialize(final Builder builder) {

        // Each parent-backed provider keeps only the parent component and asks it again on every
        // get, so nothing is cached at this level.
        this.getUserRepositoryProvider = new cn_renrador_app_base_BaseActivityComponent_getUserRepository(
                builder.baseActivityComponent);

        this.getDaoSessionProvider =
                new cn_renrador_app_base_BaseActivityComponent_getDaoSession(
                        builder.baseActivityComponent);

        this.providePresenterProvider =
                DoubleCheck.provider(
                        BaseNoteModule_ProvidePresenterFactory.create(builder.baseNoteModule));

        this.getRenraDorServiceProvider =
                new cn_renrador_app_base_BaseActivityComponent_getRenraDorService(
                        builder.baseActivityComponent);

        this.noteActivityMembersInjector =
                NoteActivity_MembersInjector.create(
                        getUserRepositoryProvider,
                        getDaoSessionProvider,
                        providePresenterProvider,
                        getRenraDorServiceProvider);

        // The setting entity is also cached per component, but the injector never uses it; it is
        // reached only through getSettingEntity.
        this.provideSettingEntityProvider =
                DoubleCheck.provider(
                        BaseNoteModule_ProvideSettingEntityFactory.create(builder.baseNoteModule));
    }

    @Override
    public void inject(NoteActivity activity) {
        noteActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public BaseNoteContract.Presenter getNoteActivityPresenter() {
        return providePresenterProvider.get();
    }

    @Override
    public SettingEntity getSettingEntity() {
        return provideSettingEntityProvider.get();
    }

    public static final class Builder {
        private BaseNoteModule baseNoteModule;

        private BaseActivityComponent baseActivityComponent;

        private Builder() {}

        /**
         * Both inputs are required, and a missing one fails here with IllegalStateException naming
         * the class. A null argument is already rejected by the setter, so this check only catches
         * a setter that was never called.
         */
        public NoteComponent build() {
            if (baseNoteModule == null) {
                throw new IllegalStateException(
                        BaseNoteModule.class.getCanonicalName() + " must be set");
            }
            if (baseActivityComponent == null) {
                throw new IllegalStateException(
                        BaseActivityComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerNoteComponent(this);
        }

        public Builder baseNoteModule(BaseNoteModule baseNoteModule) {
            // checkNotNull throws NullPointerException at once on null, so an explicit null never
            // reaches build.
            this.baseNoteModule = Preconditions.checkNotNull(baseNoteModule);
            return this;
        }

        public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
            this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
            return this;
        }
    }

    /**
     * Adapts the parent component's getRenraDorService to a Provider so it can be handed to the
     * members injector.
     */
    private static class cn_renrador_app_base_BaseActivityComponent_getRenraDorService
            implements Provider<RenraDorService> {
        private final BaseActivityComponent baseActivityComponent;

        cn_renrador_app_base_BaseActivityComponent_getRenraDorService(
                BaseActivityComponent baseActivityComponent) {
            this.baseActivityComponent = baseActivityComponent;
        }

        @Override
        public RenraDorService get() {
            // If the parent returns null, get throws NullPointerException with this message, so an
            // injected field is never silently null.
            return Preconditions.checkNotNull(
                    baseActivityComponent.getRenraDorService(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same adapter pattern for the parent's DaoSession.
     */
    private static class cn_renrador_app_base_BaseActivityComponent_getDaoSession
            implements Provider<DaoSession> {
        private final BaseActivityComponent baseActivityComponent;

        cn_renrador_app_base_BaseActivityComponent_getDaoSession(
                BaseActivityComponent baseActivityComponent) {
            this.baseActivityComponent = baseActivityComponent;
        }

        @Override
        public DaoSession get() {
            return Preconditions.checkNotNull(
                    baseActivityComponent.getDaoSession(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same adapter pattern for the parent's UserRepository.
     */
    private static class cn_renrador_app_base_BaseActivityComponent_getUserRepository
            implements Provider<UserRepository> {
        private final BaseActivityComponent baseActivityComponent;

        cn_renrador_app_base_BaseActivityComponent_getUserRepository(
                BaseActivityComponent baseActivityComponent) {
            this.baseActivityComponent = baseActivityComponent;
        }

        @Override
        public UserRepository get() {
            return Preconditions.checkNotNull(
                    baseActivityComponent.getUserRepository(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
