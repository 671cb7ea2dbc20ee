/*
 * Builds the Dagger graph that fills a LocalDocumentActivity. The Builder collects both
 * dependencies, the constructor wraps each one in a Provider, and inject hands the activity to the
 * generated members injector. The user repository comes from BaseActivityComponent, and the
 * adapter, layout manager and upload manager come from LocalDocumentModule. None of the providers
 * cache, so every injection asks the module again and gets new objects.
 */
package cn.renrador.app.module.iresource;

import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.http.FileUploadManager;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires LocalDocumentActivity from BaseActivityComponent and LocalDocumentModule.
 */
public final class DaggerLocalDocumentComponent implements LocalDocumentComponent {

    /**
     * Made once in the constructor and reused by every inject call.
     */
    private MembersInjector<LocalDocumentActivity> localDocumentActivityMembersInjector;

    private DaggerLocalDocumentComponent(final Builder builder) {
        // The anonymous providers keep a reference to the builder and read its fields when get
        // runs, not when the component is built.
        this.localDocumentActivityMembersInjector = LocalDocumentActivity_MembersInjector.create(
                new Provider<UserRepository>() {
                    @Override
                    public UserRepository get() {
                        return builder.baseActivityComponent.getUserRepository();
                    }
                },
                new Provider<LocalDocumentAdapter>() {
                    @Override
                    public LocalDocumentAdapter get() {
                        return builder.localDocumentModule.provideAdapter();
                    }
                },
                new Provider<LinearLayoutManager>() {
                    @Override
                    public LinearLayoutManager get() {
                        return builder.localDocumentModule.provideLinearLayoutManager();
                    }
                },
                new Provider<FileUploadManager>() {
                    @Override
                    public FileUploadManager get() {
                        return builder.localDocumentModule.provideFileUploadManager();
                    }
                });
    }

    /**
     * The only way in; the constructor is private, so both dependencies pass through the checks in
     * build.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(LocalDocumentActivity activity) {
        localDocumentActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private LocalDocumentModule localDocumentModule;

        private BaseActivityComponent baseActivityComponent;

        private Builder() {
        }

        /**
         * Fails fast with the missing type's canonical name rather than letting a provider meet a
         * null later.
         */
        public LocalDocumentComponent build() {
            if (localDocumentModule == null) {
                throw new IllegalStateException(LocalDocumentModule.class.getCanonicalName() + " must be set");
            }
            if (baseActivityComponent == null) {
                throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerLocalDocumentComponent(this);
        }

        public Builder localDocumentModule(LocalDocumentModule localDocumentModule) {
            // Null is refused at once, so the checks in build only catch a setter that was never
            // called.
            this.localDocumentModule = Preconditions.checkNotNull(localDocumentModule);
            return this;
        }

        public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
            this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
            return this;
        }
    }
}
