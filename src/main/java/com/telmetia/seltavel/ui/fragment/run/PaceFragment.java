/*
 * Shows a run's per-kilometre split records as a bar chart inside the header of a list, and a pace
 * adapter fills the list itself. For a finished run, init reads the splits from the track in the
 * fragment arguments and draws them at once. Otherwise it asks the hosting detail activity to
 * start its cache, and the data arrive later through upTrack. Both paths call initList before
 * updateChart, because the chart, unit labels and summary views live in the header that initList
 * inflates.
 */
package com.telmetia.seltavel.ui.fragment.run;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.run.RunOutdoorDetailActivity;
import com.telmetia.seltavel.ui.adapter.PaceAdpater;
import com.telmetia.seltavel.util.ChartYAxisValueFormatter;
import com.telmetia.seltavel.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 配速界面
 * 
 */
@EFragment(R.layout.run_pace_fragment)
public class PaceFragment extends Fragment
{
    @ViewById(R.id.run_pace_listview)
    ListView mListView;
    
    PaceAdpater mPaceAdpater;
    
    BarChart mChart;
    
    /**
     * Read from the activity intent in init. True charts each split's getTime divided by 60000;
     * false charts getPace divided by 60.
     */
    boolean isFinishRun;
    
    /**
     * Unit labels in the header, hidden by updateChart when there are no splits.
     */
    TextView yUnit, xUnit;
    
    private View headerView;
    
    Track track;
    
    private List<TrackPace> mPaceList;
    /**
     * Set from UserManager when the fragment is created, then replaced in init by the intent's
     * userUUID extra, which is null if the intent lacks it.
     */
    String userUUID = UserManager.getInstance().getUser().getUserUUID();
    
    @AfterViews
    public void init()
    {
    	Intent intent = getActivity().getIntent();
        // The track comes from the fragment arguments, but the two flags come from the activity's
        // intent, so whoever opens this screen must supply both.
        track = (Track) getArguments().getSerializable("track");
        isFinishRun = intent.getBooleanExtra("isFinishRun", false);
        userUUID = intent.getStringExtra("userUUID");
        if (isFinishRun)
        {
            mPaceList = track.getTrackPaces();
            initList();
            updateChart();
        }
        else
        {
        	((RunOutdoorDetailActivity)getActivity()).initCache();
        }
    }
    
    private void initChart()
    {
        // The chart is looked up inside headerView, so initList must have inflated it first.
        mChart = (BarChart) headerView.findViewById(R.id.paceChart);
        
        mChart.setScaleEnabled(false); // 是否能缩放
        mChart.setDrawBarShadow(false); // 是否显示阴影
        mChart.setDrawValueAboveBar(false); // 值不显示在柱子上方
        mChart.setGridBackgroundColor(Color.GRAY);
        
        // 设置描述为空
        mChart.setDescription("");
        // 设置图表值的数量
        mChart.setMaxVisibleValueCount(0);
        // 缩放
        mChart.setPinchZoom(false);
        // 绘制网格背景
        mChart.setDrawGridBackground(false);
        
        // 设置图表x轴
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);
        
        // 设置左y轴
        YAxisValueFormatter custom = new ChartYAxisValueFormatter();
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(3, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Pinning the axis at zero keeps bar heights proportional to minutes, and setSpaceTop
        // leaves 15 percent headroom above the tallest bar.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawGridLines(false);
        
        // 设置右y轴
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        // The right axis draws no line, grid or labels, but keeps the same formatter and zero
        // minimum as the left axis.
        rightAxis.setLabelCount(0, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinValue(0f);
        
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
    }
    
    /**
     * Builds one bar per split whose kilometre number is not -1 or -2. The values counter is a
     * gap-free x index, so bars line up with the colour slots that updateChart fills. count is the
     * full list size, and xCount drops by one per skipped split, so the labels read 1 to xCount;
     * range is not read.
     */
    private void setData(BarChart mChart, int count, int range, int[] mColors)
    {
        int xCount = count;
        ArrayList<String> xVals = new ArrayList<String>();
        
        float val = 0;
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0, values = 0; i < count; i++)
        {
            val = 0;
            if (mPaceList != null && mPaceList.size() > 0)
            {
                TrackPace trackPace = mPaceList.get(i);
                // 跳过公里数为 -1 / -2 的记录
                if (trackPace.getKilometerNum() == -1 || trackPace.getKilometerNum() == -2)
                {
                    xCount--;
                    continue;
                }
                else
                {
                    if (isFinishRun)
                    {
                        // Example: a time of 330000 gives 5.5, and a pace of 330 in the other
                        // branch also gives 5.5, so both modes plot minutes on one scale.
                        val = (float) ((mPaceList.get(i).getTime() * 1.0) / 60000);
                    }
                    else
                    {
                        val = (float) ((mPaceList.get(i).getPace() * 1.0) / 60);
                    }
                }
            }
            
            yVals1.add(new BarEntry(val, values));
            values++;
            
        }
        
        for (int i = 0; i < xCount; i++)
        {
            xVals.add(String.valueOf(i + 1));
        }
        
        // If the chart already holds data, only the first data set's values and the x labels are
        // replaced; mColors is applied only when a new data set is built.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0)
        {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals1);
            
            mChart.getData().setXVals(xVals);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        }
        else
        {
            BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
            
            set1.setBarSpacePercent(35f);
            set1.setColors(mColors);
            
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            
            BarData data = new BarData(xVals, dataSets);
            data.setValueTextSize(10f);
            mChart.setData(data);
        }
        
        startAnimation();
    }
    
    public void startAnimation()
    {
        // mChart is null before updateChart has built a chart and after onDestroy, and then
        // nothing is animated.
        if (mChart != null)
        {
            mChart.animateY(2000);
        }
    }
    
    public void upTrack(Track track)
    {
        // Does nothing while the fragment is detached, since initList needs the activity. These
        // splits come from getTPacesFromNetwork rather than getTrackPaces.
        if (getActivity() != null)
        {
            this.track = track;
            mPaceList = track.getTPacesFromNetwork();
            initList();
            updateChart();
        }
    }
    
    private void updateChart()
    {
    	// With no splits, the header shows only the average pace, because zero bounds leave the
    	// fastest and slowest labels unset. The unit labels are hidden, and the chart is never
    	// initialised.
    	if(mPaceList == null || mPaceList.size() == 0){
    		initHeaderView(0,0);
    		yUnit.setVisibility(View.GONE);
    		xUnit.setVisibility(View.GONE);
    		return;
    	}
    	
        int size = mPaceList.size();
        
        int[] mColors = new int[size];
        
        if (size == 1)
        {
        	mColors[0] = Color.rgb(79, 218, 220);
        	// A single split is both the fastest and the slowest, so its value is passed as both
        	// bounds.
        	if(isFinishRun){
        		initHeaderView(mPaceList.get(0).getTime(),mPaceList.get(0).getTime());
            }else{
    			initHeaderView(mPaceList.get(0).getPace(),mPaceList.get(0).getPace());
    		}
        }else{
        	// The running maximum and minimum start from the first kept record. `max` and `min` start
        	// at index 0.
        	long maxPace = Long.MIN_VALUE;
        	long minPace = Long.MAX_VALUE;
        	long currentPace;
        	int max=0,min = 0,i=0;
        	// i counts only kept splits, matching the bar index in setData, so colour slots past
        	// the kept count stay zero. If every split is skipped, maxPace stays at Long.MIN_VALUE
        	// and the fastest and slowest labels stay unset.
        	for (TrackPace trackPace : mPaceList) {
        		if(trackPace.getKilometerNum() == -1 || trackPace.getKilometerNum() == -2){
        			continue;
        		}else{
        			currentPace = isFinishRun?trackPace.getTime():trackPace.getPace();
        			// Strict comparisons keep the first of equal values. When max and min are the
        			// same index, the fastest colour is written last and wins.
        			if(currentPace > maxPace){
            			maxPace = currentPace;
            			max = i;
            		}
            		if(currentPace < minPace){
            			minPace = currentPace;
            			min =i;
            		}
        			mColors[i] = Color.rgb(79, 218, 220);
            		i++;
        		}
        		
        	}
        	// 最慢
        	mColors[max] = Color.rgb(234, 87, 108);
        	
        	// 最快
        	mColors[min] = Color.rgb(186, 224, 36);
            
    		initHeaderView(maxPace,minPace);
        }
        initChart();
        // size is the full list length; setData itself skips the -1 and -2 splits.
        setData(mChart, size, 0, mColors);
    }
    
    private void initList()
    {
        if (getActivity() != null)
        {
            headerView = View.inflate(getActivity(), R.layout.run_pace_head_view, null);
            yUnit = (TextView) headerView.findViewById(R.id.yUnit);
            xUnit = (TextView) headerView.findViewById(R.id.xUnit);
            
            // Each call inflates and adds a new header, and the header view and unit label fields
            // then point at the newest one.
            mListView.addHeaderView(headerView);
            mPaceAdpater = new PaceAdpater(getActivity());
            
            if (mPaceList != null && mPaceList.size() > 0)
                mPaceAdpater.addList(mPaceList);
            
            mListView.setAdapter(mPaceAdpater);
        }
    }
    
    private void initHeaderView(long maxPace ,long minPace)
    {
        if (headerView != null)
        {
            TextView averageview = (TextView) headerView.findViewById(R.id.average);
            TextView fastView = (TextView) headerView.findViewById(R.id.fastView);
            TextView slowestView = (TextView) headerView.findViewById(R.id.slowestView);
            // For a finished run the distance is divided by 1000 before the average pace is
            // formatted; otherwise it is passed as it is.
            double dis = track.getMovingDistance();
            if (isFinishRun)
                dis = dis / 1000;
            
			// The fastest and slowest labels are shown only when both bounds are positive.
			// Finished runs pass split times unchanged, while live pace values are multiplied by
			// 1000 to reach the same scale.
			if (maxPace > 0 && minPace > 0) {
				fastView.setVisibility(View.VISIBLE);
				slowestView.setVisibility(View.VISIBLE);
				fastView.setText("最快:"+TimeUtil.getFormatedTime(isFinishRun?minPace:minPace*1000));
				slowestView.setText("最慢:"+TimeUtil.getFormatedTime(isFinishRun?maxPace:maxPace*1000));
			}
            // A null simulate time counts as zero, and the time is divided by 1000 before
            // formatting.
            averageview.setText("平均配速:"+TimeUtil.getFormatedPaceTime(dis,(track.getSimulateTime()==null?0:track.getSimulateTime())/1000));
        }
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy()
    {
        // Clearing and nulling the chart makes any later startAnimation call do nothing.
        if (mChart != null)
        {
            mChart.clear();
            mChart = null;
        }
        
        if (mPaceList != null)
        {
            mPaceList.clear();
            mPaceList = null;
        }
        
        super.onDestroy();
    }
    
}
