/*
 * Loads one month of a user's sign records and pushes them to the detail activity's list adapter
 * and to the calendar grid on the first pager page. getSignRecord shows a waiting dialog and asks
 * SignManager for the records. On success it replaces the cached list, refills the adapter and
 * gives the calendar a per-day count map; on failure it only closes the dialog. getRunListByDay
 * filters that cached list, so it has nothing to show until a request has succeeded.
 */
package com.telmetia.seltavel.ui.service.sign;

import android.widget.GridView;

import com.telmetia.seltavel.bean.querybean.run.RunEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.sign.SignRecordDetailActivity;
import com.telmetia.seltavel.ui.adapter.marathon.CalendarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SignDetailService {

	private SignRecordDetailActivity signRecordDetailActivity;

	/**
	 * Records from the last successful response; null until the first success, and filtered later
	 * by getRunListByDay.
	 */
	List<RunEntry> signRecordDetailList;

	private int currentMonth = 0;

	private int currentDay = 0;

	public SignDetailService(SignRecordDetailActivity signRecordDetailActivity) {
		this.signRecordDetailActivity = signRecordDetailActivity;
	}

	public void getSignRecord(String year, String month) {

		signRecordDetailActivity.showWaitingDialog("", true);

		SignManager.getInstance().getSignDetailRecord(
				null,
				new SeltaVelJsonRequest.SuccessListener() {
					@Override
					public void onSuccess(JSONObject response) {

						// Clears the previous list and adapter so old entries are not shown next
						// to the new ones.
						if (signRecordDetailList != null) {
							signRecordDetailList.clear();
							signRecordDetailActivity.adapter.clear();
						}
						// The records are read from SignManager's stored response, not from the
						// JSON passed to this callback.
						signRecordDetailList = SignManager.getInstance()
								.mClockDetailResponse.getContent();

						if (signRecordDetailList != null
								&& signRecordDetailList.size() > 0) {
							signRecordDetailActivity.adapter
									.addList(signRecordDetailList);
						}

						// Looks up the child with id 0 on the calendar pager; if it is missing,
						// the calendar keeps its old counts.
						GridView gridView = (GridView) signRecordDetailActivity.calendarViewPager
								.findViewById(0);

						if (gridView != null) {
							CalendarAdapter adapter = (CalendarAdapter) gridView
									.getAdapter();
							if (adapter != null) {
								// The map is null when there are no records.
								adapter.setMap(getRunNumMap(signRecordDetailList));
								adapter.notifyDataSetChanged();
							}
						}

						signRecordDetailActivity.dismisWaitingDialog();
					}
				},
				new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int errCode, JSONObject obj) {
						signRecordDetailActivity.dismisWaitingDialog();
					}
				}, UserManager.getInstance().getUser().getUserUUID(),
				year, month, null);
	}

	/**
	 * Counts entries per key from getStartDate().getDate(), so three entries with value 5 and one
	 * with 12 give {5=3, 12=1}; returns null for a null or empty list.
	 */
	private HashMap<Integer, Integer> getRunNumMap(List<RunEntry> list) {
		HashMap<Integer, Integer> map = null;
		if (list != null && list.size() > 0) {
			map = new HashMap<Integer, Integer>();
			for (RunEntry info : list) {
				int num = 1;

				int date = info.getStartDate().getDate();

				if (map.get(date) != null) {
					num = map.get(date) + 1;
				}
				map.put(date, num);
			}
		}
		return map;
	}

	/**
	 * Always clears the adapter, then adds only cached entries whose getStartDate().getDate()
	 * equals day, so the adapter stays empty when nothing is cached.
	 */
	public void getRunListByDay(int day) {

		signRecordDetailActivity.adapter.clear();

		if (signRecordDetailList != null && signRecordDetailList.size() >  0) {
			List<RunEntry> run = new ArrayList<RunEntry>();
			for (RunEntry info : signRecordDetailList) {
				if (info.getStartDate().getDate() == day) {
					run.add(info);
				}
			}
			signRecordDetailActivity.adapter.addList(run);
		}

	}
}
