/*
 * Fills a NoteActivity's injected fields from four providers, working up the class hierarchy. The
 * user repository is set through the BaseActivity helper, and the DAO session is written directly
 * onto the BasePenServiceActivity field. The presenter, pen service and DAO session are then set
 * again through the BaseNoteActivity helpers. Only provider references are held, so each
 * injectMembers call asks the providers anew, and whether that yields shared objects depends on
 * the providers passed to create.
 */
package cn.renrador.app.notehandwrite.note;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.noteboard.BaseNoteActivity_MembersInjector;
import cn.renrador.app.noteboard.BaseNoteContract;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;
import cn.renrador.pen.RenraDorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoteActivity_MembersInjector implements MembersInjector<NoteActivity> {
    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<DaoSession> daoSessionProvider;

    private final Provider<BaseNoteContract.Presenter> mNotePresenterProvider;

    private final Provider<RenraDorService> renraDorServiceProvider;

    public NoteActivity_MembersInjector(
            Provider<UserRepository> userRepositoryProvider,
            Provider<DaoSession> daoSessionProvider,
            Provider<BaseNoteContract.Presenter> mNotePresenterProvider,
            Provider<RenraDorService> renraDorServiceProvider) {
        // These asserts run only when JVM assertions are enabled; otherwise a null provider is
        // stored and fails later, when injectMembers calls it.
        assert userRepositoryProvider != null;
        this.userRepositoryProvider = userRepositoryProvider;
        assert daoSessionProvider != null;
        this.daoSessionProvider = daoSessionProvider;
        assert mNotePresenterProvider != null;
        this.mNotePresenterProvider = mNotePresenterProvider;
        assert renraDorServiceProvider != null;
        this.renraDorServiceProvider = renraDorServiceProvider;
    }

    public static MembersInjector<NoteActivity> create(
            Provider<UserRepository> userRepositoryProvider,
            Provider<DaoSession> daoSessionProvider,
            Provider<BaseNoteContract.Presenter> mNotePresenterProvider,
            Provider<RenraDorService> renraDorServiceProvider) {
        return new NoteActivity_MembersInjector(
                userRepositoryProvider,
                daoSessionProvider,
                mNotePresenterProvider,
                renraDorServiceProvider);
    }

    @Override
    public void injectMembers(NoteActivity instance) {
        // A null activity is rejected before any field is touched, so a failed call leaves no
        // partly injected state.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
        ((BasePenServiceActivity) instance).daoSession = daoSessionProvider.get();
        BaseNoteActivity_MembersInjector.injectMNotePresenter(instance, mNotePresenterProvider);
        BaseNoteActivity_MembersInjector.injectRenraDorService(instance, renraDorServiceProvider);
        BaseNoteActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    }
}
