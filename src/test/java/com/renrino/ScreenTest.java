package com.renrino;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Request;
import com.renrino.net.Response;
import com.sangcomz.fishbun.AlbumActivity;
import com.sangcomz.fishbun.define.Define;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the list and picture screens: tabs, rows, the list footer and header gestures, the album and direct requests. */
public abstract class ScreenTest extends AppTest {

    /** Shows a tab of the main screen and taps one of its entries. */
    protected static <T extends Activity> T open(MainActivity main, int tab, int entry, Class<T> cls) {
        click(main, tab);
        ShadowLooper.idleMainLooper();
        click(main, entry);
        return next(main, cls);
    }

    /** Waits until the screen starts another, then opens it. */
    protected static <T extends Activity> T waitForNext(final Activity from, Class<T> cls) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The view of data row i, below the list's headers. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Taps data row i where the user sees it, below the list's headers. */
    protected static void tap(ListView list, int i) {
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    protected static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    protected static boolean loadMoreShown(ListView list) {
        return footer(list).findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
    }

    /** Pulls the list down from its top and lets go. */
    protected static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 410, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 410, 0));
    }

    /** A small real JPEG in the device's Pictures folder. */
    protected static String picture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, x * 6 << 16 | y * 8);
            }
        }
        ImageIO.write(image, "jpeg", file);
        return file.getAbsolutePath();
    }

    /** Answers the album the screen opened last with the given pictures, as FishBun does. */
    protected static void pick(Activity screen, String... paths) {
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(Define.ALBUM_REQUEST_CODE, album.requestCode);
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Define.INTENT_PATH, new ArrayList<>(Arrays.asList(paths))));
    }

    /** Sends one of the app's requests through a screen and waits for its answer. */
    protected static void send(BaseActivity screen, Request request) throws Exception {
        final boolean[] done = {false};
        screen.dispatchNetWork(request, new NetWorkCallBackWraper() {
            public void onSuccess(Response response) {
                done[0] = true;
            }

            public void onFail(int code, String errorDes) {
                fail(errorDes);
            }
        });
        waitFor(() -> done[0]);
    }
}
