/*
 * Opens TaskDetailActivity with canned task replies and checks the texts shown() collects from the
 * screen. In the first test, a task with dates is reached by tapping the group's task tab, and
 * joining it sends a take request and swaps the join button for the user's own progress. In the
 * second test, a task without dates is set straight into RunGroupManager and opened with only a
 * groupID extra.
 */
package com.telmetia.seltavel.ui.activity.task;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivity;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivityTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Group tasks: a task opened from the group's task tab shows the group's distance against the
 * task's target; taking part sends the request for that group and shows the user's own progress.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

    /**
     * Supplies backend.server for canned replies and for reading back what the screen posts.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aRunningTaskIsTakenFromTheGroupsTaskTab() throws Exception {
        // This is the same pattern the server uses for startDate and finishDate, so the strings
        // built here match what the app parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // One day in milliseconds, as a long: 30 * day is 2,592,000,000, which would overflow an
        // int whose maximum is 2,147,483,647.
        long day = 24L * 3600 * 1000;
        // The start is 3 days ago and the finish 30 days ahead, a 33-day period. Three elapsed
        // days plus the start day give the expected 4/33.
        String start = format.format(new Date(System.currentTimeMillis() - 3 * day));
        String finish = format.format(new Date(System.currentTimeMillis() + 30 * day));
        // One DISTANCE task for g1 with a 100 km target, four participants and hasParticipant
        // false; that flag is why the join button must show.
        backend.server.put("www.api-host.example/api/v2/groups/g1/tasks", "{\"page\":0,\"groupTaskCommands\":["
                + "{\"groupId\":\"g1\",\"groupTaskUUID\":\"t1\",\"name\":\"百公里挑战\",\"imageUrl\":\"\",\"groupTaskType\":\"DISTANCE\","
                + "\"totalDistance\":100.0,\"startDate\":\"" + start + "\",\"finishDate\":\"" + finish + "\",\"amountOfParticipants\":4,\"hasParticipant\":false}]}");
        // current 12.5 against the 100.0 target gives the 12.5/100.0 km text; percentage 0.125 is
        // the same ratio.
        backend.server.put("www.api-host.example/api/v2/tasks/t1", "{\"groupTaskCommand\":{\"hasParticipant\":false},\"current\":12.5,\"percentage\":0.125}");
        RunGroupDetailActivity group = RunGroupDetailActivityTest.open(backend);
        final ListView tasks = (ListView) group.findViewById(R.id.runGroupDOAList);
        // The task list fills asynchronously; tapping before the single row exists would hit an
        // empty adapter.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return tasks.getAdapter().getCount() == 1;
            }
        });
        // Tapping row 0 starts the detail screen; the intent it fires is used to build
        // TaskDetailActivity_ below.
        tasks.performItemClick(null, 0, 0);
        final TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity_.class,
                shadowOf(group).getNextStartedActivity()).setup().get();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(task).contains("百公里挑战");
            }
        });
        // three days in, counting the start day; "now" is read on a 24-hour clock
        assertTrue(shown(task).toString(), shown(task).containsAll(java.util.Arrays.asList("12.5/100.0 km", "-", "4/33 天")));
        // Join shows because the detail reply says hasParticipant false.
        assertEquals(View.VISIBLE, task.findViewById(R.id.task_join).getVisibility());

        // Join sends the take request, then hides itself, which is the signal waited for below.
        task.findViewById(R.id.task_join).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return task.findViewById(R.id.task_join).getVisibility() == View.GONE;
            }
        });
        // The take body carries the group id and the current user's id.
        JSONObject taken = new JSONObject(backend.server.get("www.api-host.example/api/v2/tasks/t1/take"));
        assertEquals("g1", taken.getString("groupUUID"));
        assertEquals("u1", taken.getString("userUUID"));
        assertEquals(View.VISIBLE, task.findViewById(R.id.task_my_datas).getVisibility());
        // After joining, the user's own progress is expected to read 0%, separate from the group's
        // 12.5 km total shown above.
        assertEquals("0%", ((TextView) task.findViewById(R.id.tv_task_progress)).getText().toString());
        assertEquals("已完成", ((TextView) task.findViewById(R.id.task_did)).getText().toString());
    }

    @Test
    public void aTaskWithoutDatesOpensAndShowsNoLimit() throws Exception {
        // Opening the group sets up the group state before the task is put into RunGroupManager
        // directly. That task has no startDate or finishDate.
        RunGroupDetailActivityTest.open(backend);
        RunGroupManager.getInstance().setGroupTask(new Gson().fromJson("{\"groupId\":\"g1\",\"groupTaskUUID\":\"t2\","
                + "\"name\":\"长期挑战\",\"imageUrl\":\"\",\"groupTaskType\":\"DISTANCE\",\"totalDistance\":50.0}", GroupTaskCommand.class));
        // hasParticipant is true here, so the join step does not apply.
        backend.server.put("www.api-host.example/api/v2/tasks/t2", "{\"groupTaskCommand\":{\"hasParticipant\":true},\"current\":5.0,\"percentage\":0.1}");
        // Only the groupID extra is passed; the task itself comes from RunGroupManager.
        final TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity_.class,
                new Intent().putExtra("groupID", "g1")).setup().get();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(task).contains("长期挑战");
            }
        });
        // 没有起止日期的任务不限期：周期记 0 天，日期显示“不限”
        assertTrue(shown(task).toString(), shown(task).containsAll(java.util.Arrays.asList("0/0 天", "不限-不限")));
    }
}
