/*
 * Sets up user u1 and puts canned answers on the backend server for the runner grade and for the
 * paces and tracks of run r1. It then opens the outdoor detail activity with an uploaded track.
 * The test waits until the grade message and the last split time appear, then checks the run
 * figures and each kilometre's pace and cumulative time.
 */
package com.telmetia.seltavel.ui.activity.run;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.TrackManager;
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
 * The detail of an uploaded outdoor run, opened from the history as RunRecordsFragment opens it:
 * its figures, the runner's grade from the server, and the splits fetched for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunOutdoorDetailActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void uploadedRunShowsItsFiguresGradeAndSplits() throws Exception {
        User user = UserManager.getInstance().getUser();
        user.setUserUUID("u1");
        user.setGender("FEMALE");
        user.setHeight(165);
        user.setWeight(55);
        // grade 3 is expected to produce the message 继续加油，点亮精英跑者！ on screen.
        backend.server.put("www.api-host.example/api/v5/runner/grade/u1", "{\"grade\":3}");
        // Two splits of 330000 ms and 300000 ms give paces of 5'30'' and 5'00'' and cumulative
        // times of 00:05:30 and 00:10:30.
        backend.server.put("www.api-service.example/api/v2/users/u1/runs/r1/paces?page=0&pageSize=10000",
                "{\"content\":[{\"kilometerNum\":1,\"time\":330000},{\"kilometerNum\":2,\"time\":300000}],\"last\":true}");
        // An empty track list answers the tracks request for r1.
        backend.server.put("www.api-service.example/api/v3/runs/r1/tracks", "{\"tracks\":[]}");
        Track track = new Track();
        // setUserId carries r1 here, the run id used in the paces and tracks keys above.
        track.setUserId("r1");
        track.setBeginTime(1457136000000L);
        // The distance 2.5 is expected on screen as 2.5.
        track.setMovingDistance(2.5);
        // 900000 ms is 900 s, shown as 00:15:00; over 2.5 km that is 360 s per km, shown as
        // 6'00''.
        track.setSimulateTime(900000L);
        track.setConsumeCalorie(180.0);
        track.setStepNumber(2700);
        // An upload value of 1 marks the track as already uploaded.
        track.setUpload(1);
        track.setPlace(TrackManager.PLACE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunOutdoorDetailActivity_.class)
                .putExtra("userName", "韩梅梅").putExtra("userUUID", "u1").putExtra("userUrl", "")
                .putExtra("track", track).putExtra("isFinishRun", false).putExtra("isOutDoor", true);
        final RunOutdoorDetailActivity detail = Robolectric.buildActivity(RunOutdoorDetailActivity_.class, intent)
                .setup().get();
        // Waiting on 00:10:30, the end time of the second split, means the paces answer has been
        // rendered before the checks below.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(detail).containsAll(Arrays.asList("继续加油，点亮精英跑者！", "00:10:30"));
            }
        });
        List<String> texts = shown(detail);
        // 900 s over 2.5 km
        assertTrue(texts.toString(), texts.contains("2.5") && texts.contains("00:15:00") && texts.contains("6'00''/"));
        // the fetched splits: the pace of each kilometre and the time run by its end
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("5'30''", "00:05:30", "5'00''", "00:10:30")));
    }
}
