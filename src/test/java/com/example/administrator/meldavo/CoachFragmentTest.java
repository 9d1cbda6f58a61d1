/*
 * Tests the coach tab once location resolves to the test city. The list shows only coaches in that
 * city, and a pull down reloads it with a new adapter. A pull up then appends page two for twelve
 * rows, and tapping the last row opens coach 12's detail.
 */
package com.example.administrator.meldavo;

import static com.example.administrator.meldavo.DrivingFragmentTest.located;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import meldavo.model.Coach;
import meldavo.utils.BasicUtils.Consts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = DrivingFragmentTest.GuiyangGeocoder.class)
public class CoachFragmentTest extends AppTestBase {

    @Test
    public void listsCoachesPagedAndOpensOne() throws Exception {
        // A coach in another city stays out of every page.
        JSONArray coaches = server.data().getJSONArray("coaches");
        // Adds a copy of the first coach with id 13 in another city. If the city filter let it
        // through, page two would bring thirteen rows and the check for twelve would fail.
        coaches.put(new JSONObject(coaches.getJSONObject(0).toString()).put("id", 13).put("city", "遵义市"));
        MainActivity activity = located();
        activity.findViewById(R.id.main_coach_tv).performClick();
        waitFor(() -> activity.findViewById(R.id.coach_item) != null);
        ListView lv = activity.findViewById(R.id.coach_item);
        // The list is only ready once the located city is set and the first adapter is attached.
        waitFor(() -> "贵阳".equals(Consts.currentUser.loca_city) && lv.getAdapter() != null);
        assertEquals("贵阳", text(activity, R.id.coach_place));
        ListAdapter first = lv.getAdapter();
        View pull = activity.findViewById(R.id.coach_refresh_layout);
        // A pull down, then the one-second refresh delay; the reloaded data arrives as a different
        // adapter object.
        drag(pull, 100);
        idleFor(1000);
        waitFor(() -> lv.getAdapter() != first);
        pullUpForPageTwo(lv, pull);
        assertEquals("胡教练", ((Coach) lv.getItemAtPosition(11)).getCoachNames());
        // Row 11, the twelfth and last, carries coach id 12.
        lv.performItemClick(lv.getChildAt(11), 11, 11);
        Intent next = nextStarted(activity);
        assertEquals(CoachDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("coach_id"));
    }
}
