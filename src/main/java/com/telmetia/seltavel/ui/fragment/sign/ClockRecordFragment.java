/*
 * Fetches the current user's clock-in records page by page, appends each page to the list adapter,
 * and uses the first non-empty page to build a combined bar-and-line chart in the list header.
 * init inflates the header and footer, wires the load-more listener and starts the first request.
 * getSignRecord serves both the first load and every later page, and it moves the shared page
 * counter forward only when a page came back with data. The chart gives each record one x label
 * (its month), draws target distance as bars and completed distance as a cubic line over them, and
 * puts both on the left axis.
 */
package com.telmetia.seltavel.ui.fragment.sign;

import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.ClockRecordEntry;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.adapter.sign.ClockRecordAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.observablescrollview.ObservableListView;
import com.telmetia.seltavel.util.LineValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 打卡记录。
 */
@EFragment(R.layout.fragment_clock_record)
public class ClockRecordFragment extends ActionBarFragment {
    @ViewById(R.id.listView)
    ObservableListView listView;
    private View headerView, footer;
    private ClockRecordAdapter adapter;
    CombinedChart mChart;
    private final int itemcount = 12;
    protected String[] mMonths = new String[]{};

    @AfterViews
    void init() {
        // The header is kept in a field because initHeaderView later finds the chart inside it;
        // header and footer are added before setAdapter, which older Android list views require.
        headerView = View.inflate(getActivity(), R.layout.clock_record_header_view, null);
        footer = View.inflate(getActivity(), R.layout.load_more_footer, null);
        listView.addHeaderView(headerView);
        // The footer stays hidden except while a load-more request is running; both request
        // callbacks hide it again.
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);
        adapter = new ClockRecordAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.onLoading();
        listView.setLoadMoreListen(new ObservableListView.OnLoadMore() {
            @Override
            public void loadMore() {
                footer.setVisibility(View.VISIBLE);
                // Each scroll-triggered load goes through the same getSignRecord call and asks for
                // whatever page currently holds.
                getSignRecord();
            }
        });
        getSignRecord();
    }

    private void initHeaderView(final List<ClockRecordEntry> list) {
        mChart = (CombinedChart) headerView.findViewById(R.id.combinedchart);
        mChart.setDescription("");
        mChart.setBackgroundColor(getResources().getColor(R.color.background_write));
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        // Bars are drawn first and the line second, so the line is painted on top of the bars.
        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });


        // With the right axis disabled, both data sets are bound to the left axis further down, so
        // that axis scales every value in the chart.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(Color.rgb(0,0,0));
        leftAxis.setTextSize(12);
        // Starting the left axis at zero keeps bar heights proportional to distance.
        leftAxis.setAxisMinValue(0f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.rgb(0, 0, 0));
        xAxis.setTextSize(12);

        // Record i becomes x position i with its month as the label, and the entry builders below
        // use the same index. For example, three records for months 1, 2 and 3 map to x positions
        // 0, 1 and 2.
        ArrayList<String> xVals = new ArrayList<>();
        for (int i=0; i< list.size(); i++) {
            LogUtil.writeLog("tjy","------month="+list.get(i).getMonth());
            xVals.add(list.get(i).getMonth());
        }


        // Both data sets share this one x-label list, so their entries line up by index.
        CombinedData data = new CombinedData(xVals);
        data.setData(generateLineData(list));
        data.setData(generateBarData(list));

        mChart.setData(data);
        mChart.animateY(2000);
        mChart.invalidate();
    }

    private LineData generateLineData(List<ClockRecordEntry> lineDataList) {
        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<Entry>();

        // Each entry takes the completed distance as its value and the record's list index as its
        // x position.
        for (int index = 0; index < lineDataList.size(); index++)
            entries.add(new Entry(lineDataList.get(index).getCompletedDistance(), index));

        LineDataSet set = new LineDataSet(entries, "Line DataSet");
        set.setColor(Color.rgb(102, 102, 102));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.rgb(102, 102, 102));
        set.setCircleSize(5f);
        set.setFillColor(Color.rgb(102, 102, 102));
        set.setDrawCubic(true);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        // The pattern always shows two decimals and groups thousands, so 1234.5 is shown as
        // "1,234.50".
        DecimalFormat mFormat = new DecimalFormat("###,###,###,##0.00");
        LineValueFormatter custom = new LineValueFormatter(mFormat);
        set.setValueFormatter(custom);
        set.setValueTextColor(Color.rgb(229, 54, 49));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);

        return d;
    }

    private BarData generateBarData(List<ClockRecordEntry> barDataList) {
        BarData d = new BarData();

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int index = 0; index < barDataList.size(); index++) {
            entries.add(new BarEntry(list.get(index).getTargetDistance(), index));
        }

        BarDataSet set = new BarDataSet(entries, "Bar DataSet");
        set.setColor(Color.rgb(254, 119, 115));
        // Bars carry no value labels; only the line shows numbers.
        set.setDrawValues(false);
        d.addDataSet(set);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        return d;
    }

    protected float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }

    /**
     * Page numbering starts at 1. The counter only goes up after a non-empty response, so an empty
     * or failed page is requested again on the next load.
     */
    private int page = 1;
    /**
     * Each response replaces this reference with that page alone; the full history is kept in the
     * adapter, not here.
     */
    private List<ClockRecordEntry> list = new ArrayList<>();

    public void getSignRecord() {
        // Every request, first or load-more, shows the waiting dialog, and both callbacks dismiss
        // it.
        showWaitingDialog("", true);
        SignManager.getInstance().getSignRecord(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                list = SignManager.getInstance().mClockRecordResponse.getData();
                LogUtil.writeLog("tjy","---------list="+(list == null ? 0 : list.size()));
                if (list != null && list.size() > 0) {
                    // The chart is built only from the first page's records; later pages add list
                    // rows but leave the chart as it is.
                    if (page == 1) {
                        initHeaderView(list);
                    }
                    adapter.addList(list);
                    page++;
                }
                // Load completion and footer hiding also run when a page is empty, so the list's
                // loading state always resets.
                listView.onLoadComplete();
                footer.setVisibility(View.GONE);
                dismisWaitingDialog();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject errorResponse) {
                listView.onLoadComplete();
                footer.setVisibility(View.GONE);
                dismisWaitingDialog();
            }
        }, UserManager.getInstance().getUser().getUserUUID() , page);
    }
}
