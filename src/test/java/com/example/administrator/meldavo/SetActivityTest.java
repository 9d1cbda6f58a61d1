/*
 * Checks the settings screen. The password row opens the reset screen. Logout starts login as the
 * root of a fresh task, clears the current user's phone and finishes the screen.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import meldavo.utils.BasicUtils.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetActivityTest extends AppTestBase {

    @Test
    public void changesPasswordAndLogsOut() {
        loginAs("13800000001", "张三", "0");
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        activity.findViewById(R.id.set_password_rl).performClick();
        assertEquals(ForgetActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.set_logout_btn).performClick();
        Intent next = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masks the intent's flags to these two, so other flags don't fail the check while both
        // must be set.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
        assertNull(Consts.currentUser.phone);
        assertTrue(activity.isFinishing());
    }
}
