/*
 * The contract between BaseActivity and each screen's inject method: a screen takes its
 * dependencies from these getters. AppActivityComponent is the implementation BaseActivity builds.
 */
package cn.renrador.app.base;

import android.app.Activity;

import com.google.gson.Gson;

import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;
import cn.renrador.pen.RenraDorService;

/**
 * What every screen's component takes from the program: the screen itself, the user repository,
 * the database session, the pen service and a Gson.
 */
public interface BaseActivityComponent {

    Activity getActivity();

    UserRepository getUserRepository();

    DaoSession getDaoSession();

    RenraDorService getRenraDorService();

    Gson getGson();
}
