package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsActivityTest extends AppTestBase {

    @Test
    public void pullsUpForTheSecondPage() throws Exception {
        loginAs("13800000001", "张三", "0");
        NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
        final ListView lv = (ListView) activity.findViewById(R.id.news_item);
        waitFor(() -> lv.getAdapter() != null);
        layOut(lv);
        assertEquals(10, lv.getChildCount());
        drag(activity.findViewById(R.id.news_refresh_layout), -100);
        idleFor(1000);
        waitFor(() -> lv.getAdapter().getCount() > 10);
        assertEquals(12, lv.getAdapter().getCount());
        layOut(lv);
        assertEquals(12, lv.getChildCount());
    }

    // Tall enough for every row, so the list can't scroll down.
    private static void layOut(View lv) {
        lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
    }
}
