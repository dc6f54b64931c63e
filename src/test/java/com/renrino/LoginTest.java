/*
 * Exercises the login screen through the AppTest helpers: signing in with mobile and password, the
 * local and server refusals, logging out from the Me tab, and what becomes of the screens around
 * login afterwards. LoginUtil.userInfo is the shared static record each test reads to tell logged
 * in (set) from logged out (null).
 */
package com.renrino;

import android.view.View;
import android.widget.ListView;

import com.renrino.mycase.ManageCaseActivity;
import com.renrino.util.LoginUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void logInWithMobileAndPassword() throws Exception {
        login(PATIENT);
        // The stored mobile must be the PATIENT value exactly as typed.
        assertEquals(PATIENT, LoginUtil.userInfo.mobile);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        main();
        LoginActivity login = start(LoginActivity.class);
        // A username of only spaces is refused as empty, so the check has to ignore whitespace and
        // not just test for length zero.
        type(login, R.id.username, "   ");
        refused(login, R.id.button, "用户名不能为空");
        type(login, R.id.username, PATIENT);
        type(login, R.id.password, "");
        refused(login, R.id.button, "密码不能为空！");
        // A wrong password passes every local check and reaches the server, so its refusal arrives
        // later as a toast; that is why it is awaited here instead of checked with refused.
        type(login, R.id.password, "wrong1");
        click(login, R.id.button);
        waitForToast("用户名或密码错误");
        // A failed login must leave no user behind.
        assertNull(LoginUtil.userInfo);
    }

    @Test
    public void logOutFromMe() throws Exception {
        login(PATIENT);
        MainActivity main = main(R.id.tab_me_ll);
        View root = main.getWindow().getDecorView();
        assertEquals("小明", text(root, R.id.me_nickname));
        assertTrue(shown(root, R.id.me_logout));
        click(main, R.id.me_logout);
        assertEquals("已退出登录", toast());
        assertNull(LoginUtil.userInfo);
        // The same root view is read again, so the Me tab has to redraw in place on logout,
        // without being reopened.
        assertEquals("登录", text(root, R.id.me_nickname));
        assertFalse(shown(root, R.id.me_logout));
        // Opening the cases without a user leads to the login screen, which comes prefilled with
        // the last mobile.
        click(main, R.id.me_case);
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals(PATIENT, text(login, R.id.username));
        type(login, R.id.password, PASSWORD);
        click(login, R.id.button);
        waitForNext(login, MainActivity.class);
        // After a good login the login screen finishes itself and the main screen follows.
        assertTrue(login.isFinishing());
        assertEquals("1", LoginUtil.userInfo.id);
    }

    @Test
    public void afterLoginTheScreenThatNeededAUserOpensAgain() throws Exception {
        main();
        ManageCaseActivity cases = start(ManageCaseActivity.class);
        // ManageCaseActivity started with no user hands over to LoginActivity by itself.
        LoginActivity login = next(cases, LoginActivity.class);
        type(login, R.id.username, PATIENT);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.button);
        // After login a fresh ManageCaseActivity opens instead of the main screen, so the old
        // reference is replaced.
        cases = waitForNext(login, ManageCaseActivity.class);
        assertTrue(login.isFinishing());
        // A loaded row shows the case list was fetched with the new user.
        waitForRows((ListView) cases.findViewById(R.id.list_view), 1);
    }

    @Test
    public void leavingLoginClosesAllButMain() {
        MainActivity main = main();
        ManageCaseActivity cases = start(ManageCaseActivity.class);
        LoginActivity login = next(cases, LoginActivity.class);
        // Backing out of login finishes the screen that asked for it as well, but the main screen
        // stays open.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(cases.isFinishing());
        assertFalse(main.isFinishing());
    }
}
