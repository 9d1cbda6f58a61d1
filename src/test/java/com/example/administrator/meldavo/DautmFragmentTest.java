/*
 * Tests the articles tab and the article detail screen. All twelve articles list at once. A tap on
 * the last row after a pause and resume opens the detail for id 12. The detail loads the bundled
 * Data.html, and its JavaScript bridge named android must return that article's description from
 * getJson. A second test checks that a missing article and a stopped server each close the loading
 * dialog after their toast.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class DautmFragmentTest extends AppTestBase {

    @Test
    public void listsAllArticlesAndShowsOne() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_dautm_tv).performClick();
        waitFor(() -> main.findViewById(R.id.dautm_lv) != null);
        ListView lv = main.findViewById(R.id.dautm_lv);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(12, lv.getCount());
        assertEquals("资讯", text(main, R.id.fg_tv));
        // Back from a detail screen the list reloads; a row tapped before the reload answers is the one shown.
        controller.pause().resume();
        lv.performItemClick(null, 11, 11);
        Intent next = nextStarted(main);
        assertEquals(InfoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("info_id"));

        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, next).setup().get();
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.info_detail_wv));
        // The bridge appears only after the article reply is applied, so its presence marks the
        // load as done.
        waitFor(() -> web.getJavascriptInterface("android") != null);
        assertEquals("file:///android_asset/Data.html", web.getLastLoadedUrl());
        Object bridge = web.getJavascriptInterface("android");
        // The bridge is called through reflection, and setAccessible lets the call through even if
        // its class is not public.
        Method getJson = bridge.getClass().getMethod("getJson");
        getJson.setAccessible(true);
        // Index 11 in the server's articles is the article with id 12.
        assertEquals(server.data().getJSONArray("articles").getJSONObject(11).getString("description"),
                getJson.invoke(bridge));
    }

    @Test
    public void articleDetailClosesItsLoadingDialogWhenTheArticleCantBeHad() throws Exception {
        // No article has id 99, so the reply reports failure and the data-failure toast shows.
        Robolectric.buildActivity(InfoDetailActivity.class, new Intent().putExtra("info_id", "99")).setup();
        waitForToast("服务器获取数据失败，请重试！");
        assertFalse(loading());
        stopServer();
        Robolectric.buildActivity(InfoDetailActivity.class, new Intent().putExtra("info_id", "1")).setup();
        waitForToast("服务器连接失败！请稍后重试");
        assertFalse(loading());
    }
}
