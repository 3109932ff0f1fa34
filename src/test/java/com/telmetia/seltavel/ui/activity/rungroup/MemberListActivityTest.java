/*
 * Walks from a group's detail to its member list and then to the invite screen, and checks that
 * the invite screen receives the group id and that each share button reacts. The group detail
 * comes from RunGroupDetailActivityTest.open. Each later screen is built from the intent the
 * screen before it started, so the clicks must happen in this order.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * Invite members: a member invites from the group's member list; the WeChat invitation first asks
 * for the group's join link and, with no WeChat on the device, says so; the QQ invitation shares
 * the app's link.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aMemberInvitesThroughWeChatAndQQ() throws Exception {
        // The join-link answer is stubbed before the WeChat button is clicked, because that click
        // asks the backend for the link.
        backend.server.put("www.sample-run.example/api/v2/wechat/generateLink/addUserToGroup", "{\"url\":\"http://h5.sample-run.example/join/g1\"}");
        RunGroupDetailActivity detail = RunGroupDetailActivityTest.open(backend);
        detail.findViewById(R.id.runGroupPeoPle).performClick();
        // The members screen is built from the intent the detail screen started, so its extras are
        // exactly what the detail screen sent.
        RunGroupMembersActivity members = Robolectric.buildActivity(RunGroupMembersActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(members).clickMenuItem(R.id.add);
        MemberListActivity invite = Robolectric.buildActivity(MemberListActivity_.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        // g1 is the group that open loads, carried through both started intents.
        assertEquals("g1", invite.mGroupuuid);

        invite.findViewById(R.id.wechat_layout).performClick();
        // The toast is polled with await rather than asserted at once, because it follows the link
        // request.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "没有安装微信，请安装".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // The QQ share is read back from ShareSDK's platform object, and only its title is
        // checked.
        invite.findViewById(R.id.qq_moment_layout).performClick();
        assertEquals("我刚新建了一个跑团。快来加入，一起约跑吧",
                ShareSDK.getPlatform(QQ.NAME).getLastShareParams().get("title"));
    }
}
