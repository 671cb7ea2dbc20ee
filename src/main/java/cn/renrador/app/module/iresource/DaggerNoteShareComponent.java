/*
 * Builds the Dagger graph that fills a NoteShareActivity, passing four Providers straight into its
 * members injector. The user repository is read from BaseActivityComponent on every request. The
 * adapter and the grid layout manager come new from NoteShareModule each time, while the presenter
 * is cached after its first request. The Builder must receive both dependencies before build.
 */
package cn.renrador.app.module.iresource;

import android.support.v7.widget.GridLayoutManager;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires NoteShareActivity from BaseActivityComponent and NoteShareModule.
 */
public final class DaggerNoteShareComponent implements NoteShareComponent {

    private MembersInjector<NoteShareActivity> noteShareActivityMembersInjector;

    private DaggerNoteShareComponent(final Builder builder) {
        // The providers are created inline and held only by the injector, which reuses them for
        // every inject call.
        this.noteShareActivityMembersInjector = NoteShareActivity_MembersInjector.create(
                new Provider<UserRepository>() {
                    @Override
                    public UserRepository get() {
                        // Read from the builder at call time, so the base component's current
                        // answer is used.
                        return builder.baseActivityComponent.getUserRepository();
                    }
                },
                new Provider<NoteShareAdapter>() {
                    @Override
                    public NoteShareAdapter get() {
                        return builder.noteShareModule.provideAdapter();
                    }
                },
                new Provider<GridLayoutManager>() {
                    @Override
                    public GridLayoutManager get() {
                        return builder.noteShareModule.provideGridLayoutManager();
                    }
                },
                DoubleCheck.provider(new Provider<NoteShareContract.Presenter>() {
                    @Override
                    public NoteShareContract.Presenter get() {
                        return builder.noteShareModule.providePresenter();
                    }
                }));
    }

    /**
     * Entry point; the private constructor forces construction through Builder.build.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(NoteShareActivity activity) {
        noteShareActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private NoteShareModule noteShareModule;

        private BaseActivityComponent baseActivityComponent;

        private Builder() {
        }

        /**
         * Rejects a missing module or base component with IllegalStateException before any
         * provider could see null.
         */
        public NoteShareComponent build() {
            if (noteShareModule == null) {
                throw new IllegalStateException(NoteShareModule.class.getCanonicalName() + " must be set");
            }
            if (baseActivityComponent == null) {
                throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerNoteShareComponent(this);
        }

        public Builder noteShareModule(NoteShareModule noteShareModule) {
            // A null argument fails here rather than in build.
            this.noteShareModule = Preconditions.checkNotNull(noteShareModule);
            return this;
        }

        public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
            this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
            return this;
        }
    }
}
