/*
 * Tests choosing a city with the device located by the shadow geocoder. Tapping the place label on
 * the main screen opens the city picker with the located city. Picking the first row sets the
 * user's selected city. Both labels keep their values through a pause and resume.
 */
package com.example.administrator.meldavo;

import static com.example.administrator.meldavo.DrivingFragmentTest.located;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import meldavo.utils.BasicUtils.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Installs the shadow geocoder, so the main screen's location lookup resolves to the test city.
 */
@Config(shadows = DrivingFragmentTest.GuiyangGeocoder.class)
public class CitySelectActivityTest extends AppTestBase {

    @Test
    public void choosesTheTargetCity() throws Exception {
        MainActivity main = located();
        waitFor(() -> "贵阳".equals(text(main, R.id.ds_place)));
        main.findViewById(R.id.ds_place).performClick();
        Intent next = nextStarted(main);
        assertEquals(CitySelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("贵阳", next.getStringExtra("loc_city"));

        ActivityController<CitySelectActivity> controller =
                Robolectric.buildActivity(CitySelectActivity.class, next).setup();
        CitySelectActivity city = controller.get();
        assertEquals("贵阳", text(city, R.id.city_location_city_tv));
        assertEquals("贵阳", text(city, R.id.city_aim_city_tv));
        ListView lv = city.findViewById(R.id.city_lv);
        // The first row gives the full city name, which goes into selected_city and the target
        // label, while the location label keeps the short name.
        lv.performItemClick(null, 0, 0);
        assertEquals("贵阳市", Consts.currentUser.selected_city);
        assertEquals("贵阳市", text(city, R.id.city_aim_city_tv));
        // Pausing and resuming must not reset either label.
        controller.pause().resume();
        assertEquals("贵阳", text(city, R.id.city_location_city_tv));
        assertEquals("贵阳市", text(city, R.id.city_aim_city_tv));
    }
}
