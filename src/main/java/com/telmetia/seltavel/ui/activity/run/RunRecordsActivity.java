/*
 * Shows a user's run records as one page per month in a ViewPager with a tab strip, with the year
 * as the action-bar title. init builds month titles and one RunRecordsFragment per month, each
 * given the user extras and a "YYYY-MM" string. Tapping the title opens a year picker whose choice
 * goes to showViewPager, which reuses or adds fragments, trims extras and reattaches the adapter.
 * MyPagerAdapter reads titleIds and fragmentList by the same index, so both are kept the same
 * length. Half a second after setup, a one-time popup points at the chart button, and the volume
 * keys drive the music stream.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.ChartsActivity_;
import com.telmetia.seltavel.ui.dialog.PickerDialogFragment;
import com.telmetia.seltavel.ui.fragment.run.RunRecordsFragment;
import com.telmetia.seltavel.ui.fragment.run.RunRecordsFragment_;
import com.telmetia.seltavel.ui.popupwindow.PromptBoxPopupView;
import com.telmetia.seltavel.ui.view.PagerSlidingTabStrip;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.run_records_activity)
public class RunRecordsActivity extends FragmentActivity {


	
	/*图表按钮*/
	@ViewById(R.id.icon_nav_btn)
	ImageView chartBtn;

	
	PromptBoxPopupView popupWindow;

	private MyPagerAdapter adapter;
	
	/*展示具体月份的viewpager*/
	@ViewById(R.id.viewPager)
	ViewPager viewPager;
	
	@ViewById(R.id.tabs)
	public PagerSlidingTabStrip psTabStrip;
	
	/**
	 * Used as the number of month pages for the current year, so index i stands for month i+1.
	 */
	int nowMonth;
	int nowYear;
	
	RunRecordsFragment runRecordsFragment;
	
	/**
	 * Tab titles indexed from 0 for the first month.
	 */
	private String[] capMonths = new String[] { "一月", "二月", "三月", "四月", "五月",
			"六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

	@ViewById(R.id.actionbar_title)
	TextView mTitle;

	/**
	 * These default to the logged-in user's values and are overwritten when the starting intent
	 * carries the matching extras.
	 */
	@Extra
	String userUUID = UserManager.getInstance().getUser().getUserUUID();

	@Extra
	String userName = UserManager.getInstance().getUser().getName();

	@Extra
	String userUrl = UserManager.getInstance().getUser().getImageUrl();
	
	private List<String> titleIds = new ArrayList<String>();
	
	private List<RunRecordsFragment> fragmentList = new ArrayList<RunRecordsFragment>();
	
	/**
	 * Scratch "YYYY-MM" string, rebuilt for each month before a fragment is built or updated.
	 */
	String yearMonth;
	/**
	 * Years offered in the picker, as strings.
	 */
	List<String> yearsList = new ArrayList<String>();


	
	@AfterViews
	void init() {

		nowMonth = Util.getSysMonth();
		nowYear = Util.getSysYear();


		// After 2015 the picker lists every year from 2015 through nowYear; for example, nowYear
		// 2017 and nowMonth 3 give years 2015, 2016 and 2017, and pages 2017-01 to 2017-03.
		if(nowYear > 2015){
			for(int i = 2015;i <= nowYear;i ++){
				yearsList.add(String.valueOf(i));
			}
			/*生成目前为止每个月份的数据*/
			for(int i = 0;i < nowMonth;i ++){
				titleIds.add(capMonths[i]);
				// Months 1 to 9 (i from 0 to 8) need a leading zero: i=8 gives "-09", while i=9
				// gives "-10".
				if(i < 9){
					yearMonth = nowYear+"-0"+(i+1);
				}else{
					yearMonth = nowYear+"-"+(i+1);
				}
				runRecordsFragment = new RunRecordsFragment_().builder().userName(userName).userUrl(userUrl).userUUID(userUUID).yearMonth(yearMonth).build();
				fragmentList.add(runRecordsFragment);
			}
		}else{
			// Otherwise only the current year is offered, and pages start at index 3, the fourth
			// month, as in showViewPager's 2015 case.
			yearsList.add(String.valueOf(nowYear));
			for(int i = 3;i < nowMonth;i ++){
				titleIds.add(capMonths[i]);
				if(i < 9){
					yearMonth = nowYear+"-0"+(i+1);
				}else{
					yearMonth = nowYear+"-"+(i+1);
				}
				runRecordsFragment = new RunRecordsFragment_().builder().userName(userName).userUrl(userUrl).userUUID(userUUID).yearMonth(yearMonth).build();
				fragmentList.add(runRecordsFragment);
			}
		}
		
		viewPager.setOffscreenPageLimit(1);


		adapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Opens on the last page, which is the latest month.
		viewPager.setCurrentItem(titleIds.size() - 1);
	

		psTabStrip.setViewPager(viewPager);
		mTitle.setText(String.valueOf(nowYear));

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Defers the chart prompt by 500 ms through the handler instead of showing it during
		// setup.
		handler.sendEmptyMessageDelayed(0, 500);

	}

	
	@Click({R.id.actionbar_back,R.id.actionbar_title,R.id.icon_nav_btn})
	void onClick(View view) {

		switch (view.getId()) {
		case R.id.actionbar_back:
			onBackPressed();

			break;
			
		case R.id.actionbar_title:
			
			// The chosen year becomes the title and rebuilds the pages for that year.
			new PickerDialogFragment.PickerDialogFragmentBuilder()
            .setTitle("选择年份")
            .addPickerDatas(yearsList)
            .positiveLinstner(new PickerDialogFragment.OnPostiveListener() {

                @Override
                public void onPostiveClick(View v, String checkedDate) {
                	mTitle.setText(String.valueOf(checkedDate));
                	showViewPager(checkedDate);
                }
            })
            .build()
            .show(getSupportFragmentManager(), "chooseYear");
			break;
			
		case R.id.icon_nav_btn:
			startActivity(new Intent(this, ChartsActivity_.class));
			break;

		default:
			break;
		}

	}
    private void showChartPrompt(){
        // Any exception while building or showing the popup is ignored, and the flag below is
        // saved anyway, so the prompt is not tried again.
        try{
        	popupWindow = new PromptBoxPopupView(this, "在这里查看您的运动图表", 44, 200);
    		popupWindow.setBackground(R.drawable.promptbox_bg3);
    		popupWindow.showAsDropDown(chartBtn);
    		popupWindow.update();
        }catch(Exception e){
        	
        }
		PreferencesUtils.saveBoolean(true, "ChartPrompt");
    }
	Handler handler = new Handler(){
		// The message content is ignored; the prompt shows only while the ChartPrompt flag is
		// false.
		@Override
		public void handleMessage(Message msg) {
			/*提示用户还有图表的存在*/
			if(!PreferencesUtils.getBool("ChartPrompt",false)){
				showChartPrompt();
			}
			
		}
	};

	   private void showViewPager(String chooseYear){
		   // Pending requests are cancelled before the fragments are pointed at new months.
		   for(RunRecordsFragment rrf : fragmentList){
			   rrf.cancelRequest();
		   }
		   titleIds.clear();
		   // 2015 gets nine pages, April to December, stored at index i-3; for example, i=3
		   // updates fragmentList[0] to "2015-04".
		   if(chooseYear.equals("2015")){//如果为2015年，数据从四月开始
			   for(int i = 3;i < 12;i ++){
				   titleIds.add(capMonths[i]);
				   if(i< 9){
					   yearMonth = chooseYear+"-0"+(i+1);
					}else{
						yearMonth = chooseYear+"-"+(i+1);
					}
				   // Reuses the fragment at that index through upData if one exists; otherwise it
				   // appends a new one. Because indices rise one by one, the appended fragment
				   // lands at that same index.
				   if(fragmentList.size() > 0 && i-3 < fragmentList.size() && fragmentList.get(i-3) != null){
					   fragmentList.get(i-3).upData(yearMonth);
				   }else{
					   runRecordsFragment = new RunRecordsFragment_().builder().userName(userName).userUrl(userUrl).userUUID(userUUID).yearMonth(yearMonth).build();
					   fragmentList.add(runRecordsFragment);
				   }

			   }

		   }else{
			   // The current year gets pages up to the current month, and any other year gets all
			   // twelve.
			   if(chooseYear.equals(String.valueOf(nowYear))){
				   for(int i = 0;i < nowMonth;i ++){
					   titleIds.add(capMonths[i]);
					   if(i< 9){
						   yearMonth = chooseYear+"-0"+(i+1);
						}else{
							yearMonth = chooseYear+"-"+(i+1);
						}
					   if(fragmentList.size() > 0 && i < fragmentList.size() && fragmentList.get(i) != null){
						   fragmentList.get(i).upData(yearMonth);
					   }else{
						   runRecordsFragment = new RunRecordsFragment_().builder().userName(userName).userUrl(userUrl).userUUID(userUUID).yearMonth(yearMonth).build();
						   fragmentList.add(runRecordsFragment);
					   }
				   }
			   }else{
				   for(int i = 0;i < 12;i ++){
					   titleIds.add(capMonths[i]);
					   if(i< 9){
						   yearMonth = chooseYear+"-0"+(i+1);
						}else{
							yearMonth = chooseYear+"-"+(i+1);
						}
					   if(fragmentList.size() > 0 && i < fragmentList.size() && fragmentList.get(i) != null){
						   fragmentList.get(i).upData(yearMonth);
					   }else{
						   runRecordsFragment = new RunRecordsFragment_().builder().userName(userName).userUrl(userUrl).userUUID(userUUID).yearMonth(yearMonth).build();
						   fragmentList.add(runRecordsFragment);
					   }
				   }
			   }
		   }

		   // Drops the fragments beyond the new page count; for example, going from 12 pages to 3
		   // keeps the first three.
		   if(titleIds.size() < fragmentList.size()){/*去掉多余的fragment*/
			   List<RunRecordsFragment> flist = new ArrayList<RunRecordsFragment>();
			   for(int i = 0;i < titleIds.size();i ++){
				   flist.add(fragmentList.get(i));
			   }
			   fragmentList.clear();
			   fragmentList = flist;
		   }
		   adapter.notifyDataSetChanged();
		   // The adapter is set again after clearing the pager's views, so the pager requests its
		   // pages anew from the updated lists.
		   viewPager.removeAllViews();
		   viewPager.setAdapter(adapter);
		   viewPager.setCurrentItem(titleIds.size() - 1);
		   // The tab strip is refreshed last, after the adapter, so it reads the new titles.
		   psTabStrip.notifyDataSetChanged();
	   }
	
		private class MyPagerAdapter extends FragmentPagerAdapter {
			public MyPagerAdapter(FragmentManager fm) {
				super(fm);

			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {

				return fragmentList.size();
			}

			@Override
			public long getItemId(int position) {
				// FragmentPagerAdapter tags fragments by this ID, so a newly created fragment at
				// an old position gets its own ID instead of reusing the cached one.
				return System.identityHashCode(fragmentList.get(position));
			}


			@Override
			public CharSequence getPageTitle(int position) {

				return titleIds.get(position);
			}

		}

		/**
		 * Assigned in init and used by onKeyDown.
		 */
		private AudioManager mAudioManager;

		/**
		 * Volume keys always change the music stream by one step, whatever stream would otherwise
		 * respond, and are consumed here; other keys go to the default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			int currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume + 1, AudioManager.FLAG_SHOW_UI);

				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume - 1, AudioManager.FLAG_SHOW_UI);
				return true;
			default:
				break;
			}
			// Other keys, including back, reach the activity's default handling.
			return super.onKeyDown(keyCode, event);

		}
}
