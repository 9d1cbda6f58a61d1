/*
 * Logs a user in, switches MainActivity to the "my" tab and checks the tab title, the user's name
 * and phone, and the default head drawable. It then taps each of the six entries in turn and
 * checks which screen each one starts.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFragmentTest extends AppTestBase {

    @Test
    public void showsTheUserAndOpensItsEntries() {
        loginAs("13800000001", "张三", "0");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_my_tv).performClick();
        // Runs pending main-looper work so the tab's content exists before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", text(main, R.id.fg_tv));
        assertEquals("张三", text(main, R.id.jc_my_name));
        assertEquals("13800000001", text(main, R.id.jc_my_phone));
        ImageView head = (ImageView) main.findViewById(R.id.jc_my_head);
        assertEquals(R.drawable.jc_head_yh, shadowOf(head.getDrawable()).getCreatedFromResId());

        int[] entries = {R.id.jc_my_next, R.id.fg_my_news, R.id.my_feedback_ll, R.id.my_set_ll,
                R.id.my_apply_ll, R.id.my_student_ll};
        Class<?>[] screens = {MyPersonalActivity.class, NewsActivity.class, FeedbackActivity.class,
                SetActivity.class, ApplyActivity.class, StudentActivity.class};
        // Entries and screens are matched by index, so both arrays must keep the same order and
        // length.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }
}
