/*
 * Opens a group's detail through its action intent, then checks the header figures and both task
 * tabs as derived from the group and task JSON, and the intent that starts the members screen.
 * Other tests in this package call the static open helper to reach a loaded detail screen before
 * going further. They rely on its stubbed group g1, its signed-in user u1 and its wait on the
 * header line.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

import java.util.Arrays;
import java.util.List;

/**
 * Group detail: the header shows the group's weekly distance, the per-member average and this
 * month's clock-ins from the detail, the task tab lists the group's tasks, and "my challenges"
 * keeps only those the user takes part in.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGroupDetailActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Opens group g1 as the group lists do, by the detail action, and waits for its header. */
    public static RunGroupDetailActivity open(BackendRule backend) throws Exception {
        // Initialises the shared image loader with the application before the detail screen, which
        // is given an icon URL, is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        // The group answer gives memberAmount 3, weekKm 125 and monthClockCount 2, and its state
        // marks u1 as joined, creator and manager. The header line waited on below combines
        // groupNumber 1001 with memberAmount 3.
        backend.server.put("www.paceclub.example/api/v2/groups/g1", "{\"id\":\"g1\",\"groupNumber\":\"1001\",\"name\":\"晨跑团\",\"icon\":\"http://img.example/g1.png\","
                + "\"groupPrivacy\":\"PUBLIC\",\"memberAmount\":3,\"weekKm\":125,\"monthClockCount\":2,"
                + "\"state\":{\"isJoined\":true,\"isCreator\":true,\"isManager\":true}}");
        // The intent carries only the action and the groupID extra, as the group lists send it.
        Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO").putExtra("groupID", "g1");
        // Resolving through the package manager finds the activity declared for the action, and
        // setting that component makes Robolectric build that exact activity. If the action were
        // not declared, the component would be null.
        Intent resolved = new Intent(intent).setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        final RunGroupDetailActivity detail = Robolectric.buildActivity(RunGroupDetailActivity_.class, resolved).setup().get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(detail).contains("ID:1001 | 成员:3 人");
            }
        });
        return detail;
    }

    @Test
    public void theHeaderAndTheTaskTabsShowWhatTheGroupComputes() throws Exception {
        // The tasks are stubbed before open, so the request the detail screen makes finds them.
        // Only the TIMES task has hasParticipant true.
        backend.server.put("www.api-host.example/api/v2/groups/g1/tasks", "{\"page\":0,\"groupTaskCommands\":["
                + "{\"groupId\":\"g1\",\"name\":\"百公里挑战\",\"groupTaskType\":\"DISTANCE\",\"totalDistance\":100.26,"
                + "\"startDate\":\"2026-12-01 08:00:00\",\"finishDate\":\"2026-12-08 20:00:00\",\"amountOfParticipants\":4,\"hasParticipant\":false},"
                + "{\"groupId\":\"g1\",\"name\":\"每日五公里\",\"groupTaskType\":\"TIMES\",\"distanceForEachTime\":5,\"timeForEachRunningTime\":30.9,"
                + "\"times\":10,\"startDate\":\"2026-12-01 08:00:00\",\"finishDate\":\"2026-12-31 08:00:00\",\"amountOfParticipants\":2,\"hasParticipant\":true}]}");
        final RunGroupDetailActivity detail = open(backend);

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(detail).contains("百公里挑战");
            }
        });
        // The expected figures work out as follows: 125 shows as 125.0km, 100.26 as 100.3km with
        // one decimal, 5 as 5.0km, and 30.9 minutes as 30min with the fraction dropped. Spans of
        // seven and a half days and of thirty days show as 7天 and 30天.
        List<String> shown = shown(detail);
        // 人均 125/3 保留两位；本月打卡 2 人
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("晨跑团", "125.0km", "41.67km", "2人")));
        // 总里程任务只显示总距离，次数任务显示每次距离、时长与次数
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("100.3km", "7天", "已有4人参与", "参与挑战",
                "5.0km", "30min", "10次", "30天", "已参与")));

        // The right tab keeps only the tasks the user takes part in, so 每日五公里 stays and 百公里挑战,
        // with hasParticipant false, drops out.
        detail.findViewById(R.id.runGroupDOAright).performClick();
        shown = shown(detail);
        assertTrue(shown.contains("每日五公里"));
        assertFalse(shown.contains("百公里挑战"));

        detail.findViewById(R.id.runGroupPeoPle).performClick();
        Intent members = shadowOf(detail).getNextStartedActivity();
        assertEquals(RunGroupMembersActivity_.class.getName(), members.getComponent().getClassName());
        // isJoined is forwarded as true, matching the state the stub gives for the group.
        assertTrue(members.getBooleanExtra("isJoined", false));
    }
}
