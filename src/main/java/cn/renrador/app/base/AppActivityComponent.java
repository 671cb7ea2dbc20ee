/*
 * Supplies the shared objects each screen's inject method draws from. The repository and the Gson
 * are static, so every screen gets the same one of each. The database session and the pen service
 * are read from RobotApplication on each call, so they are null until the application's onCreate
 * has run.
 */
package cn.renrador.app.base;

import android.app.Activity;

import com.google.gson.Gson;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;
import cn.renrador.pen.RenraDorService;

/**
 * The program's BaseActivityComponent: BaseActivity makes one for each screen it creates.
 */
public class AppActivityComponent implements BaseActivityComponent {

    /**
     * One repository shared by every screen and every component.
     */
    private static final UserRepository USER_REPOSITORY = new UserRepository();

    private static final Gson GSON = new Gson();

    private final Activity activity;

    public AppActivityComponent(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public UserRepository getUserRepository() {
        return USER_REPOSITORY;
    }

    @Override
    public DaoSession getDaoSession() {
        return RobotApplication.getDaoSession();
    }

    @Override
    public RenraDorService getRenraDorService() {
        return RobotApplication.getRenraDorService();
    }

    @Override
    public Gson getGson() {
        return GSON;
    }
}
