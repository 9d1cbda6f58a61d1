/*
 * Tests the school evaluations screen for school 1. Evaluations load ten per page, and a pull up
 * brings them to twelve, which the header count must match. A reply that is not JSON must end in
 * the data-failure toast with the loading dialog closed.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommitActivityTest extends AppTestBase {

    @Test
    public void pagesTheSchoolsEvaluations() throws Exception {
        CommitActivity a = Robolectric.buildActivity(CommitActivity.class,
                new Intent().putExtra("driving_id", "1")).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.commit_lv);
        waitFor(() -> lv.getAdapter() != null);
        pullUpForPageTwo(lv, a.findViewById(R.id.commit_refresh_layout));
        assertEquals("用户评价（12）", text(a, R.id.commit_tv));
    }

    @Test
    public void closesItsLoadingDialogOnAReplyThatIsNotJson() throws Exception {
        // Every request now gets an HTML body with status 200, so parsing fails rather than the
        // connection.
        answerEveryRequestWith("<html>busy</html>");
        Robolectric.buildActivity(CommitActivity.class, new Intent().putExtra("driving_id", "1")).setup();
        waitForToast("服务器获取数据失败，请重试！");
        assertFalse(loading());
    }
}
