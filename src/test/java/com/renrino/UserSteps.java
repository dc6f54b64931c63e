package com.renrino;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrino.util.LoginUtil;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the account and "me" tests: the me tab, logging in with a given password, the pending SMS code. */
public abstract class UserSteps extends AppTest {

    /** Opens the app and switches to the me tab. */
    protected static MainActivity meTab() {
        MainActivity main = main();
        click(main, R.id.tab_me_ll);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Logs in through the me tab's login entry with the given password. */
    protected static void loginWith(String mobile, String password) throws Exception {
        LoginUtil.userInfo = null;
        MainActivity main = meTab();
        click(main, R.id.me_nickname);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.username, mobile);
        type(login, R.id.password, password);
        click(login, R.id.button);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LoginUtil.userInfo != null;
            }
        });
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** The code the backend sent to the mobile, once it has one. */
    protected static String code(final String mobile) throws Exception {
        final String[] code = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                code[0] = stub("GET", "/stub/code?mobile=" + mobile, "");
                return code[0].matches("\\d+");
            }
        });
        return code[0];
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits until the screen starts another (after a network answer), then opens it. */
    protected static <T extends Activity> T awaitNext(final Activity from, Class<T> cls) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return next(from, cls);
    }

    /** Clicks a form's button and expects the screen to refuse with the message. */
    protected static void refused(Activity activity, int button, String message) {
        click(activity, button);
        assertEquals(message, toast());
    }

    /** Clicks the view under root that shows the text (buttons without an id, dialog menu items). */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
