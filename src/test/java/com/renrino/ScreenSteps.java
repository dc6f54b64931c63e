package com.renrino;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;

/** Steps of the home-entry, help, forum and drug tests: entering from the home tab, taps, and asking the backend what it holds. */
public abstract class ScreenSteps extends AppTest {

    /** Logs the patient in, opens the main screen and taps a FragmentHome entry. */
    protected static <T extends Activity> T home(int entry, Class<T> cls) throws Exception {
        login(PATIENT);
        MainActivity main = main();
        click(main, entry);
        return next(main, cls);
    }

    /** Sends one API request to the backend replacement directly and returns its resultMap (or the envelope when it failed). */
    protected static JSONObject ask(String json) throws Exception {
        JSONObject answer = JSON.parseObject(stub("POST", "/app_interface/app/service.do", "text=" + URLEncoder.encode(json, "UTF-8")));
        return answer.getIntValue("code") == 0 ? answer.getJSONObject("resultMap") : answer;
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** The list's load-more footer (XListView adds it last). */
    protected static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Drags the list down from its top and lets go, as the user pulls to refresh. */
    protected static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 810; y += 50) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 810, 0));
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    protected static void waitForText(final View root, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    protected static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for a PromptDialog to open and returns it. */
    protected static Dialog waitForDialog(final String content) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.dialog_content) != null
                        && content.equals(text(d.getWindow().getDecorView(), R.id.dialog_content));
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the visible sure button of a PromptDialog. */
    protected static void confirm(Dialog dialog) {
        View sure = dialog.findViewById(R.id.dialog_sure_btn);
        (sure.isShown() ? sure : dialog.findViewById(R.id.dialog_sure_blue_btn)).performClick();
    }

    /** The visible view showing the given text, e.g. a layout button that has no id. */
    protected static View withText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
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
