package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommitActivityTest extends AppTestBase {

    /** Lays the list out whole, so it can't scroll down; it lays out again only when notified. */
    private static void layOut(ListView lv) {
        lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
    }

    /** Page 1, a pull up, then page 2 must reach the list through its adapter's notification. */
    private static void pageTwice(ListView lv, View refreshLayout) throws Exception {
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(10, lv.getAdapter().getCount());
        layOut(lv);
        drag(refreshLayout, -200);
        idleFor(1000);
        waitFor(() -> lv.getCount() == 12);
        layOut(lv);
        assertEquals(12, lv.getChildCount());
    }

    @Test
    public void pagesTheSchoolsEvaluations() throws Exception {
        CommitActivity a = Robolectric.buildActivity(CommitActivity.class,
                new Intent().putExtra("driving_id", "1")).setup().get();
        pageTwice((ListView) a.findViewById(R.id.commit_lv), a.findViewById(R.id.commit_refresh_layout));
        assertEquals("用户评价（12）", text(a, R.id.commit_tv));
    }
}
