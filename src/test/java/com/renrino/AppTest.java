package com.renrino;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrino.util.CollectorActivity;
import com.renrino.util.LoginUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's tests: a fresh backend, the user's taps, and waiting for the network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PATIENT = "13800000001";
    protected static final String DOCTOR = "13900000001";
    protected static final String PASSWORD = "123456";

    @Before
    public void resetApp() throws Exception {
        stub("POST", "/stub/reset", "");
        LoginUtil.userInfo = null;
        while (CollectorActivity.getTop() != null) {
            CollectorActivity.remove(CollectorActivity.getTop());
        }
    }

    /** Calls the backend replacement's own test paths directly (not through the app's proxy setting). */
    protected static String stub(String method, String path, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + System.getProperty("backend.port", "18080") + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        conn.setRequestMethod(method);
        if (method.equals("POST")) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** Runs the main looper until the condition holds, so the network's answers reach the screens. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (!intent.getComponent().getClassName().equals(cls.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return start(cls, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the list to hold at least n rows besides its headers and footers. */
    protected static void waitForRows(final ListView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n;
            }
        });
    }

    /** Opens the app at its launcher, as the user does. */
    protected static MainActivity main() {
        return start(MainActivity.class);
    }

    /** Opens the app and logs in through the login screen, as a user would. */
    protected static void login(String mobile) throws Exception {
        main();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, mobile);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.button);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LoginUtil.userInfo != null;
            }
        });
        // the login screen reopens the screen under it: that start is not the test's
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
    }
}
