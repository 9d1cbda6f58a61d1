/*
 * Tests the driving-school tab of MainActivity against the test server. With a network fix and a
 * geocoder shadow that returns the locality 贵阳市, the screen shows 贵阳 and stores it as the selected
 * city. The list can then be refreshed and paged, and tapping a row opens the detail screen with
 * that school's id. With no fix, a toast appears and the city is left as a single space. A reply
 * that arrives after the activity is destroyed must not reach the default uncaught exception
 * handler.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import meldavo.model.Driving;
import meldavo.utils.BasicUtils.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Applies the geocoder shadow to every test in the class, so any locality lookup gets the same
 * answer whatever the coordinates.
 */
@Config(shadows = DrivingFragmentTest.GuiyangGeocoder.class)
public class DrivingFragmentTest extends AppTestBase {

    /**
     * Ignores the coordinates and max and always returns one Address with a non-null locality.
     */
    @Implements(Geocoder.class)
    public static class GuiyangGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("贵阳市");
            return Collections.singletonList(address);
        }
    }

    /**
     * Gives the network provider a last known location before the activity is built, so a
     * last-known-location lookup during startup finds a fix. A new Location has coordinates 0,0,
     * which the shadow ignores.
     */
    static MainActivity located() {
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsTheLocatedCitysSchoolsPagedAndOpensOne() throws Exception {
        MainActivity activity = located();
        ListView lv = activity.findViewById(R.id.ds_item);
        // The city label and the first page are awaited together because either may be set first.
        waitFor(() -> "贵阳".equals(text(activity, R.id.ds_place)) && lv.getAdapter() != null);
        assertEquals("贵阳", Consts.currentUser.selected_city);
        // The adapter is kept so the refresh below can be detected by the adapter being replaced.
        ListAdapter first = lv.getAdapter();
        View pull = activity.findViewById(R.id.driving_refresh_layout);
        drag(pull, 100);
        idleFor(1000);
        // Time is let pass before the wait so the refresh started by the drag can finish.
        waitFor(() -> lv.getAdapter() != first);
        assertEquals("白云驾校", ((Driving) lv.getItemAtPosition(4)).getName());
        pullUpForPageTwo(lv, pull);
        assertEquals("息烽驾校", ((Driving) lv.getItemAtPosition(11)).getName());
        // The position and row id passed are both 11, but the expected extra is 14. The check
        // therefore fails if either value were simply passed on.
        lv.performItemClick(lv.getChildAt(11), 11, 11);
        Intent next = nextStarted(activity);
        assertEquals(DrivingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14", next.getStringExtra("driving_id"));
    }

    @Test
    public void saysSoWhenNotLocated() throws Exception {
        // No provider is given a fix in this test, so no city is found.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForToast("获取定位信息为空！");
        // The expected value is a single space, not an empty string.
        assertEquals(" ", Consts.currentUser.selected_city);
    }

    @Test
    public void aReplyAfterTheScreenIsGoneCrashesNothing() throws Exception {
        // A one-slot array lets the lambda record the throwable, since a captured local can't be
        // reassigned.
        Throwable[] crash = new Throwable[1];
        // The previous handler is saved and restored in finally, so later tests keep it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ListView lv;
            // The stand-in answers under its own lock: holding it keeps the reply back until the screen is gone.
            synchronized (server) {
                ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
                lv = controller.get().findViewById(R.id.ds_item);
                // Destroying the activity inside the lock means the screen is gone before any
                // reply is delivered.
                controller.pause().stop().destroy();
            }
            // Waits until either the late reply fills the detached list or something is thrown;
            // only the first outcome passes.
            waitFor(() -> lv.getAdapter() != null || crash[0] != null);
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
