/*
 * Tests the screens reached from the Me tab: editing nickname, sex and avatar (through a camera
 * and a crop step whose results the test plays itself), the case base-info form with its field
 * checks and an age worked out from the ID card, the feedback form's checks, and sharing the app.
 * Each edit is checked after a fresh login or by reopening the form, so saved server values are
 * read rather than what is left on screen. The private leave helper moves focus off a field to set
 * off its focus-loss handling.
 */
package com.renrino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.renrino.me.FeedBackActivity;
import com.renrino.me.PersonInfoActivity;
import com.renrino.me.RecommendActivity;
import com.renrino.mycase.CaseBaseInfoActivity;
import com.renrino.mycase.ManageCaseActivity;
import com.renrino.util.LoginUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes BitmapFactory decode the written JPEG into a bitmap with real pixels,
 * which the crop result has to carry.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest extends AppTest {

    @Test
    public void editNicknameSexAndAvatar() throws Exception {
        login(PATIENT);
        PersonInfoActivity info = open(R.id.tab_me_ll, R.id.me_person_info, PersonInfoActivity.class);
        // Waiting until the stored sex is checked means the profile has loaded, so the edits below
        // are not overwritten by it.
        waitFor(() -> ((RadioButton) info.findViewById(R.id.man)).isChecked());
        type(info, R.id.nick, " ");
        refused(info, R.id.right_text, "请填写昵称");
        type(info, R.id.nick, "小明明");
        click(info, R.id.women);
        click(info, R.id.wo_icon);
        // Choosing the camera starts an intent for result whose EXTRA_OUTPUT names the file the
        // photo must be written to.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test acts as the camera: it writes a JPEG to that path, then returns RESULT_OK.
        jpeg(new File(photo.getPath()));
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The app then starts a crop step on the photo; the test decodes the file itself and
        // returns the bitmap under the data extra.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        Bitmap cropped = BitmapFactory.decodeFile(crop.intent.getData().getPath());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Saving is failed once at each of the two named steps in turn; each time the network
        // toast must appear and no dialog may still be showing, so the screen is left usable for
        // the next try.
        for (String failing : new String[]{"upload", "APP012"}) {
            failNext(failing);
            // Clearing old toasts lets the wait below see only the toast of this round.
            ShadowToast.reset();
            click(info, R.id.right_text);
            waitForToast(NETWORK_FAILED);
            assertTrue(failing, ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
        click(info, R.id.right_text);
        waitForToast("保存成功");
        assertTrue(info.isFinishing());
        // Logging in again reloads the user from the server, so the checks read what was saved.
        login(PATIENT);
        assertEquals("小明明", LoginUtil.userInfo.nickname);
        // The women button saves sex as 1.
        assertEquals(1, LoginUtil.userInfo.sex);
        // The failure message is the stored path; it must lie under upload/1/1/ with a
        // word-character name ending .jpg.
        assertTrue(LoginUtil.userInfo.txpic, LoginUtil.userInfo.txpic.matches("upload/1/1/\\w+\\.jpg"));
        // The uploaded avatar must exist on the stubbed server.
        assertNotEquals("not found", stub("GET", "/resources/" + LoginUtil.userInfo.txpic, ""));
    }

    @Test
    public void baseInfoIsSavedAndShownAgain() throws Exception {
        login(PATIENT);
        ManageCaseActivity cases = open(R.id.tab_me_ll, R.id.me_case, ManageCaseActivity.class);
        click(cases, R.id.caee_base_info);
        CaseBaseInfoActivity form = next(cases, CaseBaseInfoActivity.class);
        // Editing starts only after the stored name has arrived, so the load cannot replace the
        // typed values.
        waitForText(form.getWindow().getDecorView(), R.id.case_name, "王小明");
        type(form, R.id.case_name, "");
        refused(form, R.id.sure_btn, "请填写姓名！");
        type(form, R.id.case_name, "王晓明");
        type(form, R.id.case_tel, "010-66668888");
        click(form, R.id.women);
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(1);
        // Running the main looper delivers the spinner's selection callback before saving.
        ShadowLooper.idleMainLooper();
        click(form, R.id.sure_btn);
        waitForToast("保存成功");
        assertTrue(form.isFinishing());
        click(cases, R.id.caee_base_info);
        form = next(cases, CaseBaseInfoActivity.class);
        View root = form.getWindow().getDecorView();
        waitForText(root, R.id.case_name, "王晓明");
        // The ID card was not edited, so its stored value must come back unchanged.
        assertEquals("110101199405011233", text(root, R.id.case_idcard));
        assertEquals("010-66668888", text(root, R.id.case_tel));
        assertTrue(((RadioButton) form.findViewById(R.id.women)).isChecked());
        // Position 1 of the spinner holds 淋巴瘤.
        assertEquals("淋巴瘤", ((Spinner) form.findViewById(R.id.spinner)).getSelectedItem());
    }

    @Test
    public void sendFeedback() throws Exception {
        login(PATIENT);
        FeedBackActivity feedback = open(R.id.tab_me_ll, R.id.me_feedback, FeedBackActivity.class);
        type(feedback, R.id.content, "希望增加用药提醒");
        type(feedback, R.id.email, "xiaoming@mail");
        clickText(feedback.getWindow().getDecorView(), "提交");
        // A malformed email is refused at once with a toast, before any request is sent.
        assertEquals("请输入正确的邮箱", toast());
        type(feedback, R.id.email, "xiaoming@mail.example");
        clickText(feedback.getWindow().getDecorView(), "提交");
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void shareTheAppToTwoPlatforms() {
        RecommendActivity recommend = open(R.id.tab_me_ll, R.id.me_recommend, RecommendActivity.class);
        // Both share entries are expected to open the system chooser around a plain ACTION_SEND
        // text intent.
        for (int platform : new int[]{R.id.lay_share_weixin, R.id.lay_share_qq}) {
            click(recommend, platform);
            ShadowLooper.idleMainLooper();
            Intent chooser = shadowOf(recommend).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("e血液病", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=com.renrino"));
            // The success toast must already be showing once the chooser has been started.
            assertEquals("分享成功", toast());
        }
    }

    @Test
    public void baseInfoChecksItsFieldsAndTakesTheAgeFromTheIdCard() throws Exception {
        login(PATIENT);
        ManageCaseActivity cases = open(R.id.tab_me_ll, R.id.me_case, ManageCaseActivity.class);
        click(cases, R.id.caee_base_info);
        CaseBaseInfoActivity form = next(cases, CaseBaseInfoActivity.class);
        waitForText(form.getWindow().getDecorView(), R.id.case_name, "王小明");
        type(form, R.id.case_age, "");
        refused(form, R.id.sure_btn, "请填写年龄！");
        type(form, R.id.case_age, "32");
        type(form, R.id.case_mobile, "");
        refused(form, R.id.sure_btn, "请填写手机号！");
        type(form, R.id.case_mobile, PATIENT);
        refused(form, R.id.sure_btn, "请填写固定电话！");
        type(form, R.id.case_tel, "010-66668888");
        type(form, R.id.case_birthday, "");
        refused(form, R.id.sure_btn, "请填写出生日期！");
        type(form, R.id.case_birthday, "1990-03-07");
        // One value has a real date matching the birthday, one has the date 1990-02-30, one has
        // only 17 digits; none may change the age from 32, and each is refused on save.
        for (String bad : new String[]{"110105199003072814", "110105199002302813", "11010519900307281"}) {
            type(form, R.id.case_idcard, bad);
            // The age is worked out only when the ID field loses focus.
            leave(form, R.id.case_idcard);
            assertEquals("32", text(form, R.id.case_age));
            refused(form, R.id.sure_btn, "请填写正确的身份证号！");
        }
        Calendar now = Calendar.getInstance();
        // Born on 1 January 1990, the birthday has always passed, so the age is this year minus
        // 1990.
        int age = now.get(Calendar.YEAR) - 1990;
        type(form, R.id.case_idcard, "110105199001012817");
        leave(form, R.id.case_idcard);
        assertEquals("" + age, text(form, R.id.case_age));
        // Born on 31 December 1990, the birthday is reached only on that day: in 2024 the age is
        // 34 on 31 December and 33 on any other day.
        boolean lastDay = now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31;
        type(form, R.id.case_idcard, "110105199012312815");
        leave(form, R.id.case_idcard);
        assertEquals("" + (lastDay ? age : age - 1), text(form, R.id.case_age));
        // 201 characters, one over the 200 the note may hold.
        type(form, R.id.content, new String(new char[201]).replace('\0', '好'));
        refused(form, R.id.sure_btn, "备注内容不能超过200字！");
    }

    @Test
    public void feedbackChecksContentContactPhoneAndEmail() throws Exception {
        login(PATIENT);
        FeedBackActivity feedback = open(R.id.tab_me_ll, R.id.me_feedback, FeedBackActivity.class);
        View root = feedback.getWindow().getDecorView();
        clickText(root, "提交");
        // The checks run in order: content first, then at least one contact, then the format of
        // each.
        assertEquals("请填写您的宝贵意见", toast());
        type(feedback, R.id.content, "希望增加用药提醒");
        clickText(root, "提交");
        assertEquals("至少留下一种联系方式", toast());
        // A seven-digit phone is refused; it is then cleared so only the email is checked below.
        type(feedback, R.id.phone, "1380000");
        clickText(root, "提交");
        assertEquals("请输入正确的手机号", toast());
        type(feedback, R.id.phone, "");
        // Each bad email covers one case: no @, nothing after it, nothing before it, a one-letter
        // ending, a space; the value is the failure message.
        for (String bad : new String[]{"xiaoming", "xiaoming@", "@mail.example", "xiaoming@mail.e", "xiao ming@mail.example"}) {
            type(feedback, R.id.email, bad);
            clickText(root, "提交");
            assertEquals(bad, "请输入正确的邮箱", toast());
        }
    }

    /**
     * Focuses the field, then moves focus to case_name so the field loses it; both requests must
     * succeed or focus did not move.
     */
    private static void leave(Activity activity, int field) {
        assertTrue(activity.findViewById(field).requestFocus());
        assertTrue(activity.findViewById(R.id.case_name).requestFocus());
    }
}
