/*
 * Checks that the evaluation screen for coach id 1 shows a first page, then loads a second one
 * when its refresh layout is pulled up.
 */
package com.example.administrator.meldavo;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EvaluateActivityTest extends AppTestBase {

    @Test
    public void pagesTheCoachsEvaluations() throws Exception {
        EvaluateActivity a = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("coach_id", "1")).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.evaluate_lv);
        waitFor(() -> lv.getAdapter() != null);
        pullUpForPageTwo(lv, a.findViewById(R.id.eval_refresh_layout));
    }
}
