/*
 * Walks through a password reset. It requests an SMS code, rejects a mismatched confirmation, then
 * submits the server's code with matching passwords. That finishes the screen, opens login and
 * stores the new password in the server's user record.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetActivityTest extends AppTestBase {

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        final ForgetActivity activity = Robolectric.setupActivity(ForgetActivity.class);
        type(activity, R.id.forget_phone_et, "13800000001");
        activity.findViewById(R.id.forget_getCode_tv).performClick();
        waitForToast("获取验证码成功！");
        // The code is read back from the server for this phone, so no real SMS is needed.
        type(activity, R.id.forget_code_et, server.code("13800000001"));
        type(activity, R.id.forget_pwd_et, "654321");
        type(activity, R.id.forget_comfire_pwd_et, "654320");
        activity.findViewById(R.id.forget_next_btn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // A mismatch clears the password field, so it is typed again below.
        assertEquals("", text(activity, R.id.forget_pwd_et));

        type(activity, R.id.forget_pwd_et, "654321");
        type(activity, R.id.forget_comfire_pwd_et, "654321");
        activity.findViewById(R.id.forget_next_btn).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("654321", user("13800000001").getString("password"));
    }
}
