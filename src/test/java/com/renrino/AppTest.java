package com.renrino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.renrino.base.PromptDialog;
import com.renrino.util.CollectorActivity;
import com.renrino.util.LoginUtil;
import com.sangcomz.fishbun.AlbumActivity;
import com.sangcomz.fishbun.define.Define;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's tests: a fresh backend, the user's taps, and waiting for the network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The patient account present after every reset. It logs in with PASSWORD, and requests made
     * for it send userId 1.
     */
    protected static final String PATIENT = "13800000001";
    protected static final String DOCTOR = "13900000001";
    /**
     * The password the login(mobile) overload uses.
     */
    protected static final String PASSWORD = "123456";
    /** What the app says when a request fails, as failNext makes it. */
    protected static final String NETWORK_FAILED = "网络状态不稳定，请检查网络并重试";

    /**
     * Runs before each test. LoginUtil.userInfo and the CollectorActivity stack are statics, so
     * they outlive a test; without this the next test would start logged in, on top of earlier
     * screens, or against an earlier test's data.
     */
    @Before
    public void resetApp() throws Exception {
        // Resets the backend first, so every test sees the same starting data whatever order the
        // tests run in.
        stub("POST", "/stub/reset", "");
        LoginUtil.userInfo = null;
        // Ends the chat client's session as well, so the next login starts fresh.
        EMClient.getInstance().logout(true);
        // Pops from the top until the stack is empty. remove must take the top off, or this loop
        // never ends.
        while (CollectorActivity.getTop() != null) {
            CollectorActivity.remove(CollectorActivity.getTop());
        }
    }

    /** Calls the backend replacement directly (not through the app's proxy setting) and returns its answer's bytes. */
    protected static byte[] fetch(String method, String path, String body) throws Exception {
        // The port comes from the backend.port system property and defaults to 18080; it must
        // match the port the backend replacement listens on.
        URL url = new URL("http://127.0.0.1:" + System.getProperty("backend.port", "18080") + path);
        // NO_PROXY makes the call go straight to the local backend replacement, whatever proxy is
        // configured.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        conn.setRequestMethod(method);
        if (method.equals("POST")) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // For status 400 and above the body is in the error stream, so a failing answer's message
        // is still returned. With no body the stream can be null, and the loop then returns an
        // empty array.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** The backend replacement's answer as text, e.g. from its test-only paths under /stub/. */
    protected static String stub(String method, String path, String body) throws Exception {
        return new String(fetch(method, path, body), "UTF-8");
    }

    /** Sends one API request to the backend replacement directly and returns its resultMap; the backend must accept it. */
    protected static JSONObject ask(String json) throws Exception {
        // The backend takes one form field, text, holding the URL-encoded JSON request. It answers
        // JSON with code, message and resultMap.
        JSONObject answer = JSON.parseObject(stub("POST", "/app_interface/app/service.do", "text=" + URLEncoder.encode(json, "UTF-8")));
        // A code other than 0 fails the test and shows the backend's message.
        assertEquals(answer.getString("message"), 0, answer.getIntValue("code"));
        return answer.getJSONObject("resultMap");
    }

    /** Makes the backend's next answer to the msgId (or "upload", or "xml" for the province/city XML) fail with HTTP 500, as a lost connection does. */
    protected static void failNext(String msgId) throws Exception {
        stub("POST", "/stub/fail", "msgId=" + msgId);
    }

    /** Taps the list's load-more footer while its request fails, and waits for the app to say so. */
    protected static void failedLoadMore(ListView list, String msgId) throws Exception {
        failNext(msgId);
        // The footer's click sends the load-more request, which failNext has just made fail.
        footer(list).performClick();
        waitForToast(NETWORK_FAILED);
    }

    /** The code the backend sent to the mobile, once it has one. */
    protected static String code(String mobile) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals; it
        // carries the last answer out.
        String[] code = new String[1];
        waitFor(() -> {
            code[0] = stub("GET", "/stub/code?mobile=" + mobile, "");
            // The answer must be all digits, so an empty answer or any non-digit text keeps the
            // wait going.
            return code[0].matches("\\d+");
        });
        return code[0];
    }

    /** Registers a doctor with the backend directly, as the doctors' own app does. */
    protected static void registerDoctor(String mobile, String name) throws Exception {
        // The order matters: ask for a code (type 1), send back the code the backend sent, then
        // register with userType 1.
        ask("{\"msgId\":\"APP003\",\"mobile\":\"" + mobile + "\",\"type\":1}");
        ask("{\"msgId\":\"APP004\",\"mobile\":\"" + mobile + "\",\"captcha\":\"" + code(mobile) + "\"}");
        ask("{\"msgId\":\"APP001\",\"userType\":1,\"mobile\":\"" + mobile + "\",\"password\":\"1\",\"name\":\"" + name + "\"}");
    }

    /** Runs the main looper until the condition holds, so the network's answers reach the screens. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks posted to the main thread, so network callbacks reach the screens.
            // Without this the condition would never change.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // The condition is checked once more after the looper is idled before the deadline can
            // fail the test. fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Gives the background network threads time to answer.
            Thread.sleep(20);
        }
    }

    /** Waits for the list to hold at least n rows besides its headers and footers. */
    protected static void waitForRows(ListView list, int n) throws Exception {
        // The adapter is null until the list's first answer arrives. Its count includes headers
        // and footers; for example, 22 items with one header and one footer are 20 rows.
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n);
    }

    /** Waits for the list to hold exactly count items, headers and footers included. */
    protected static void waitForCount(ListView list, int count) throws Exception {
        // This has no null check, so use it only once the list has an adapter.
        waitFor(() -> list.getAdapter().getCount() == count);
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    protected static void waitForText(View root, int id, String text) throws Exception {
        waitFor(() -> text.equals(text(root, id)));
    }

    protected static void waitForFinish(Activity activity) throws Exception {
        waitFor(activity::isFinishing);
    }

    /** Waits until the screen starts another (after a network answer), then opens it. */
    protected static <T extends Activity> T waitForNext(Activity from, Class<T> cls) throws Exception {
        // peek leaves the intent in place for next() to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    /** Waits for a PromptDialog showing the content and returns it. */
    protected static Dialog waitForDialog(String content) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Checks isShowing and the text, because the latest dialog may be an earlier or
            // dismissed one.
            return d instanceof PromptDialog && d.isShowing()
                    && content.equals(text(d.getWindow().getDecorView(), R.id.dialog_content));
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the visible sure button of a PromptDialog. */
    protected static void confirm(Dialog dialog) {
        // The dialog has two sure buttons, and which one shows depends on how it was set up.
        // isShown also needs every ancestor to be visible.
        View sure = dialog.findViewById(R.id.dialog_sure_btn);
        (sure.isShown() ? sure : dialog.findViewById(R.id.dialog_sure_blue_btn)).performClick();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        // setup takes the screen through create, start, resume and visible, as a launch does.
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent off the queue, so each start can be opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // A different screen fails the test and names the one that was actually started.
        if (!intent.getComponent().getClassName().equals(cls.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return start(cls, intent);
    }

    /** Opens the app at its launcher, as the user does. */
    protected static MainActivity main() {
        return start(MainActivity.class);
    }

    /** Opens the app and shows one of its tabs (tab_home_ll, tab_yyzs_ll, tab_me_ll). */
    protected static MainActivity main(int tab) {
        MainActivity main = main();
        click(main, tab);
        // Runs the work the tab switch posted before the caller looks at the tab.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Opens the app on a tab and taps one of its entries. */
    protected static <T extends Activity> T open(int tab, int entry, Class<T> cls) {
        MainActivity main = main(tab);
        click(main, entry);
        return next(main, cls);
    }

    /** Opens the app and logs in with the seeded password. */
    protected static void login(String mobile) throws Exception {
        login(mobile, PASSWORD);
    }

    /** Opens the app and logs in through the login screen, as a user would (forgetting any user logged in before). */
    protected static void login(String mobile, String password) throws Exception {
        // Cleared first, so the wait below ends on this login's answer rather than an earlier
        // user.
        LoginUtil.userInfo = null;
        main();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, mobile);
        type(login, R.id.password, password);
        click(login, R.id.button);
        // The screen sets userInfo only when the backend accepts the login.
        waitFor(() -> LoginUtil.userInfo != null);
        // the login screen reopens the screen under it: that start is not the test's
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the view under root that shows the text (buttons without an id, dialog menu items). */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first, in child order, on exact text: the first match wins.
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

    /** Clicks a form's button and expects the screen to refuse with the message. */
    protected static void refused(Activity activity, int button, String message) {
        click(activity, button);
        // Reads the toast without waiting, so the refusal must be shown on the click itself,
        // before any request.
        assertEquals(message, toast());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view of data row i, below the list's headers. */
    protected static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh view. With one header, row 0 is
        // position 1.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Taps data row i where the user sees it, below the list's headers. */
    protected static void tap(ListView list, int i) {
        int position = list.getHeaderViewsCount() + i;
        // The listener gets the position including headers, as a real tap would give it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The list's load-more footer (XListView adds it last). */
    protected static View footer(ListView list) {
        // The footer is the adapter's last position.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** The visibility of the load-more footer's content: VISIBLE while there may be more, GONE after the last page. */
    protected static int loadMore(ListView list) {
        return footer(list).findViewById(R.id.xlistview_footer_content).getVisibility();
    }

    /** Pulls the list down from its top and lets go, as the user does to refresh. */
    protected static void pullToRefresh(ListView list) {
        // All events share one down time, and their event times rise.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Ten moves, from y 50 to 410 in steps of 40, make a pull of 400 px from the down point.
        for (int y = 50; y <= 410; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 10, 410, 0));
    }

    /** Writes a small real JPEG to the file, in a colour taken from its name (so pictures of other names differ). */
    protected static String jpeg(File file) throws Exception {
        // The parent folder must exist or be creatable, or the assertion fails.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                // The same name always gives the same colour. The hash's top byte is dropped by
                // the RGB type.
                image.setRGB(x, y, file.getName().hashCode());
            }
        }
        // ImageIO.write returns false when it has no writer for the format.
        assertTrue(ImageIO.write(image, "jpeg", file));
        return file.getAbsolutePath();
    }

    /** A small real JPEG in the device's Pictures folder. */
    protected static String picture(String name) throws Exception {
        return jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name));
    }

    /** Answers the album the screen opened last with the given pictures, as FishBun does. */
    protected static void pick(Activity screen, String... paths) {
        // The album start appears in both of the shadow's queues. Taking it from the plain queue
        // too keeps a later next() from finding the album.
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // The screen handles the result only under the album's request code.
        assertEquals(Define.ALBUM_REQUEST_CODE, album.requestCode);
        // The paths are delivered under Define.INTENT_PATH, as an ArrayList.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Define.INTENT_PATH, new ArrayList<>(Arrays.asList(paths))));
    }
}
