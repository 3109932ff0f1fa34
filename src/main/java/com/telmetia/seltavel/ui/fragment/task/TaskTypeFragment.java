/*
 * Shows a two-tab pager for picking a task type, where each page is a FinishCreateTaskFragment
 * built from this fragment's name, image URL and group id. The only difference between the pages
 * is the groupTaskType, "DISTANCE" or "AMOUNTOFTIMES". init runs once the views are injected. It
 * fills two parallel lists, tab titles and page fragments, in matching order. It then gives the
 * fragments to a nested FragmentPagerAdapter and binds the tab strip to the pager. The adapter
 * reads each page title from the outer taskTypes list by position, so both lists must keep the
 * same length and order.
 */
package com.telmetia.seltavel.ui.fragment.task;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.task_type_fragment)
public class TaskTypeFragment extends ActionBarFragment{

    @FragmentArg
    String imageUrl;
    @FragmentArg
    String name;
    @FragmentArg
    String groupID;
    String mGroupTaskType;
    @ViewById(R.id.taskTypePagerTabs)
    PagerSlidingTabStrip taskTypePagerTabs;
    @ViewById(R.id.taskViewPager)
    ViewPager taskViewPager;
    private List<String> taskTypes;
    private List<Fragment> taskFragments;


    @AfterViews
    protected void init() {
        ((BaseActionBarActivity) getActivity()).setActionBarTitle("选择任务类型");
        // The lists are rebuilt on every call, so the adapter always gets fresh fragments that
        // match the two titles.
        taskTypes = new ArrayList<>();
        taskFragments = new ArrayList<>();
        taskTypes.add("距离任务");
        taskTypes.add("次数任务");

        // The page at index 0 is the distance variant and the page at index 1 is the count
        // variant, in the same order as the titles above.
        Fragment fragmentDis = new FinishCreateTaskFragment_.FragmentBuilder_().name(name).imageUrl
                (imageUrl).groupTaskType("DISTANCE").groupID(groupID).build();
        Fragment fragmentTime = new FinishCreateTaskFragment_.FragmentBuilder_().name(name).imageUrl
                (imageUrl).groupTaskType("AMOUNTOFTIMES").groupID(groupID).build();
        taskFragments.add(fragmentDis);
        taskFragments.add(fragmentTime);

        // The child fragment manager is used because these pages are nested inside this fragment
        // rather than owned by the activity.
        taskViewPager.setAdapter(new TaskViewPagerAdapter(getChildFragmentManager(), taskFragments));
        // The strip builds its tabs from the pager's adapter, so the adapter has to be set first.
        taskTypePagerTabs.setViewPager(taskViewPager);
    }

    private class TaskViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public TaskViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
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
        public CharSequence getPageTitle(int position) {
            // The title comes from the outer list by the same index as the fragment, so position 1
            // gives "次数任务" for the AMOUNTOFTIMES page.
            return  TaskTypeFragment.this.taskTypes.get(position);
        }
    }



}
