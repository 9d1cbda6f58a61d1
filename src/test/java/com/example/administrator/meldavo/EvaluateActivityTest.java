package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EvaluateActivityTest extends AppTestBase {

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
    public void pagesTheCoachsEvaluations() throws Exception {
        EvaluateActivity a = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("coach_id", "1")).setup().get();
        pageTwice((ListView) a.findViewById(R.id.evaluate_lv), a.findViewById(R.id.eval_refresh_layout));
    }
}
