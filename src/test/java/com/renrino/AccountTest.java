/*
 * Tests the account flows end to end through the screens with the AppTest helpers: registering,
 * resetting and changing a password, and changing the bound mobile, plus form tests that pin the
 * order and exact text of each validation message. The verification code typed in is whatever
 * code() returns for the number, and wrong() derives a different six-digit code to trigger the
 * wrong-code path. Successful flows are confirmed by logging in again and reading
 * LoginUtil.userInfo.
 */
package com.renrino;

import com.renrino.me.SettingNumActivity;
import com.renrino.me.SettingPwdActivity;
import com.renrino.util.LoginUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    /**
     * Used as the new number both for registration and for rebinding the patient account, so it
     * must not already be registered.
     */
    private static final String NEW_MOBILE = "13800000066";

    @Test
    public void registerWithCodeThenLogIn() throws Exception {
        MainActivity main = main(R.id.tab_me_ll);
        click(main, R.id.me_nickname);
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.register);
        RegisterHZActivity register = next(login, RegisterHZActivity.class);
        type(register, R.id.phone_num, NEW_MOBILE);
        click(register, R.id.get_verifi_code);
        waitForToast("验证码获取成功");
        String code = code(NEW_MOBILE);
        // A wrong code first, to confirm it is refused with the wrong-code toast before the
        // correct one succeeds.
        type(register, R.id.verifi_code, wrong(code));
        type(register, R.id.psd, "abc123");
        type(register, R.id.psd2, "abc123");
        type(register, R.id.nick, "小新");
        click(register, R.id.sure_btn);
        waitForToast("验证码错误");
        type(register, R.id.verifi_code, code);
        click(register, R.id.sure_btn);
        // Finishing registration must also close the login screen but leave MainActivity open, and
        // must make LoginUtil.getUsername return the new number.
        waitForFinish(register);
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(NEW_MOBILE, LoginUtil.getUsername(main));
        login(NEW_MOBILE, "abc123");
        assertEquals(NEW_MOBILE, LoginUtil.userInfo.mobile);
        assertEquals("小新", LoginUtil.userInfo.nickname);
    }

    @Test
    public void forgotPasswordFromLogin() throws Exception {
        LoginActivity login = open(R.id.tab_me_ll, R.id.me_nickname, LoginActivity.class);
        click(login, R.id.re_get_psd);
        SettingPwdActivity reset = next(login, SettingPwdActivity.class);
        // The shared password screen's title tells the forgot-password entry apart from the
        // change-password one tested below.
        assertEquals("忘记密码", text(reset, R.id.title_text));
        type(reset, R.id.phone_num, PATIENT);
        click(reset, R.id.get_verifi_code);
        waitForToast("验证码获取成功");
        type(reset, R.id.verifi_code, code(PATIENT));
        type(reset, R.id.psd, "654321");
        // A confirmation differing in the last digit must be refused before the matching one goes
        // through.
        type(reset, R.id.sure_psd, "654320");
        click(reset, R.id.sure_btn);
        waitForToast("密码不一致！");
        type(reset, R.id.sure_psd, "654321");
        click(reset, R.id.sure_btn);
        waitForFinish(reset);
        assertTrue(login.isFinishing());
        login(PATIENT, "654321");
        // Logging in with the new password must reach the patient account, whose id is 1.
        assertEquals("1", LoginUtil.userInfo.id);
    }

    @Test
    public void changePasswordFromMe() throws Exception {
        login(PATIENT);
        SettingPwdActivity change = open(R.id.tab_me_ll, R.id.me_setting_pwd, SettingPwdActivity.class);
        assertEquals("修改密码", text(change, R.id.title_text));
        type(change, R.id.phone_num, PATIENT);
        click(change, R.id.get_verifi_code);
        waitForToast("验证码获取成功");
        type(change, R.id.verifi_code, code(PATIENT));
        type(change, R.id.psd, "112233");
        type(change, R.id.sure_psd, "112233");
        click(change, R.id.sure_btn);
        waitForToast("密码修改成功");
        // Unlike the reset flow, success shows as a toast and the screen finishing, with no parent
        // screen to check.
        assertTrue(change.isFinishing());
        login(PATIENT, "112233");
        assertEquals("1", LoginUtil.userInfo.id);
    }

    @Test
    public void changeBoundMobileThenLogInWithIt() throws Exception {
        login(PATIENT);
        SettingNumActivity number = open(R.id.tab_me_ll, R.id.me_setting_num, SettingNumActivity.class);
        type(number, R.id.phone_num, NEW_MOBILE);
        click(number, R.id.get_verifi_code);
        // No toast is awaited after requesting the code here; code() is called right away.
        String code = code(NEW_MOBILE);
        type(number, R.id.verifi_code, wrong(code));
        click(number, R.id.sure_btn);
        waitForToast("验证码错误");
        type(number, R.id.verifi_code, code);
        click(number, R.id.sure_btn);
        waitForToast("修改成功");
        assertTrue(number.isFinishing());
        // The old password, PASSWORD, still works with the new number and reaches the same
        // account.
        login(NEW_MOBILE, PASSWORD);
        assertEquals("1", LoginUtil.userInfo.id);
        assertEquals(NEW_MOBILE, LoginUtil.userInfo.mobile);
    }

    @Test
    public void registerFormChecksEachFieldAndTheTakenMobile() throws Exception {
        main();
        RegisterHZActivity register = start(RegisterHZActivity.class);
        // The code button's message ends in an ASCII exclamation mark, the submit button's in a
        // full-width one; both are pinned exactly.
        refused(register, R.id.get_verifi_code, "请输入手机号!");
        type(register, R.id.phone_num, "1380000");
        refused(register, R.id.get_verifi_code, "手机号码格式不正确！");
        type(register, R.id.phone_num, "");
        // Fields are filled one at a time so each refusal shows the next check in order: phone,
        // format, code, password, its length from 6 to 18, confirmation, match, nickname.
        refused(register, R.id.sure_btn, "请输入手机号！");
        type(register, R.id.phone_num, "1380000");
        refused(register, R.id.sure_btn, "手机号码格式不正确！");
        type(register, R.id.phone_num, NEW_MOBILE);
        refused(register, R.id.sure_btn, "请输入验证码！");
        type(register, R.id.verifi_code, "123456");
        refused(register, R.id.sure_btn, "密码不能为空！");
        type(register, R.id.psd, "12345");
        refused(register, R.id.sure_btn, "密码长度最少是6位！");
        type(register, R.id.psd, "1234567890123456789");
        refused(register, R.id.sure_btn, "密码长度不能超过18位！");
        type(register, R.id.psd, "123456");
        refused(register, R.id.sure_btn, "确认密码不能为空！");
        type(register, R.id.psd2, "1234567");
        refused(register, R.id.sure_btn, "密码不一致！");
        type(register, R.id.psd2, "123456");
        refused(register, R.id.sure_btn, "昵称不能为空！");
        type(register, R.id.phone_num, PATIENT);
        click(register, R.id.get_verifi_code);
        waitForToast("该手机号已被注册");
        // After the taken-number toast the code button must remain enabled.
        assertTrue(register.findViewById(R.id.get_verifi_code).isEnabled());
    }

    @Test
    public void passwordFormChecksEachFieldAndTheUnknownMobile() throws Exception {
        LoginActivity login = open(R.id.tab_me_ll, R.id.me_nickname, LoginActivity.class);
        click(login, R.id.re_get_psd);
        SettingPwdActivity reset = next(login, SettingPwdActivity.class);
        refused(reset, R.id.get_verifi_code, "请输入手机号!");
        refused(reset, R.id.sure_btn, "请输入手机号！");
        type(reset, R.id.phone_num, "1380000");
        refused(reset, R.id.sure_btn, "手机号码格式不正确！");
        type(reset, R.id.phone_num, "13800000099");
        refused(reset, R.id.sure_btn, "请输入验证码！");
        // An unregistered number must be refused when requesting a code, the reverse of the
        // registration check.
        click(reset, R.id.get_verifi_code);
        waitForToast("该手机号尚未注册");
        type(reset, R.id.phone_num, PATIENT);
        click(reset, R.id.get_verifi_code);
        waitForToast("验证码获取成功");
        type(reset, R.id.verifi_code, code(PATIENT));
        click(reset, R.id.sure_btn);
        waitForToast("密码不能为空！");
        type(reset, R.id.psd, "12345");
        refused(reset, R.id.sure_btn, "密码长度最少是6位！");
        type(reset, R.id.psd, "1234567890123456789");
        refused(reset, R.id.sure_btn, "密码长度不能超过18位！");
        type(reset, R.id.psd, "123456");
        refused(reset, R.id.sure_btn, "确认密码不能为空！");
        type(reset, R.id.sure_psd, "1234567");
        refused(reset, R.id.sure_btn, "密码不一致！");
    }

    @Test
    public void mobileFormChecksEachFieldAndTheTakenMobile() throws Exception {
        login(PATIENT);
        SettingNumActivity number = open(R.id.tab_me_ll, R.id.me_setting_num, SettingNumActivity.class);
        refused(number, R.id.get_verifi_code, "请输入手机号!");
        refused(number, R.id.sure_btn, "请输入手机号！");
        type(number, R.id.phone_num, "1380000");
        refused(number, R.id.sure_btn, "手机号码格式不正确！");
        // DOCTOR is already registered, so it cannot become the patient's new number.
        type(number, R.id.phone_num, DOCTOR);
        refused(number, R.id.sure_btn, "请输入验证码！");
        click(number, R.id.get_verifi_code);
        waitForToast("该手机号已被注册");
    }

    private static String wrong(String code) {
        // Adds one and wraps within six digits with zero padding, so 123456 gives 123457 and
        // 999999 gives 000000, never equal to the six-digit code passed in.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }
}
