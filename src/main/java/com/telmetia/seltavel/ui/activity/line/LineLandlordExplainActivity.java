/*
 * Shows the explanation screen opened from the introduction text on LandlordDetailActivity,
 * setting the activity_landlord_jieshao layout and its action bar title.
 */
package com.telmetia.seltavel.ui.activity.line;

import android.os.Bundle;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

public class LineLandlordExplainActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landlord_jieshao);
		setActionBarTitle(R.string.landlord_jieshao_title);
	}
}
