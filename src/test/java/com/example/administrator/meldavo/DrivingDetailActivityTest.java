/*
 * Tests the school detail screen; open logs in with a chosen sign flag, starts the screen for a
 * school id and waits until the name fills. The first test checks the school's fields, rating,
 * type and picture lists, first evaluation and introduction bridge. It also checks that calling
 * needs the phone permission and that apply and the evaluation link pass the school on. The other
 * tests cover a school with no evaluations and a signed-up user, a star field that does not parse,
 * and a reply that arrives after the screen is destroyed.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class DrivingDetailActivityTest extends AppTestBase {

    private static DrivingDetailActivity open(String id, String signFlag) throws Exception {
        loginAs("13800000001", "张三", signFlag);
        final DrivingDetailActivity a = Robolectric.buildActivity(DrivingDetailActivity.class,
                new Intent().putExtra("driving_id", id)).setup().get();
        waitFor(() -> text(a, R.id.dd_name_tv).length() > 0);
        return a;
    }

    @Test
    public void showsTheSchoolCallsAppliesAndOpensTheEvaluations() throws Exception {
        DrivingDetailActivity a = open("1", "0");
        // Sign flag 0 labels the button as open for sign-up, and this school's evaluation count
        // shows in brackets as 12.
        assertEquals("立即报名", text(a, R.id.dd_apply_tv));
        assertEquals("贵阳市金阳南路11号", text(a, R.id.dd_loc_tv));
        assertEquals("(12)", text(a, R.id.dd_commit_num_tv));
        // The rating bar shows the school's star value, 4 here, to within 0.01.
        assertEquals(4f, ((RatingBar) a.findViewById(R.id.dd_commit_rb)).getRating(), 0.01);
        assertEquals(2, ((ListView) a.findViewById(R.id.dd_type_lv)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.dd_show_hlv)).getAdapter().getItemCount());
        assertEquals("郑十", text(a, R.id.first_comment_name));
        assertEquals("时间安排灵活", text(a, R.id.first_comment_evaluate));
        assertEquals("2016-12-16", text(a, R.id.first_comment_date));
        ShadowWebView wv = shadowOf((WebView) a.findViewById(R.id.dd_introduce_wv));
        assertEquals("file:///android_asset/Data.html", wv.getLastLoadedUrl());
        // The introduction uses the same bridge as articles, so getJson must return the school's
        // description.
        Object bridge = wv.getJavascriptInterface("android");
        assertEquals(server.data().getJSONArray("schools").getJSONObject(0).getString("description"),
                bridge.getClass().getMethod("getJson").invoke(bridge));

        // Without the CALL_PHONE permission the tap starts nothing. Once the permission is
        // granted, the same tap starts an ACTION_CALL intent for the school's number.
        a.findViewById(R.id.dd_call).performClick();
        assertNull(nextStarted(a));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.dd_call).performClick();
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0851-86000001", call.getDataString());

        a.findViewById(R.id.dd_apply).performClick();
        Intent order = nextStarted(a);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("金阳驾校", order.getStringExtra("driving_name"));
        assertEquals("1", order.getStringExtra("driving_id"));
        a.findViewById(R.id.dd_seek_commit_tv).performClick();
        Intent all = nextStarted(a);
        assertEquals(CommitActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("1", all.getStringExtra("driving_id"));
    }

    @Test
    public void showsNoEvaluationsAndASignedUpUser() throws Exception {
        // Sign flag 1 labels the button as already signed up. School 6 has no evaluations, so the
        // empty note shows and the evaluation block is gone.
        DrivingDetailActivity a = open("6", "1");
        assertEquals("已报名", text(a, R.id.dd_apply_tv));
        assertEquals("(0)", text(a, R.id.dd_commit_num_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.eval_no_commit_tv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.eval_info_ll).getVisibility());
    }

    @Test
    public void closesItsLoadingDialogOnABadFieldAndOutlivesBeingLeft() throws Exception {
        loginAs("13800000001", "张三", "0");
        // A star value that is not a number makes parsing the reply fail, so the data-failure
        // toast must show and the loading dialog must close.
        server.data().getJSONArray("schools").getJSONObject(0).put("jxPlStar", "很好");
        Robolectric.buildActivity(DrivingDetailActivity.class, new Intent().putExtra("driving_id", "1")).setup();
        waitForToast("服务器获取数据失败，请重试！");
        assertFalse(loading());

        ActivityController<DrivingDetailActivity> left;
        synchronized (server) { // the stand-in's lock keeps the reply back until the screen is gone
            left = Robolectric.buildActivity(DrivingDetailActivity.class, new Intent().putExtra("driving_id", "2")).setup();
            left.pause().stop().destroy();
        }
        // The held reply must still reach the destroyed screen's views without throwing; the name
        // filling in shows that the handler ran.
        waitFor(() -> text(left.get(), R.id.dd_name_tv).length() > 0);
    }
}
