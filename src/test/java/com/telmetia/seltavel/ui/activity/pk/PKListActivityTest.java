/*
 * Stubs the current and completed PK lists, with pk building each entry, opens the PK list and
 * waits until both tabs have rows. On the current tab it checks the waiting label and which side
 * marks the user. On the completed tab it checks the result tags, read through drawable, and
 * finally checks the detail intent started by clicking a row. rows finds each tab's ListView
 * through the fragment manager, so both tab fragments must already have views.
 */
package com.telmetia.seltavel.ui.activity.pk;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.fragment.pk.PKCompletedListFragment;
import com.telmetia.seltavel.ui.fragment.pk.PKCurrentListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Browse PKs: the current tab marks a challenge still waiting for the other group, the remaining
 * days and the side the user stands on; the finished tab marks the winner; a row opens its PK.
 */
@RunWith(RobolectricTestRunner.class)
public class PKListActivityTest {

    /**
     * Common prefix of the current and completed list paths.
     */
    private static final String PKS = "www.fitness-app.example/api/v4/runGroupPks/";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theTabsShowEachPKsStateAndARowOpensIt() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // p1 is unstarted with neither side joined; p2 has started, with the user joined on the
        // invitee side.
        backend.server.put(PKS + "current?page=0&pageSize=10", "{\"content\":["
                + pk("p1", "UNSTART", null, 7, false, false) + "," + pk("p2", "STARTED", null, 5, false, true) + "]}");
        // p3 is completed with the result DEFEAT.
        backend.server.put(PKS + "completed?page=0&pageSize=10", "{\"content\":[" + pk("p3", "COMPLETED", "DEFEAT", 0, false, false) + "]}");
        final PKListActivity list = Robolectric.setupActivity(PKListActivity_.class);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // 5天 shows only once p2's row is bound, and a child in the completed list shows
                // that the other tab has loaded too.
                return shown(list).contains("5天") && rows(list, PKCompletedListFragment.class).getChildCount() > 0;
            }
        });

        ListView current = rows(list, PKCurrentListFragment.class);
        View waiting = current.getChildAt(0);
        View running = current.getChildAt(1);
        // The unstarted row shows the waiting label, while the started row keeps that label
        // INVISIBLE.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.wait).getVisibility());
        assertEquals("等待接受", ((TextView) waiting.findViewById(R.id.wait)).getText().toString());
        assertEquals(View.INVISIBLE, running.findViewById(R.id.wait).getVisibility());
        // 用户站在受邀一方
        assertEquals(View.GONE, running.findViewById(R.id.icon_meL).getVisibility());
        assertEquals(View.VISIBLE, running.findViewById(R.id.icon_meR).getVisibility());

        View finished = rows(list, PKCompletedListFragment.class).getChildAt(0);
        // With DEFEAT, the inviter on the left gets tag_shibai and the invitee on the right gets
        // tag_shengli.
        assertEquals(R.drawable.tag_shibai, drawable(finished, R.id.tagL));
        assertEquals(R.drawable.tag_shengli, drawable(finished, R.id.tagR));

        // Clicking position 1 with id 1 picks the p2 row, so the detail intent must carry pkID p2.
        current.performItemClick(running, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PKListDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("p2", detail.getStringExtra("pkID"));
    }

    /**
     * Builds one PK entry. The result becomes JSON null when null and a quoted string otherwise.
     * The inviter is always g1 and the invitee g2, with leftJoined and rightJoined setting which
     * side the user has joined. isInviteePk, beginTime and endTime are fixed at false, 0 and 0.
     */
    private static String pk(String id, String status, String result, int days, boolean leftJoined, boolean rightJoined) {
        return "{\"id\":\"" + id + "\",\"runGroupPkStatus\":\"" + status + "\",\"runGroupPkResult\":" + (result == null ? "null" : "\"" + result + "\"")
                + ",\"remainingDays\":" + days + ",\"isInviteePk\":false,\"beginTime\":0,\"endTime\":0,"
                + "\"inviterRunGroup\":{\"id\":\"g1\",\"name\":\"晨跑团\",\"distance\":120.5,\"perCapitaDistance\":12.0,\"isJoined\":" + leftJoined + "},"
                + "\"inviteeRunGroup\":{\"id\":\"g2\",\"name\":\"夜跑团\",\"distance\":98.0,\"perCapitaDistance\":9.8,\"isJoined\":" + rightJoined + "}}";
    }

    /**
     * Returns the pk_list of the first fragment of the given tab class, which must already have a
     * view. If no such fragment is in the manager, the test fails with an AssertionError naming
     * the class.
     */
    private static ListView rows(PKListActivity list, Class<?> tab) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (ListView) fragment.getView().findViewById(R.id.pk_list);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, as Robolectric's shadow
     * records it, so it can be compared with R.drawable ids.
     */
    private static int drawable(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
