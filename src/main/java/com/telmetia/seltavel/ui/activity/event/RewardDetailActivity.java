/*
 * Shows the reward attached to the event held by EventManager: its name, description, extra
 * introduction and an image loaded over the network. If no event is stored, the views keep their
 * layout defaults.
 */
package com.telmetia.seltavel.ui.activity.event;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.seltavel.core.apiresponsecommands.EventCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.EventManager;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.reward_more_detail_layout)
public class RewardDetailActivity extends BaseActionBarActivity {
    private EventCommand eventCommand;
    @ViewById(R.id.reward_detail_image)
    NetworkImageView rewardImage;
    @ViewById(R.id.reward_name)
    TextView rewardName;
    @ViewById(R.id.reward_intro)
    TextView rewardIntro;
    @ViewById(R.id.reward_other_intro)
    TextView rewardOtherIntro;

    @AfterViews
    void init() {
        setActionBarTitle(R.string.event_more_detail_title);
        eventCommand = EventManager.getInstance().getEventCommandObject();
        // Only the event is checked for null. The reward returned by getRewardCommand is used
        // directly, so this screen expects the event to have a reward.
        if (eventCommand != null) {
            rewardName.setText(eventCommand.getRewardCommand().getName());
            rewardIntro.setText(eventCommand.getRewardCommand().getDescription());
            rewardOtherIntro.setText(eventCommand.getRewardCommand().getIntro());
            // NetworkImageView fetches the image through the ImageLoader created by RequestHelper.
            rewardImage.setImageUrl(eventCommand.getRewardCommand().getImageUrl(), RequestHelper.getInstance().createImageLoader());
        }
    }
}
