/*
 * Tests the coach detail screen for coach 5. Server data fills the name, pass rates, school,
 * price, evaluation count, first evaluation and picture list. Share opens a chooser whose text
 * links to the coach's page, built from the logged-in phone and the coach id. Apply opens the
 * order screen for the coach's school, and the evaluation button opens all of this coach's
 * evaluations. A second test stops the server and checks that the connection-failure toast shows
 * and the loading dialog closes.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CoachDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheCoachSharesAppliesAndOpensTheEvaluations() throws Exception {
        loginAs("13800000001", "张三", "0");
        final CoachDetailActivity a = Robolectric.buildActivity(CoachDetailActivity.class,
                new Intent().putExtra("coach_id", "5")).setup().get();
        // The screen loads asynchronously; a non-empty coach name shows the reply has been
        // applied.
        waitFor(() -> text(a, R.id.jc_coach_name).length() > 0);
        assertEquals("赵教练", text(a, R.id.jc_coach_name));
        assertEquals("科目二90%", text(a, R.id.jc_coach_passing_rate));
        assertEquals("科目三85%", text(a, R.id.jc_coach_passing_rate02));
        assertEquals("白云驾校", text(a, R.id.jc_coach_place));
        assertEquals("￥3750.00", text(a, R.id.jc_coach_price_tv));
        assertEquals("用户评价(3)", text(a, R.id.coach_detail_evalnum_tv));
        assertEquals("李四", text(a, R.id.jc_coach_eval_name_tv));
        assertEquals("教练价格实惠", text(a, R.id.jc_coach_eval_des_tv));
        // The coach's picture list holds two items.
        assertEquals(2, ((ListView) a.findViewById(R.id.coach_detail_pic_lv)).getAdapter().getCount());

        a.findViewById(R.id.coach_detail_share_iv).performClick();
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("驾程APP分享http://203.0.113.10/jc/jc/coach/app/web/view/13800000001?id=5",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.jc_coach_apply_tv).performClick();
        Intent order = nextStarted(a);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("白云驾校", order.getStringExtra("driving_name"));
        // Apply passes the school's id, 6, to the order screen, not the coach id.
        assertEquals("6", order.getStringExtra("driving_id"));
        a.findViewById(R.id.jc_coach_seek_eval_btn).performClick();
        Intent all = nextStarted(a);
        assertEquals(EvaluateActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("5", all.getStringExtra("coach_id"));
    }

    @Test
    public void closesItsLoadingDialogWhenTheServerIsDown() throws Exception {
        // With the server stopped the request cannot connect, and the loading dialog must still
        // close after the toast.
        stopServer();
        Robolectric.buildActivity(CoachDetailActivity.class, new Intent().putExtra("coach_id", "5")).setup();
        waitForToast("服务器连接失败！请稍后重试");
        assertFalse(loading());
    }
}
