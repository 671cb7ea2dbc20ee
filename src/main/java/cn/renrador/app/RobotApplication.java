/*
 * Runs once per process, before any screen is created. It sets up the helper utilities and the log
 * file, opens the preferences, builds the database session and the pen service, and publishes them
 * through static fields and getters. Screens and their components read these statics later, so
 * getDaoSession and getRenraDorService return null if they are called before onCreate has run.
 */
package cn.renrador.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import cn.renrador.app.utils.LogToFile;
import cn.renrador.app.utils.Utils;
import cn.renrador.model.db.DaoMaster;
import cn.renrador.model.db.DaoSession;
import cn.renrador.pen.RenraDorService;
import cn.renrador.pen.RenraDorServiceImpl;

/**
 * Sets up what the screens read before any of them starts: the app's preferences and context,
 * the export folder, the one database and the pen service.
 */
public class RobotApplication extends Application {

    /**
     * The user's preferences: userId, userName, userPicture, phoneNum and the screens' flags.
     */
    public static SharedPreferences sharedPreferences;

    public static boolean isExit;

    public static boolean isLogin;

    /**
     * The kind of the last pen whose information was shown.
     */
    public static int DEVICE_TYPE;

    /**
     * Each note's page-to-block map, by note key, kept while the program runs.
     */
    public static HashMap<String, HashMap<String, String>> baseBlockMap = new HashMap<>();

    /**
     * Set once in onCreate; AppActivityComponent hands this same session to every screen.
     */
    private static DaoSession daoSession;

    private static RenraDorService renraDorService;

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static RenraDorService getRenraDorService() {
        return renraDorService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        LogToFile.init(this, 0);
        // BaseActivity reads userId from this field directly, so it must be set before any
        // screen's onCreate. HttpService's interceptor checks it for null first.
        sharedPreferences = getSharedPreferences("renrador", Context.MODE_PRIVATE);
        // The one database, under the name NoteManageModule opens when it is given no session.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "defaut.db").getWritableDatabase()).newSession();
        renraDorService = new RenraDorServiceImpl(this);
    }
}
