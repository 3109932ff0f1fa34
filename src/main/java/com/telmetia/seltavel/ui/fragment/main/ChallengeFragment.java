/*
 * Sets up a two-tab screen: once views are bound, it titles the action bar, builds a RunTabAdapter
 * over the pager and radio group, registers the event and challenge tab fragments, and selects the
 * event tab.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.widget.RadioGroup;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.RunTabAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.fragment.challenge.ChallengerFragment_;
import com.telmetia.seltavel.ui.fragment.challenge.EventFragment_;
import com.telmetia.seltavel.ui.view.FilterViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.challage_fragment)
public class ChallengeFragment extends ActionBarFragment {

    @ViewById(R.id.run_tab)
    RadioGroup mRadioGroup;

    @ViewById(R.id.pager)
    FilterViewPager mPager;

    RunTabAdapter mRunTabAdapter;

    @AfterViews
    protected void init() {
        ((BaseActionBarActivity)getActivity()).setActionBarTitle(R.string.activity);

        mRunTabAdapter = new RunTabAdapter(getActivity(), getChildFragmentManager(), mPager, mRadioGroup);

        mRunTabAdapter.addFragment(R.id.event, EventFragment_.class);
        mRunTabAdapter.addFragment(R.id.challenge, ChallengerFragment_.class);

        // The listener is attached before check so that the initial event-tab selection also
        // reaches the adapter.
        mRadioGroup.setOnCheckedChangeListener(mRunTabAdapter);
        mRadioGroup.check(R.id.event);

    }

}
