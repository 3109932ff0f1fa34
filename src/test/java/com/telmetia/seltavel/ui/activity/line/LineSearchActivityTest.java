/*
 * Checks that moving the route search map sends the visible area to the route search endpoint. The
 * test starts the screen, idles the main looper, moves the camera to a new centre and waits until
 * a request body for the search is recorded. It then checks that each of the four corners lies on
 * the expected side of that centre.
 */
package com.telmetia.seltavel.ui.activity.line;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Finding routes: moving the map asks for the routes inside the visible area, whose four corners
 * lie around the map's new centre.
 */
@RunWith(RobolectricTestRunner.class)
public class LineSearchActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void movingTheMapSearchesTheVisibleArea() throws Exception {
        LineSearchActivity search = Robolectric.setupActivity(LineSearchActivity.class);
        // Runs the work posted during setup before the map is read.
        shadowOf(Looper.getMainLooper()).idle();
        AMap map = ((MapView) search.findViewById(R.id.map)).getMap();
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.25, 120.15)));

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // get stays null until the screen has sent the search request, so this waits for
                // it.
                return backend.server.get("www.stride-api.example/api/v5/runline/search/list") != null;
            }
        });
        JSONObject area = new JSONObject(backend.server.get("www.stride-api.example/api/v5/runline/search/list"));
        // North corners must lie above the centre latitude 30.25 and south corners below it.
        assertTrue(area.getDouble("nwLatitude") > 30.25 && area.getDouble("swLatitude") < 30.25);
        assertTrue(area.getDouble("neLatitude") > 30.25 && area.getDouble("seLatitude") < 30.25);
        // West corners must lie below the centre longitude 120.15 and east corners above it; the
        // key names are read with the Longtitude spelling the request uses.
        assertTrue(area.getDouble("nwLongtitude") < 120.15 && area.getDouble("neLongtitude") > 120.15);
        assertTrue(area.getDouble("swLongtitude") < 120.15 && area.getDouble("seLongtitude") > 120.15);
    }
}
