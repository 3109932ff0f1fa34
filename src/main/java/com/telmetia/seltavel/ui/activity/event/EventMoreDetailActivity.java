/*
 * Shows the extended details of the event held by the EventManager singleton: name, location,
 * event dates, registration dates and introduction text. All the values are set once in init, and
 * there is no network call.
 */
package com.telmetia.seltavel.ui.activity.event;

import android.widget.TextView;

import com.seltavel.core.apiresponsecommands.EventCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.EventManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.util.DateUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.event_more_detail_layout)
public class EventMoreDetailActivity extends BaseActionBarActivity {
    private EventCommand eventCommand;
    @ViewById(R.id.event_more_title)
    TextView eventTitle;
    @ViewById(R.id.event_more_location)
    TextView eventLocation;
    @ViewById(R.id.event_more_time)
    TextView eventTime;
    @ViewById(R.id.event_more_sign_up_time)
    TextView eventEnterTime;
    @ViewById(R.id.event_intro)
    TextView eventIntro;

    @AfterViews
    void init() {
        setActionBarTitle(R.string.event_more_detail_title);
        // Reads the same shared event as the detail screen and uses it without a null check.
        eventCommand = EventManager.getInstance().getEventCommandObject();

        eventTitle.setText(eventCommand.getName());
        eventLocation.setText("比赛地点：" + eventCommand.getLocation());
        // A single date is shown when start and finish format to the same day; otherwise the range
        // is shown with "--".
        if(DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getStartAt())).equals(DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getFinishAt()))))
        eventTime.setText("比赛时间：" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getStartAt())));
        else
        eventTime.setText("比赛时间：" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getStartAt()))+"--"+DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getFinishAt())));
        // The registration period is always shown as a start–end range, even when both dates are
        // the same.
        eventEnterTime.setText("报名时间：" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getRegisterStart())) + "--" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getRegisterFinish())));
        eventIntro.setText(eventCommand.getIntro());
    }
}
