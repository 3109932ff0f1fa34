/*
 * Shows one image whose drawable resource id arrives as a fragment argument, and optionally a
 * button. Pressing the button finishes the host activity and opens the next screen. That screen
 * depends on whether UserManager holds a user and whether a running screen is already active.
 */
package com.telmetia.seltavel.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.StartActivity_;
import com.telmetia.seltavel.ui.activity.run.RunningActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.first_fragment)
public class FirstFragment extends Fragment {
	@ViewById(R.id.image)
	ImageView imageView;
	@ViewById(R.id.button)
	Button button;
	@FragmentArg
	int resId;
	@FragmentArg
	boolean hasbutton = false;

	/**
	 * Runs after AndroidAnnotations has bound the views, so imageView and button are usable here.
	 */
	@AfterViews
	protected void init() {
		imageView.setBackgroundResource(resId);
		if (hasbutton) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	@Click(R.id.button)
	protected void onClick() {
		getActivity().finish();
		
		// A live RunningActivity takes priority over a live RunningMachineActivity. Only when
		// neither flag is set does it open the main screen, passing the user's group count under
		// "count".
		if (UserManager.getInstance().hasUser()) {
			if (RunningActivity.isRunning) {
				startActivity(new Intent(getActivity(), RunningActivity.class));
			} else if (RunningMachineActivity.isRunning) {
				startActivity(new Intent(getActivity(),RunningMachineActivity_.class));
			} else {
				Intent mIntent = new Intent(getActivity(),
						MainSeltavelActivity_.class);
				mIntent.putExtra("count", UserManager.getInstance().getUser().getGroupCount());
				startActivity(mIntent);
			}
		} else {
			startActivity(new Intent(getActivity(), StartActivity_.class));
		}
	}

}
