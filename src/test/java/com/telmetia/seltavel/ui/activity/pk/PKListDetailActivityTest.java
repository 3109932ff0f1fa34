/*
 * Covers the PK detail for PK p1 under the plain platform Application, opened each time from an
 * intent carrying pkID p1. One test loads a started PK with both groups' scores and rank lists.
 * The other two load an unstarted PK through openUnstartedPK, which also stubs the user's created
 * groups; the single created group decides whether accept and refuse or withdraw is offered. The
 * accept and withdraw tests click the offered button, wait for the screen to react, and check that
 * the matching accept or cancel path was recorded. text and firstRow read values from views and
 * from the contribution adapter.
 */
package com.telmetia.seltavel.ui.activity.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PKListDetailActivityTest {

    /**
     * Path of PK p1; the rank stubs append to it.
     */
    private static final String PK = "www.fitness-app.example/api/v4/runGroupPks/p1";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void bothGroupsScoresAndContributionsAreShown() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        // Neither group has isJoined set, so the user stands on no side yet and the stand control
        // should show.
        backend.server.put(PK, "{\"id\":\"p1\",\"runGroupPkStatus\":\"STARTED\",\"remainingDays\":3,"
                + "\"inviterRunGroup\":{\"id\":\"g1\",\"name\":\"晨跑团\",\"distance\":120.5,\"perCapitaDistance\":12.0,\"isJoined\":false},"
                + "\"inviteeRunGroup\":{\"id\":\"g2\",\"name\":\"夜跑团\",\"distance\":98.0,\"perCapitaDistance\":9.8,\"isJoined\":false}}");
        // The inviter list has two members and the invitee list has one.
        backend.server.put(PK + "/inviterRank", "{\"content\":[{\"id\":\"u2\",\"name\":\"李雷\",\"totalDistance\":20.5},"
                + "{\"id\":\"u3\",\"name\":\"韩梅梅\",\"totalDistance\":18.0}]}");
        backend.server.put(PK + "/inviteeRank", "{\"content\":[{\"id\":\"u4\",\"name\":\"王芳\",\"totalDistance\":30.0}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKListDetailActivity_.class).putExtra("pkID", "p1");
        final PKListDetailActivity detail = Robolectric.buildActivity(PKListDetailActivity_.class, intent).setup().get();

        final ListView contributions = (ListView) detail.findViewById(R.id.pk_contribution_list);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The first contribution row pairs the top inviter member on the left with the top
                // invitee member on the right. The wait covers the PK response and both rank
                // responses.
                return "剩余3天".equals(text(detail.findViewById(R.id.pk_state)))
                        && "王芳".equals(text(firstRow(contributions).findViewById(R.id.nameR)))
                        && "李雷".equals(text(firstRow(contributions).findViewById(R.id.nameL)));
            }
        });
        assertEquals("晨跑团", text(detail.findViewById(R.id.pk_name_l)));
        assertEquals("夜跑团", text(detail.findViewById(R.id.pk_name_r)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pk_stand).getVisibility());
        // The count of 2 matches the longer of the two rank lists, 2 against 1.
        assertEquals(2, contributions.getAdapter().getCount());
    }

    /**
     * 一场未开始的PK：晨跑团(g1)向夜跑团(g2)发起；当前用户创建的跑团是 createdGroup
     */
    private PKListDetailActivity openUnstartedPK(String createdGroup) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put(PK, pk("UNSTART"));
        // The user's created groups hold only createdGroup, flagged as creator; which side of the
        // PK it matches decides the buttons shown.
        backend.server.put("www.paceclub.example/api/v3/groups/created?page=0&pageSize=1000",
                "{\"content\":[{\"id\":\"" + createdGroup + "\",\"name\":\"我的跑团\",\"isCreator\":true}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKListDetailActivity_.class).putExtra("pkID", "p1");
        // The activity is returned right after setup, so callers must wait for the stubbed
        // responses themselves.
        return Robolectric.buildActivity(PKListDetailActivity_.class, intent).setup().get();
    }

    /**
     * Minimal PK entry for p1 with the given status: seven days left, inviter g1 and invitee g2,
     * no side joined and no distances.
     */
    private static String pk(String status) {
        return "{\"id\":\"p1\",\"runGroupPkStatus\":\"" + status + "\",\"remainingDays\":7,"
                + "\"inviterRunGroup\":{\"id\":\"g1\",\"name\":\"晨跑团\",\"isJoined\":false},"
                + "\"inviteeRunGroup\":{\"id\":\"g2\",\"name\":\"夜跑团\",\"isJoined\":false}}";
    }

    @Test
    public void theChallengedGroupsCreatorAcceptsAnUnstartedPK() throws Exception {
        // g2 is the invitee, so its creator is offered accept and refuse but not withdraw.
        final PKListDetailActivity detail = openUnstartedPK("g2");
        final View accept = detail.findViewById(R.id.pk_accept);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return accept.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pk_refuse).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pk_withdraw).getVisibility());

        // 接受后服务器上的PK已开始
        backend.server.put(PK, pk("STARTED"));
        accept.performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Seven days left shows only after the detail reloads the PK, which the stub now
                // marks as STARTED.
                return "剩余7天".equals(text(detail.findViewById(R.id.pk_state)));
            }
        });
        // A recorded entry for the accept path shows the accept request went out.
        assertNotNull(backend.server.get("www.paceclub.example/api/v3/runGroupPks/p1/accept"));
        assertEquals(View.GONE, accept.getVisibility());
        assertTrue(ShadowToast.showedToast("接受成功"));
    }

    @Test
    public void theChallengersCreatorWithdrawsAnUnstartedPK() throws Exception {
        // g1 is the inviter, so its creator gets withdraw and not accept.
        final PKListDetailActivity detail = openUnstartedPK("g1");
        final View withdraw = detail.findViewById(R.id.pk_withdraw);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return withdraw.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, detail.findViewById(R.id.pk_accept).getVisibility());

        // refusePlainHttp is called only before the withdraw click, so it is in force for the
        // cancel request and not for the earlier loads.
        backend.refusePlainHttp();
        withdraw.performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.showedToast("撤回成功");
            }
        });
        // The cancel path must already be recorded by the time the success toast has shown.
        assertNotNull(backend.server.get("www.fitness-app.example/api/v3/runGroupPks/p1/cancel"));
    }

    /**
     * Builds row 0 afresh through the adapter with no view to reuse, so it works even before the
     * ListView has laid out any children.
     */
    private static View firstRow(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Text of a view that must be a TextView; any other view fails the cast.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
