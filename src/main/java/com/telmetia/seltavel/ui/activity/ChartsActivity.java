/*
 * Shows the user's running distance as bar charts, one pager page per week, month or year,
 * reaching back up to 1000 periods. resetChart fills chartDates (query start dates) and showDates
 * (labels) for the current type, with index 0 being the current period. Page position p maps to
 * index 999 - p, so page 999 is the newest. Page selections go through a Handler message. The
 * handler draws cached mileage JSON for that period, or requests the data from UserQManager and
 * caches the reply. viewMap holds the inflated page views by position so the drawing code can find
 * the current page's chart.
 */
package com.telmetia.seltavel.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JavaType;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.user.MileageData;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.util.CalendarUtil;
import com.telmetia.seltavel.util.ChartYAxisValueFormatter;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.charts_activity)
public class ChartsActivity extends BaseActionBarActivity {

	@ViewById(R.id.viewPager)
	ViewPager viewPager;
	
	@ViewById(R.id.timeAndDis)
	TextView timeAndDisView;
	
	@ViewById(R.id.chart_time)
	TextView mChartDate;
	

	@ViewById(R.id.chart_total_dis)
	TextView mTotalDis;

	@ViewById(R.id.week)
	RadioButton weekRb;

	@ViewById(R.id.month)
	RadioButton monthRb;

	@ViewById(R.id.year)
	RadioButton yearRb;

	/**
	 * Number of pages, positions 0..999, which is why 999 stands for the newest page throughout.
	 */
	private final int ITEM_COUNT = 1000;
	/**
	 * Set in initData as "CHART_" + type + start date, and read again by requestChart's success
	 * callback when the reply arrives.
	 */
	private String CACHE_TAG_CHART;
	private String CHART_WEEK = "WEEK";
	private String CHART_MONTH = "MONTH";
	private String CHART_YEAR = "YEAR";
	/**
	 * Start dates indexed by how many periods back from now. Rebuilt by resetChart.
	 */
	private List<String> chartDates = new ArrayList<String>();
	/**
	 * Page views keyed by the page position as a string. Added in instantiateItem and removed in
	 * destroyItem.
	 */
	private HashMap<String, View> viewMap = new HashMap<String, View>();
	/**
	 * Labels appended by getDate, at the same index as chartDates.
	 */
	private List<String> showDates = new ArrayList<String>();
	private ChartsPagerAdapter myAdapter;

	private RadioButton rbs[];

	private int[] draId;
	private int chooseItem;
	private int dateDiffer;
	private String chartType;
	/**
	 * Type last loaded by the handler. While it differs from chartType, a type was just picked:
	 * the load message is delayed and a cached hit is still refreshed from the network.
	 */
	private String lastChartType;
	private String chartDate;
	private SeltavelCache mCache;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the page's label with 0 km first, then loads. isInit is true when the type
			// changed since the last load.
			case 1:
				int position = msg.arg1;
				chooseItem = position;
				showDateAndDis(999 - position, 0);

				initData(position,
						!chartType.equals(lastChartType) ? true : false);
				lastChartType = chartType;
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Left empty, so orientation requests made through this activity have no effect.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {

	}

	@AfterViews
	void init() {
		// chartType must be set by resetChart before sendMsg reads it. myAdapter is still null at
		// that point, so resetChart skips its pager reset.
		getActionBar().hide();
		mCache = SeltavelCache.get(MainApplication.getInstance());
		rbs = new RadioButton[] { weekRb, monthRb, yearRb };
		draId = new int[] { R.drawable.circle, R.drawable.circle,
				R.drawable.circle, };
		chooseItem = 999;
		resetChart(CHART_WEEK);
		myAdapter = new ChartsPagerAdapter();
		viewPager.setAdapter(myAdapter);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(chooseItem);
		// Called directly because the page-change listener is attached only afterwards.
		// lastChartType is still null, so this first load is delayed and treated as an init load.
		sendMsg(chooseItem);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				sendMsg(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		setDrawableBottomRadioButton(0);// 设置默认下线
	}

	/**
	 * Pending loads are dropped so that quick swipes load only the last page reached. After a type
	 * change the message waits 500 ms; otherwise it is sent at once.
	 */
	private void sendMsg(int position) {
		handler.removeMessages(1);
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = position;
		if (!chartType.equals(lastChartType)) {
			handler.sendMessageDelayed(msg, 500);
		} else {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Cancels this activity's pending requests, then maps the page to its period: position 999
	 * gives index 0. A cached entry is drawn with animation and is refreshed from the network,
	 * without animation, only when isInit is true. Without a cache entry the network request
	 * animates instead.
	 */
	private void initData(int position, boolean isInit) {
		UserQManager.getInstance().cancel(this);
		dateDiffer = 999 - position;
		chartDate = chartDates.get(dateDiffer);
		CACHE_TAG_CHART = "CHART_" + chartType + chartDate;
		JSONObject jsonObject = mCache.getAsJSONObject(CACHE_TAG_CHART);
		if (jsonObject != null) {
			// A parametric type is needed so that Jackson builds Page<MileageData> rather than a
			// raw Page.
			JavaType mTyep = UserQManager.getInstance().mapper.getTypeFactory().constructParametricType(Page.class, MileageData.class);
			Page<MileageData> mMileageReasonse = null;
			try {
				mMileageReasonse = UserQManager.getInstance().mapper.readValue(jsonObject.toString(), mTyep);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mMileageReasonse != null) {
				List<MileageData> datas = mMileageReasonse.getContent();
					
				if (datas != null && datas.size() > 0) 
					initChart(datas, true);				
			}		
			if (isInit) 
				requestChart(false);	
		} else {
			requestChart(true);
		}
	}

	private void requestChart(final boolean isShowAnimation) {

		// The success callback takes the parsed data from UserQManager's mMileageReasonse rather
		// than from obj, and caches the raw obj. Nothing is stored or drawn once the activity is
		// finishing, and failures are ignored.
		UserQManager.getInstance().getMileage(null,
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject obj) {
						
						if (UserQManager.getInstance().mMileageReasonse != null) {
							if (!ChartsActivity.this.isFinishing()) {
								mCache.put(CACHE_TAG_CHART, obj);
								List<MileageData> datas = UserQManager.getInstance().mMileageReasonse.getContent();
								if (datas != null && datas.size() > 0) 
									initChart(datas, isShowAnimation);								
							}
						}
					}
				}, new SeltaVelJsonRequest.FailListener() {

					@Override
					public void onFail(int code, JSONObject obj) {
					}
				}, UserManager.getInstance().getUser().getUserUUID(),
				chartType, chartDate, this);

	}

	/**
	 * chartType is assigned before the loop because getDate reads it. Both lists are rebuilt
	 * newest first and the pager returns to page 999. Re-setting the adapter makes the pager
	 * rebuild its pages.
	 */
	private void resetChart(String type) {
		chartType = type;
		chooseItem = 999;
		chartDates.clear();
		showDates.clear();
		for (int i = 0; i < ITEM_COUNT; i++) {
			chartDates.add(getDate(i));
		}
		showDateAndDis(0, 0);
		if (myAdapter != null) {
			viewPager.removeAllViews();
			myAdapter.notifyDataSetChanged();
			viewPager.setAdapter(myAdapter);
			viewPager.setCurrentItem(chooseItem);
		}
	}

	private void initChart(List<MileageData> datas, boolean isShowAnimation) {

		// Draws only into the page at chooseItem. If that page has no view in viewMap yet, the
		// data is dropped.
		if (datas == null || datas.size() == 0)
			return;

		View view = viewMap.get(String.valueOf(chooseItem));
		if (view == null)
			return;
		BarChart mChart = (BarChart) view.findViewById(R.id.chart);
		mChart.removeAllViews();
		mChart.invalidate();
		mChart.setScaleEnabled(false);
		mChart.setDrawBarShadow(false);
		mChart.setGridBackgroundColor(Color.GRAY);
		mChart.setMaxVisibleValueCount(40); // 显示多少点的文字
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);
		xAxis.setTextColor(Color.rgb(255, 255, 255));
		xAxis.setAxisLineColor(Color.rgb(255, 255, 255)); // x轴
		xAxis.setAxisLineWidth(1.5f);

		// The " KM" suffix is literal and grouping is by thousands, so 1234.5 shows as "1,234.5
		// KM".
		DecimalFormat mFormat = new DecimalFormat("###,###,###,##0.0 KM");
		YAxisValueFormatter custom = new ChartYAxisValueFormatter(mFormat);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setLabelCount(3, false);
		leftAxis.setValueFormatter(custom);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		leftAxis.setAxisMinValue(0f);
		leftAxis.setDrawGridLines(false);
		leftAxis.setTextColor(Color.rgb(255, 255, 255));
		leftAxis.setAxisLineColor(Color.rgb(255, 255, 255)); // y轴
		leftAxis.setAxisLineWidth(1.5f);
		
		// The right axis has no line or grid and a label count of 0. It shares the left axis's
		// formatter and zero minimum.
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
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
		setData(mChart, datas, isShowAnimation);
	}

	/**
	 * Each record becomes one bar at x index i, its height being the distance. The x labels run
	 * 1..n. For example, distances 2.0, 0 and 5.5 give bars labelled 1, 2 and 3 and a total of
	 * 7.5.
	 */
	private void setData(BarChart mChart, List<MileageData> datas, boolean isShowAnimation) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		int xCount = datas.size();
		int yCount = 0;
		int len = datas.size();
		double totalDis = 0;
		for (int i = 0; i < len; i++) {
			MileageData data = datas.get(i);
			float val = (float) data.getDistance();
			yVals1.add(new BarEntry(val, yCount));
			yCount++;			
			totalDis += data.getDistance();
		}
		for (int i = 0; i < xCount; i++) {
			xVals.add(String.valueOf(i + 1));
		}

		// A data set already on the chart is updated in place, keeping its styling. Only a chart
		// without data gets a new styled set, with bar spacing chosen by chartType.
		if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
			BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(
					0);
			set1.setYVals(yVals1);
			mChart.getData().setXVals(xVals);
			mChart.getData().notifyDataChanged();
			mChart.notifyDataSetChanged();
		} else {
			BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
			set1.setDrawValues(true);
			set1.setValueTextColor(Color.rgb(255, 255, 255));
			set1.setColor(Color.rgb(255, 255, 255));
			if (chartType.equals(CHART_WEEK)) {
				set1.setBarSpacePercent(70f); // 间隙百分比
			} else if (chartType.equals(CHART_MONTH)) {
				set1.setBarSpacePercent(35f); // 间隙百分比
			} else if (chartType.equals(CHART_YEAR)) {
				set1.setBarSpacePercent(50f); // 间隙百分比
			}
			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);
			BarData data = new BarData(xVals, dataSets);
			data.setValueTextSize(10f);
			mChart.setData(data);
		}

		mChart.invalidate();

		// The chart was drawn into page chooseItem, so 999 - chooseItem is its label index.
		showDateAndDis(999 - chooseItem, totalDis);
		
		if (isShowAnimation)
			startAnimation(mChart);
	}

	public void startAnimation(BarChart mChart) {
		mChart.animateY(2000);
	}

	/**
	 * Rounds half-up to two decimals, so 3.456 becomes 3.46, then displays it through
	 * changeDisSpannable.
	 */
	private void showTotalDis(double totalDisValue) {
		BigDecimal bigDecimal = new BigDecimal(totalDisValue);
		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		totalDisValue = bigDecimal.doubleValue();
		mTotalDis.setText(changeDisSpannable(String.valueOf(totalDisValue)));
	}

	private void showData(int position) {
		mChartDate.setText(showDates.get(position));
	}
	
	/**
	 * Writes the label followed directly by the rounded distance and "KM". A total of 3.456 gives
	 * "...3.46KM", and a whole total such as 5 shows as "5.0KM".
	 */
	private void showDateAndDis(int position, double totalDis){
		BigDecimal bigDecimal = new BigDecimal(totalDis);
		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		totalDis = bigDecimal.doubleValue();
		
		timeAndDisView.setText(showDates.get(position)+totalDis+"KM");	
	}

	/**
	 * The number gets a color chosen by chartType, with anything other than WEEK or MONTH using
	 * green. Only the unit text after it is sized at 13dp.
	 */
	private SpannableString changeDisSpannable(String goal) {
		String gl = getResources().getString(R.string.kilometer);
		SpannableString span = new SpannableString(goal + gl);
		int color = 0;
		if (chartType.equals(CHART_WEEK)) {
			color = getResources().getColor(R.color.background_orange);
		} else if (chartType.equals(CHART_MONTH)) {
			color = getResources().getColor(R.color.text_yellow);
		} else {
			color = getResources().getColor(R.color.text_green_4);
		}
		span.setSpan(new AbsoluteSizeSpan(13, true), goal.length(),
				goal.length() + gl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(color), 0, goal.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * Period buttons rebuild the pager for that type. The arrows move one page within 0..999, and
	 * the page-change listener then sends the load.
	 */
	@Click({ R.id.backBtn, R.id.week, R.id.year, R.id.month, R.id.chart_left,
			R.id.chart_right })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.week:
			resetChart(CHART_WEEK);
			setDrawableBottomRadioButton(0);
			break;
		case R.id.month:
			resetChart(CHART_MONTH);
			setDrawableBottomRadioButton(1);
			break;
		case R.id.year:
			resetChart(CHART_YEAR);
			setDrawableBottomRadioButton(2);
			break;
		case R.id.chart_left:
			if (chooseItem > 0) {
				viewPager.setCurrentItem(--chooseItem);
			}
			break;
		case R.id.chart_right:
			if (chooseItem < ITEM_COUNT - 1) {
				viewPager.setCurrentItem(++chooseItem);
			}
			break;
		}
	}

	/**
	 * position indexes both rbs and draId: 0 week, 1 month, 2 year. Only the chosen button keeps a
	 * bottom drawable.
	 */
	private void setDrawableBottomRadioButton(int position) {
		Drawable dra = getResources().getDrawable(draId[position]);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
		for (int i = 0; i < rbs.length; i++) {
			if (i == position) {
				rbs[i].setCompoundDrawables(null, null, null, dra);
			} else {
				rbs[i].setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * Returns the yyyy-MM-dd start of the period dateDiffer steps back from today and appends its
	 * label to showDates. If a date part fails to parse, it returns null and adds no label.
	 */
	private String getDate(int dateDiffer) {
		String stDate = null, showDate = null;
		long longCurrentDate = System.currentTimeMillis();
		try {
			int y = Integer.parseInt(DateUtils.getFormatedYear(longCurrentDate));
			int m = Integer.parseInt(DateUtils.getFormatedM(longCurrentDate));
			int d = Integer.parseInt(DateUtils.getFormatedDay(longCurrentDate));
			if (chartType.equals("WEEK")) {// 计算这个星期的第一天
				// Steps back 7 days per period, borrowing the length of earlier months. For
				// example, on 10 March with dateDiffer 2, d becomes -4; the month moves to
				// February and d gains February's day count.
				d = d - 7 * dateDiffer;
				while (d < 1) {
					m--;
					if (m < 1) {
						m = 12;
						y--;
					}
					d += CalendarUtil.daysInGregorianMonth(y, m);
				}
				int dOMon = (CalendarUtil.dayOfWeek(y, m, d) + 5) % 7;

				int dOfM = CalendarUtil.daysInGregorianMonth(y, m);
				int dOfML = CalendarUtil.daysInGregorianMonth(y, m - 1);

				// stD = d - dOMon. When that falls at or below 0, the previous month's length is
				// added and the label month steps back. The end day d - dOMon + 6 wraps the same
				// way: with d 28, dOMon 0 and a 30-day month it is 34, which shows as 4.
				int stD = d - dOMon;
				int wOfM = m;

				if (stD <= 0) {
					stD += dOfML;
					wOfM--;
					if (wOfM < 1) {
						wOfM = 12;
					}
				}

				showDate = DateUtils.MDtoTwo(wOfM)+ "月" + DateUtils.MDtoTwo(stD)
						+ "-"
						+ DateUtils.MDtoTwo(d - dOMon + 6 > dOfM ? d - dOMon
								+ 6 - dOfM : d - dOMon + 6) + "日"+":";
			} else if (chartType.equals("MONTH")) {
				// For example, month 2 with dateDiffer 3 gives -1, which becomes 11 of the
				// previous year. The period starts on the 1st.
				m = m - dateDiffer;
				while (m < 1) {
					m += 12;
					y--;
				}
				showDate = y + "." + DateUtils.MDtoTwo(m) + "总里程:";
				d = 1;
			} else {
				// The period starts on 1 January of the year dateDiffer years back.
				y = y - dateDiffer;
				showDate = y + "年总里程:";
				d = 1;
				m = 1;
			}

			stDate = y + "-" + DateUtils.MDtoTwo(m) + "-" + DateUtils.MDtoTwo(d);
			showDates.add(showDate);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return stDate;
	}

	public class ChartsPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ITEM_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
			// Once a page is destroyed, a late load for its position finds no view and draws
			// nothing.
			viewMap.remove(String.valueOf(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each page is a freshly inflated chart layout, registered so initChart can look it up
			// by position.
			View view = View.inflate(ChartsActivity.this, R.layout.statistics_chart_view, null);
			((ViewPager) container).addView(view, 0);
			viewMap.put(String.valueOf(position), view);
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a delayed page message must not run against the cleared lists
		handler.removeMessages(1);
		UserQManager.getInstance().cancel(this);
		rbs = null;
		draId = null;
		chartDates.clear();
		chartDates = null;
		viewMap.clear();
		viewMap = null;
		showDates.clear();
		showDates = null;
		mCache = null;
	}
}
