/*
 * Checks the feedback form. Sending with only the text is refused with a toast, and the typed text
 * is kept. Sending with both text and contact shows a not-yet-available toast and empties both
 * fields.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends AppTestBase {

    @Test
    public void refusesEmptyAndClearsASentForm() {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        type(activity, R.id.feedback_text_et, "教练很好");
        activity.findViewById(R.id.feedback_send_btn).performClick();
        assertEquals("内容和联系方式不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals("教练很好", text(activity, R.id.feedback_text_et));
        // The send passes the emptiness check only once the contact is filled too.
        type(activity, R.id.feedback_contact_et, "13800000001");
        activity.findViewById(R.id.feedback_send_btn).performClick();
        assertEquals("该功能暂未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.feedback_text_et));
        assertEquals("", text(activity, R.id.feedback_contact_et));
    }
}
