/*
 * Draws three line charts for a run: altitude over time, stride frequency and stride length. init
 * reads the run's Track from the fragment arguments and a finished-run flag from the host
 * activity's intent. A finished run is charted straight from the track. Otherwise the host's cache
 * is set up and the step list is fetched through RunQManager, and the altitude chart is drawn only
 * once upTrack hands in a track. Each chart thins its source list to a few samples plus the last
 * item, builds matching x-axis labels, and styles the CombinedChart through setChart before a
 * three-second X animation.
 */
package com.telmetia.seltavel.ui.fragment.run;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.CombinedChart.DrawOrder;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Step;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.activity.run.RunOutdoorDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.altitude_fragment)
public class AltitudeFragment extends Fragment {
	@ViewById(R.id.altitudeChart) CombinedChart mChart;
	@ViewById(R.id.xUnit) TextView xUnit;
	@ViewById(R.id.yUnit) TextView yUnit;
	@ViewById(R.id.stepFrequencyYUnit) TextView stepFrequencyYUnit;
	@ViewById(R.id.stepFrequencXUnit) TextView stepFrequencXUnit;
	@ViewById(R.id.stepRangeYUnit) TextView stepRangeYUnit;
	@ViewById(R.id.stepRangeXUnit) TextView stepRangeXUnit;
	@ViewById(R.id.stepFrequencChart) CombinedChart stepFrequencChart;
	@ViewById(R.id.stepRangeChart) CombinedChart stepRangeChart;

	
	/**
	 * X-axis labels of the altitude chart, rebuilt by initChartData: element 0 is "0" and element
	 * i is i times the chosen minute step.
	 */
	protected String[] xData = null;
	Track track;
	private List<Step> stepList;
	/**
	 * Number of entries generateLineData reads; initChartData sets it to the sample count plus one
	 * for the final point, so it must run before initChart.
	 */
	private int itemcount = 0;
	/**
	 * Taken from the host intent, false when absent; picks the track's local points and steps over
	 * network data.
	 */
	boolean isFinishRun;

	@AfterViews
	public void init() {
		Intent intent = getActivity().getIntent();
		track = (Track)getArguments().getSerializable("track");
		isFinishRun = intent.getBooleanExtra("isFinishRun", false);
		track = (Track)getArguments().getSerializable("track");
		// A finished run already carries its points and steps; otherwise the steps must be
		// requested first and the altitude chart waits for upTrack.
		if (isFinishRun) {
			initChartData();
			stepList = track.getStepList();
			initFrequencChartData(stepList);
			initRangeChartData(stepList);
		} else {
			((RunOutdoorDetailActivity) getActivity()).initCache();
			// The two step charts are drawn from the success callback of this request.
			getStrideFrequencies();
		}
	}
	private void initChart(List<TrackPoint> trackPoints) {
		// The unit labels appear only when there is at least one point, but the chart is
		// configured and animated either way.
		if (trackPoints.size() > 0) {
			yUnit.setVisibility(View.VISIBLE);
			xUnit.setVisibility(View.VISIBLE);
		}
		setChart(mChart);
		CombinedData data = new CombinedData(xData);
		data.setData(generateLineData(trackPoints));	
		mChart.setData(data);
		mChart.invalidate();
		startAnimation();

	}
	private void setChart(CombinedChart chart) {
		// no description text
		chart.setDescription("");
		chart.setDrawGridBackground(false);
		chart.setDrawBarShadow(false);

		// draw bars behind lines
		chart.setDrawOrder(new DrawOrder[] { DrawOrder.BAR, DrawOrder.BUBBLE,
				DrawOrder.CANDLE, DrawOrder.LINE, DrawOrder.SCATTER });

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setEnabled(false);

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setTextColor(0xFF525757);
		leftAxis.setTextSize(12f);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setTextColor(0xFF525757);
		xAxis.setTextSize(12f);
	}

	public void startAnimation() {
		if (mChart != null) {
			mChart.animateX(3000);
		}
	}
	public void startFrequencAnimation() {
		if (stepFrequencChart != null) {
			stepFrequencChart.animateX(3000);
		}
	}
	public void startRangeAnimation() {
		if (stepRangeChart != null) {
			stepRangeChart.animateX(3000);
		}
	}
	
	private LineData generateLineData(List<TrackPoint> trackPoints) {

		LineData d = new LineData();

		ArrayList<Entry> entries = new ArrayList<Entry>();
		// Entry x is the list position, so entry i sits under label xData[i]; the last entry is
		// the run's final point appended by initChartData.
		for (int index = 0; index < itemcount; index++)
			entries.add(new Entry(trackPoints.get(index).getAltitude().floatValue(), index));

		LineDataSet set = new LineDataSet(entries, "Line DataSet");
		set.setColor(Color.rgb(254, 119, 115));
		set.setLineWidth(1.5f);
		set.setDrawCircles(false);
		set.setFillColor(Color.rgb(254, 119, 115));
		set.setDrawCubic(true);
		set.setDrawValues(false);
		set.setValueTextSize(10f);
		set.setValueTextColor(Color.rgb(254, 119, 115));
		set.setAxisDependency(AxisDependency.LEFT);
		d.addDataSet(set);

		return d;
	}
	
	private float getRandom(float range, float startsfrom) {
		return (float) (Math.random() * range) + startsfrom;
	}
	/**
	 * Does nothing while the fragment has no activity; otherwise it replaces the track and
	 * rebuilds the altitude chart.
	 */
	public void upTrack(Track track) {
		if(getActivity() != null) {
			this.track = track;
			initChartData();
		}
	}
	static final long oneS = 1000;
	static final long oneMinut = (oneS * 60);
	static final long oneDayTime = (oneMinut * 60 * 24);
	/**
	 * Turns the run length into whole minutes, groups them into steps of 5 when there are 10 or
	 * more, samples one track point per group plus the last point, and hands the result to
	 * initChart.
	 */
	private void initChartData() {
		// Treated as milliseconds and capped at one day, so the minute count never exceeds 1440.
		long time = track.getSimulateTime();
		if(time > oneDayTime) {
			time = oneDayTime;
		}
		int timeM = (int)(time/oneMinut);
		int divide = 1;
		// A run shorter than one minute gives 0 minutes, and nothing is drawn.
		if(timeM > 0) {
			// Example: 23 minutes is not a multiple of 5, so timeM becomes 23/5 + 1 = 5 and divide
			// 5, giving labels 0, 5, 10, 15, 20, 25. Runs of 1 to 9 minutes keep one label per
			// minute.
			if(timeM >= 10) {
				if(timeM%5 == 0){
					timeM = timeM/5;
				}else {
					timeM = timeM/5 + 1;
				}
				divide = 5;
			}
			else if(timeM >= 20) {
				if(timeM%10 == 0){
					timeM = timeM/10;
				}else {
					timeM = timeM/10 + 1;
				}
				divide = 10;
			}
			else if(timeM > 120) {
				if(timeM%120 == 0){
					timeM = timeM/120;
				}else {
					timeM = timeM/120 + 1;
				}
				divide = 120;
			}

			List<TrackPoint> trackPoints;
			// A finished run uses its stored points; otherwise the points carried from the network
			// are used.
			if(isFinishRun) {
				trackPoints = track.getTrackPoints();
			} else {
				trackPoints = track.getTPointsFromNetwork();
			}
			if(trackPoints == null||trackPoints.size() == 0) {
				return ;
			}
			int size = trackPoints.size();
			itemcount = timeM;
			// Stride through the points: 100 points and 5 items give 20, sampling indices 0, 20,
			// 40, 60 and 80. With fewer points than items it is 0 and every sample is the first
			// point.
			int divid = size/itemcount;
			List<TrackPoint> newPoints = new ArrayList<TrackPoint>();
			xData = new String[timeM+1];
			xData[0] = "0";
			TrackPoint point = trackPoints.get(0);
			for(int i = 0; i < itemcount; i++) {
				TrackPoint trackPoint = trackPoints.get(i*divid);
				newPoints.add(trackPoint);
				if(i < timeM) {
					xData[i+1] = String.valueOf((i+1)*divide);
				}
			}
			TrackPoint point1 = trackPoints.get(size -1);
			// Appending the last point ends the line at the final altitude under the last label;
			// itemcount grows by one to cover it.
			newPoints.add(trackPoints.get(size -1));
			itemcount++;
			initChart(newPoints);
		}
	}
	/**
	 * Requests stride data for the track's user; on failure nothing happens and the step charts
	 * stay hidden.
	 */
	private void getStrideFrequencies() {
		RunQManager.getInstance().getStrideFrequencies(null,
				new SeltaVelJsonRequest.SuccessListener() {
					@Override
					public void onSuccess(JSONObject response) {
						// The parsed list is read from RunQManager's field, not from the JSON
						// handed to the callback.
						stepList = RunQManager.getInstance().strideFrequenciesResponse;
						initFrequencChartData(stepList);
						initRangeChartData(stepList);
					}
				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int code, JSONObject response) {
					}
				}, track.getUserID());
	}
	/**
	 * Uses the number of steps as the time span, capped at 24*60. Example: 150 steps is at least
	 * 120 and a multiple of 30, so 5 groups of 30 with labels 0 to 150, sampling indices 0, 30,
	 * 60, 90, 120 and then 149. Under 120 steps every step is plotted with labels 0, 1, 2 and so
	 * on.
	 */
	private void initFrequencChartData( List<Step> list) {
		if(list == null||list.size() == 0) {
			return ;
		} else {
			stepFrequencyYUnit.setVisibility(View.VISIBLE);
			stepFrequencXUnit.setVisibility(View.VISIBLE);
		}
		int time = list.size();
		int oneDayMinute = 24*60;
		if(time > oneDayMinute) {
			time = oneDayMinute;
		}
		int timeM = time;
		int divide = 1;
		if(timeM >= 120) {
			if(timeM%30 == 0){
				timeM = timeM/30;
			}else {
				timeM = timeM/30 + 1;
			}
			divide = 30;
		}
		else if(timeM >= 360) {
			if(timeM%60 == 0){
				timeM = timeM/60;
			}else {
				timeM = timeM/60 + 1;
			}
			divide = 60;
		}
		else if(timeM > 720) {
			if(timeM%120 == 0){
				timeM = timeM/120;
			}else {
				timeM = timeM/120 + 1;
			}
			divide = 120;
		}
		int itemSize = timeM;
		// Never 0 here, because the group count is at most the step count.
		int divid = time/itemSize;
		List<Step> newList = new ArrayList<Step>();
		String[] xData = new String[timeM+1];
		xData[0] = "0";
		for(int i = 0; i < itemSize; i++) {
			Step step = list.get(i*divid);
			newList.add(step);
			if(i < timeM) {
				xData[i+1] = String.valueOf((i+1)*divide);
			}
		}
		
		// The last step comes from the capped span, so with more than 1440 steps it is item 1439.
		Step step = list.get(time-1);
		newList.add(step);
		itemSize++;
		
		initFrequencChart(newList,itemSize,xData);
	}
	/**
	 * Applies the shared styling, sets the sampled stride frequencies with their labels, redraws
	 * and animates.
	 */
	private void initFrequencChart(List<Step> list, int itemSize, String[] xData) {
		setChart(stepFrequencChart);
		CombinedData data = new CombinedData(xData);
		data.setData(generateFrequencLineData(list, itemSize));	
		stepFrequencChart.setData(data);
		stepFrequencChart.invalidate();
		startFrequencAnimation();
	}
	private LineData generateFrequencLineData(List<Step> list, int itemSize) {
		LineData d = new LineData();
		ArrayList<Entry> entries = new ArrayList<Entry>();
		// itemSize includes the appended last step, so the loop covers the whole sampled list.
		for (int index = 0; index < itemSize; index++)
			entries.add(new Entry(list.get(index).getStrideFrequency(), index));
		LineDataSet set = new LineDataSet(entries, "Line DataSet");
		set.setColor(Color.rgb(254, 119, 115));
		set.setLineWidth(1.5f);
		set.setDrawCircles(false);
		set.setFillColor(Color.rgb(254, 119, 115));
		set.setDrawCubic(true);
		set.setDrawValues(false);
		set.setValueTextSize(10f);
		set.setValueTextColor(Color.rgb(254, 119, 115));
		set.setAxisDependency(AxisDependency.LEFT);
		d.addDataSet(set);
		return d;
	}
	
	
	/**
	 * Same capping, grouping and sampling as initFrequencChartData, but it feeds the stride-length
	 * chart.
	 */
	private void initRangeChartData( List<Step> list) {
		if(list == null||list.size() == 0) {
			return ;
		} else {
			stepRangeYUnit.setVisibility(View.VISIBLE);
			stepRangeXUnit.setVisibility(View.VISIBLE);
		}
		int time = list.size();
		int oneDayMinute = 24*60;
		if(time > oneDayMinute) {
			time = oneDayMinute;
		}
		int timeM = time;
		int divide = 1;
		if(timeM >= 120) {
			if(timeM%30 == 0){
				timeM = timeM/30;
			}else {
				timeM = timeM/30 + 1;
			}
			divide = 30;
		}
		else if(timeM >= 360) {
			if(timeM%60 == 0){
				timeM = timeM/60;
			}else {
				timeM = timeM/60 + 1;
			}
			divide = 60;
		}
		else if(timeM > 720) {
			if(timeM%120 == 0){
				timeM = timeM/120;
			}else {
				timeM = timeM/120 + 1;
			}
			divide = 120;
		}
		int itemSize = timeM;
		int divid = time/itemSize;
		List<Step> newList = new ArrayList<Step>();
		String[] xData = new String[timeM+1];
		xData[0] = "0";
		for(int i = 0; i < itemSize; i++) {
			Step step = list.get(i*divid);
			newList.add(step);
			if(i < timeM) {
				xData[i+1] = String.valueOf((i+1)*divide);
			}
		}
		
		Step step = list.get(time-1);
		newList.add(step);
		itemSize++;
		
		initRangeChart(newList,itemSize,xData);
	}
	private void initRangeChart(List<Step> list, int itemSize, String[] xData) {
		setChart(stepRangeChart);
		CombinedData data = new CombinedData(xData);
		data.setData(generateRangeLineData(list, itemSize));	
		stepRangeChart.setData(data);
		stepRangeChart.invalidate();
		startRangeAnimation();
	}
	/**
	 * Plots each sampled step's stride, cast to float, in the same style as the other two lines.
	 */
	private LineData generateRangeLineData(List<Step> list, int itemSize) {
		LineData d = new LineData();
		ArrayList<Entry> entries = new ArrayList<Entry>();
		for (int index = 0; index < itemSize; index++)
			entries.add(new Entry((float) list.get(index).getStride(), index));
		LineDataSet set = new LineDataSet(entries, "Line DataSet");
		set.setColor(Color.rgb(254, 119, 115));
		set.setLineWidth(1.5f);
		set.setDrawCircles(false);
		set.setFillColor(Color.rgb(254, 119, 115));
		set.setDrawCubic(true);
		set.setDrawValues(false);
		set.setValueTextSize(10f);
		set.setValueTextColor(Color.rgb(254, 119, 115));
		set.setAxisDependency(AxisDependency.LEFT);
		d.addDataSet(set);
		return d;
	}

	/**
	 * Clears the altitude chart's data and drops the chart and track references before the
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if(mChart != null) {
			mChart.clear();
			mChart = null;
		}
		if(track != null) {
			track = null;
		}
		super.onDestroy();
	}

}
