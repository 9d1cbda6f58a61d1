/*
 * Covers login. Correct credentials finish the screen, start MainActivity and fill the current
 * user from the server's record. An empty password, a wrong password and an unreachable server
 * each show their own toast. In each of those cases the screen stays open and nothing is started.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import meldavo.utils.BasicUtils.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void logsInAndOpensTheTabs() throws Exception {
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.login_phone_et, "13800000001");
        type(activity, R.id.login_pwd_et, "123456");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> activity.isFinishing());
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The name, login type and sign flag all come from the server's reply for this phone.
        assertEquals("张三", Consts.currentUser.name);
        assertEquals("au", Consts.currentUser.loginType);
        assertEquals("0", Consts.currentUser.signFlag);
    }

    @Test
    public void refusesEmptyFieldsAWrongPasswordAndNoServer() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.login_phone_et, "13800000001");
        // The password is still empty, so the refusal toast is checked at once without waiting.
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("手机号和密码不能为空！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.login_pwd_et, "wrong");
        activity.findViewById(R.id.login_btn).performClick();
        waitForToast("手机号或密码错误！");
        // With the server stopped, the same wrong password now produces the connection-failure
        // toast instead.
        stopServer();
        activity.findViewById(R.id.login_btn).performClick();
        waitForToast("服务器连接失败！请稍后重试");
        assertNull(nextStarted(activity));
        assertTrue(!activity.isFinishing());
    }
}
