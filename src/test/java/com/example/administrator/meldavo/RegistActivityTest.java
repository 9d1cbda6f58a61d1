/*
 * Registers a new phone. Both login and the reset screen link to registration. A missing code and
 * a wrong code are each refused, and neither creates a user. The server's code then completes
 * registration, returns to login and stores the password, after which the new phone can log in.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import meldavo.utils.BasicUtils.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistActivityTest extends AppTestBase {

    @Test
    public void registersWithTheSmsCodeAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_regist_tv).performClick();
        Intent toRegist = nextStarted(login);
        assertEquals(RegistActivity.class.getName(), toRegist.getComponent().getClassName());
        // The reset screen's link is checked too, but registration continues with the intent
        // started from login.
        ForgetActivity forget = Robolectric.setupActivity(ForgetActivity.class);
        forget.findViewById(R.id.forget_login_tv).performClick();
        assertEquals(RegistActivity.class.getName(), nextStarted(forget).getComponent().getClassName());

        final RegistActivity activity = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
        type(activity, R.id.regist_phone_et, "13900000000");
        activity.findViewById(R.id.regist_getCode_tv).performClick();
        waitForToast("获取验证码成功！");
        type(activity, R.id.regist_pwd_et, "abc123");
        activity.findViewById(R.id.regist_btn).performClick();
        // The code field is still empty, so the form is refused at once, without waiting.
        assertEquals("请输入正确的信息！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.regist_code_et, "wrong");
        activity.findViewById(R.id.regist_btn).performClick();
        waitForToast("注册失败！");
        // A failed registration must leave no user record for the phone on the server.
        assertEquals(null, user("13900000000"));

        type(activity, R.id.regist_code_et, server.code("13900000000"));
        activity.findViewById(R.id.regist_btn).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("abc123", user("13900000000").getString("password"));

        final LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        type(again, R.id.login_phone_et, "13900000000");
        type(again, R.id.login_pwd_et, "abc123");
        again.findViewById(R.id.login_btn).performClick();
        waitFor(() -> again.isFinishing());
        // Logging in again shows the stored password works and sets the current user's phone.
        assertEquals("13900000000", Consts.currentUser.phone);
    }
}
