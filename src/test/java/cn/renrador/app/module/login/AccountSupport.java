/*
 * Static helpers for the account tests. server() must be called in setup before any screen opens,
 * because it points both HTTP base URLs at the freshly started server. register() and login() then
 * talk to that server directly. waitFor() and click() drive the main looper so posted work runs,
 * and toastIs() compares the latest toast with a string resource.
 */
package cn.renrador.app.module.login;

import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.renrador.app.api.LoginApi;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.http.HttpService;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.app.utils.Utils;
import cn.renrador.model.entity.UserEntity;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests share: the stand-in server, waiting for answers, and a registered user.
 */
public final class AccountSupport {

    private static final Random RANDOM = new Random();

    private AccountSupport() {
    }

    public static String server() {
        // HttpService and HttpConfig each hold their own base URL, so both are set to the same
        // address.
        HttpService.baseUrl = StandInServer.start();
        HttpConfig.baseUrl = HttpService.baseUrl;
        return HttpService.baseUrl;
    }

    /** A phone number no test has used yet. */
    public static String phone() {
        // Builds "139" plus 8 digits: 10000000 plus 0..89999998 stays within 10000000..99999998,
        // so nextInt 5 gives 13910000005. Numbers are random, so a repeat is unlikely, not
        // impossible.
        return "139" + (10000000 + RANDOM.nextInt(89999999));
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The 10000 ms deadline is wall-clock time, so the sleeps count toward it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Checked before each idle, so a condition that never holds fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep lets background work such as network replies progress between
                // idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs anything posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        // Idling after the click runs the handlers the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean toastIs(int resId) {
        return Utils.getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Signs a phone user up on the server, as another device would. */
    public static void register(String phone, String psw, String name, String sex) {
        // toBlocking().first() waits on the calling thread for the server's answer, so the user
        // exists when this returns.
        HttpService.generateWithPublicParams(LoginApi.class).regist(new HttpService.ParamBuilder()
                .put("Account", "").put("Password", psw).put("UserName", name).put("PhoneNumber", phone)
                .put("ExtID", "").put("ExtSource", "0").put("Sex", sex).put("Avatar", "")
                .put("FileIdent", "").build()).toBlocking().first();
    }

    /**
     * Logs in through the app's repository, which stores the user; the note list then stores its
     * id when the login reaches it.
     */
    public static UserEntity login(String phone, String psw) {
        AtomicReference<UserEntity> answer = new AtomicReference<>();
        // The answer may arrive through the main looper, which waitFor keeps idling until it is
        // set.
        new UserRepository().login(phone, psw).subscribe(answer::set);
        waitFor(() -> answer.get() != null);
        // No note list runs here, so the returned id is written to preferences as the note list
        // would.
        RobotApplication.sharedPreferences.edit().putString("userId", String.valueOf(answer.get().getUserID())).commit();
        return answer.get();
    }
}
