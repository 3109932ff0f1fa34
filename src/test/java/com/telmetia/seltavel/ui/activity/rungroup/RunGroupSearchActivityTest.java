/*
 * Shows the recommended groups on the search screen, joins the public one, then runs a search
 * through the screen's SearchView and checks the result count and labels. The join is checked
 * twice: first by the posted body and the button losing its click listener, then by a freshly
 * drawn row that reads as joined. searchView walks the window's view tree to reach the SearchView
 * without an id.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Find and join a group: the search screen lists the recommended groups with their privacy and
 * member count, joins a public one at a tap (drawn again it stays joined), and counts the groups
 * a search finds.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGroupSearchActivityTest {

    private static final String GROUPS = "www.paceclub.example/api/v2/groups/";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aRecommendedPublicGroupIsJoinedAndASearchCountsItsResults() throws Exception {
        // g1 is public and not joined, so it gets the join button. g2 is already joined.
        backend.server.put(GROUPS + "recommendation?page=0&pageSize=10", "{\"content\":["
                + "{\"id\":\"g1\",\"name\":\"晨跑团\",\"groupPrivacy\":\"PUBLIC\",\"memberAmount\":12,\"isJoined\":false,\"isRequest\":false},"
                + "{\"id\":\"g2\",\"name\":\"夜跑团\",\"groupPrivacy\":\"PRIVATE\",\"memberAmount\":5,\"isJoined\":true,\"isRequest\":false}]}");
        backend.server.put(GROUPS + "search?page=0&pageSize=1000&searchWord=%E6%99%A8%E8%B7%91", "{\"content\":["
                + "{\"id\":\"g1\",\"name\":\"晨跑团\",\"groupPrivacy\":\"PUBLIC\",\"memberAmount\":12,\"isJoined\":true,\"isRequest\":false},"
                + "{\"id\":\"g3\",\"name\":\"晨跑二团\",\"groupPrivacy\":\"PROTECTED\",\"memberAmount\":7,\"isJoined\":false,\"isRequest\":true}]}");
        final RunGroupSearchActivity search = Robolectric.setupActivity(RunGroupSearchActivity_.class);

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Privacy maps to labels: PUBLIC to 公开, PRIVATE to 私密, and in the search answer
                // PROTECTED to 封闭. isJoined false gives + 加入, and true gives 已加入.
                return shown(search).containsAll(Arrays.asList("公开 · 12人", "私密 · 5人", "+ 加入", "已加入"));
            }
        });
        final ListView list = (ListView) search.findViewById(R.id.search_result_list);
        final TextView join = (TextView) list.getChildAt(0).findViewById(R.id.join);
        join.performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The wait needs both the posted body at the joinrequsts address and a join button
                // with no click listener left.
                return backend.server.get(GROUPS + "g1/joinrequsts") != null && !join.hasOnClickListeners();
            }
        });
        // 公开团直接加入，不问申请理由；按钮不再可点
        assertEquals("", new JSONObject(backend.server.get(GROUPS + "g1/joinrequsts")).getString("message"));
        // drawn again, the group reads as joined, not as requested
        View again = list.getAdapter().getView(0, null, list);
        // getView with no recycled view rebuilds row 0 from the adapter's data, so the joined
        // state must have reached that data and not only the old view.
        assertEquals("已加入", ((TextView) again.findViewById(R.id.join)).getText().toString());

        // Submitting the query sends 晨跑 percent-encoded as searchWord, which matches the key
        // stubbed above with pageSize 1000.
        searchView(search.getWindow().getDecorView()).setQuery("晨跑", true);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // 2 is the number of entries in the search answer.
                return shown(search).contains("为你找到2条结果");
            }
        });
        // g3 has isRequest true and isJoined false, so it shows 已申请.
        assertTrue(shown(search).containsAll(Arrays.asList("封闭 · 7人", "已申请")));
    }

    /**
     * Searches the view tree depth first. It returns the view itself if it is a SearchView,
     * otherwise the first match among its children in order, or null when none is found.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        // For a view that is not a ViewGroup, the loop condition fails at once, so leaves end the
        // search along their branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
