/*
 * Displays the full name and description of the challenge held by ChallengeManager on a screen of
 * its own, which the detail screen opens from its info area without passing any extras.
 */
package com.telmetia.seltavel.ui.activity.challenger;

import android.widget.TextView;

import com.seltavel.core.apiresponsecommands.ChallengeCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.ChallengeManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.challenge_more_detail_layout)
public class ChallengeMoreDetailActivity extends BaseActionBarActivity {
    @ViewById(R.id.challenge_more_title)
    TextView challengeTitle;
    @ViewById(R.id.challenge_intro)
    TextView challengeIntro;
    private ChallengeCommand challengeCommand;

    @AfterViews
    void init() {
        setActionBarTitle(R.string.event_more_detail_title);
        // The shared ChallengeManager entry is the only source of the challenge here, so it must
        // be set before this screen opens.
        challengeCommand = ChallengeManager.getInstance().getChallengeCommand();
        challengeTitle.setText(challengeCommand.getName());
        challengeIntro.setText(challengeCommand.getDescription());
    }
}
