package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class DautmFragmentTest extends AppTestBase {

    @Test
    public void listsAllArticlesAndShowsOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_dautm_tv).performClick();
        waitFor(() -> main.findViewById(R.id.dautm_lv) != null);
        ListView lv = main.findViewById(R.id.dautm_lv);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(12, lv.getCount());
        assertEquals("资讯", text(main, R.id.fg_tv));
        lv.performItemClick(null, 11, 11);
        Intent next = nextStarted(main);
        assertEquals(InfoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("info_id"));

        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, next).setup().get();
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.info_detail_wv));
        waitFor(() -> web.getJavascriptInterface("android") != null);
        assertEquals("file:///android_asset/Data.html", web.getLastLoadedUrl());
        Object bridge = web.getJavascriptInterface("android");
        Method getJson = bridge.getClass().getMethod("getJson");
        getJson.setAccessible(true);
        assertEquals(server.data().getJSONArray("articles").getJSONObject(11).getString("description"),
                getJson.invoke(bridge));
    }
}
