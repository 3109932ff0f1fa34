/*
 * Shows the user's marathon calendar for the current year as a list under a statistics header.
 * init creates MyMarathonListService with this activity, adds the header and adapter, then asks
 * the service for statistics and the list. setHeaderView is public so a StatisticsInfo obtained
 * outside this class can fill the header. Tapping an item of type 0 opens its page in
 * WebViewActivity_.
 */
package com.telmetia.seltavel.ui.activity.marathon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.marathon.MarathonInfo;
import com.telmetia.seltavel.bean.querybean.marathon.StatisticsInfo;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.WebViewActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.marathon.MyMarathonListAdapter;
import com.telmetia.seltavel.ui.service.marathon.MyMarathonListService;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.Util;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.my_marathon_list)
public class MyMarathonListActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    @ViewById(R.id.listView)
    ListView listView;

    private MyMarathonListService marathonListService;
    public MyMarathonListAdapter adapter;

    private View headView;
    private TextView distance;
    private TextView bestrecord;
    private TextView runOverCount;
    private TextView wantRunCount;

    @AfterViews
    protected void init() {
        // The title string is formatted with the current year.
        setActionBarTitle(String.format(getString(R.string.marathon_calendar), Util.getSysYear()));
        marathonListService = new MyMarathonListService(this);

        headView = View.inflate(this, R.layout.my_marathon_list_header, null);
        initHeaderView(headView);

        // Added before setAdapter; the header takes list position 0, so data rows start at
        // position 1.
        listView.addHeaderView(headView);

        adapter = new MyMarathonListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        marathonListService.getStatisticsInfo();
        marathonListService.getMyMarathonList();
    }

    private void initHeaderView(View view) {
        distance = (TextView) view.findViewById(R.id.distance);
        bestrecord = (TextView) view.findViewById(R.id.bestrecord);
        runOverCount = (TextView) view.findViewById(R.id.runOverCount);
        wantRunCount = (TextView) view.findViewById(R.id.wantRunCount);
    }

    /**
     * Rounds the total distance half-up to four decimals, so 42.19512 shows as 42.1951. The best
     * record appears only when positive and is converted from seconds to milliseconds for
     * formatting.
     */
    public void setHeaderView(StatisticsInfo statisticsInfo) {
        if (statisticsInfo != null) {

            BigDecimal b = new BigDecimal(statisticsInfo.totalDistance);
            double dis = b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            distance.setText(dis + getString(R.string.kilometer));

            if (statisticsInfo.minTotalSeconds > 0) {
                bestrecord.setText(DateUtils.getFormatedDataHMSChinese(statisticsInfo.minTotalSeconds * 1000L));
            }

            runOverCount.setText(String.format(getString(R.string.marathon_time), statisticsInfo.commentCount));
            wantRunCount.setText(String.format(getString(R.string.marathon_time), statisticsInfo.wantJoinCount));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taken from the parent's adapter so positions already account for the header row.
        MarathonInfo marathonInfo = (MarathonInfo) parent.getAdapter().getItem(position);

        // Position 0 is the header, which has no marathon to open.
        if (position != 0 && marathonInfo != null) {

            // Only type 0 items react to a tap; other types are ignored.
            if (marathonInfo.type == 0) { // 加载网页
                Intent intent = new Intent(this, WebViewActivity_.class);
                intent.putExtra("title", marathonInfo.name);
                intent.putExtra("marathonInfo", marathonInfo);
                intent.putExtra("isMarathon", true);

                // The page is addressed by the marathon id and the current user's UUID as query
                // parameters.
                intent.putExtra("url", "http://static.example/static/rmCalendar/2.0.0/index.html?calendarId=" + marathonInfo.id + "&userId=" + UserManager.getInstance().getUser().getUserUUID());
                startActivity(intent);

            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        marathonListService = null;
    }
}
