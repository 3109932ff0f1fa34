/*
 * Checks that searching activities by keyword lists the nearby results and shows each creator
 * message as expected. Both tests go through search, which pins the last known location, clears
 * the mine flag, stubs the nearby-search URL with a message chosen by the test, starts the search
 * screen and fires a search intent. The first test reads the group name of the first group row.
 * The second builds that group's view, then the first row of its nested list, and reads the
 * creator message text.
 */
package com.telmetia.seltavel.ui.activity.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityNearListGroup;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.querymanager.ActivityQManager;

import java.lang.reflect.Constructor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivitySearchTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void nearbyActivitiesMatchingTheKeywordAreListed() throws Exception {
        // The backslash-escaped quotes become literal quote characters in the stubbed JSON, so the
        // message has the quoted place in the middle, followed by more text.
        ListView list = search("李雷#城市夜跑#在\\\"外滩\\\"集合");
        assertEquals("附近", ((ActivityNearListGroup) list.getAdapter().getItem(0)).getGroupName());
    }

    @Test
    public void aCreatorMessageEndingInTheQuotedPlaceIsShown() throws Exception {
        // Here the message ends right after the closing quote, and the expected row text has both
        // quotes removed.
        ListView list = search("李雷#城市夜跑#在\\\"外滩\\\"");
        // getView with a null convertView inflates a fresh group row, whose nested list holds that
        // group's activities.
        View group = list.getAdapter().getView(0, null, list);
        ListView children = (ListView) group.findViewById(R.id.activitylist);
        View row = children.getAdapter().getView(0, null, children);
        assertEquals("李雷#城市夜跑#在外滩", ((TextView) row.findViewById(R.id.creat)).getText().toString());
    }

    private ListView search(String message) throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // Latitude 31.2 and longitude 121.5 reappear as lat and lng in the stubbed URL, so the
        // request only matches if the screen sends this fix.
        Location fix = new Location("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // the location stand-in makes its fixes itself; the test hands one to AMapHelper as the last fix
        Constructor<AMapLocation> fromFix = AMapLocation.class.getDeclaredConstructor(Location.class);
        fromFix.setAccessible(true);
        AMapHelper.getInstance().setLoaction(fromFix.newInstance(fix));
        // The flag is set before the screen starts, so the search runs with mine false when the
        // stubbed nearby URL is requested.
        ActivityQManager.getInstance().setMine(false);
        backend.server.put("www.joggerapp.example/api/v2/activities/nears?page=0&pageSize=20"
                        + "&seach=%E5%A4%9C%E8%B7%91&lat=31.2&lng=121.5",
                "{\"content\":[{\"groupName\":\"附近\",\"activityNear\":[{\"id\":\"a1\",\"name\":\"城市夜跑\","
                        + "\"message\":\"" + message + "\",\"nearDistance\":1200}]}]}");
        ActivitySearch search = Robolectric.setupActivity(ActivitySearch_.class);

        // doSearchQuery is called directly with a search intent instead of typing, and the query
        // carries spaces around the keyword.
        search.doSearchQuery(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " 夜跑 "));
        final ListView list = (ListView) search.findViewById(R.id.search_activity_list);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Unlike the members test, getAdapter is not checked for null here, so the list
                // must already have an adapter when the screen is set up.
                return list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }
}
