package com.renrino;

import com.renrino.util.LoginUtil;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginTest extends AppTest {

    @Test
    public void logInWithMobileAndPassword() throws Exception {
        login(PATIENT);
        assertEquals(PATIENT, LoginUtil.userInfo.mobile);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        main();
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, "   ");
        click(login, R.id.button);
        assertEquals("用户名不能为空", toast());
        type(login, R.id.username, PATIENT);
        type(login, R.id.password, "");
        click(login, R.id.button);
        assertEquals("密码不能为空！", toast());
        type(login, R.id.password, "wrong1");
        click(login, R.id.button);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !"密码不能为空！".equals(toast());
            }
        });
        assertNull(LoginUtil.userInfo);
    }
}
