/*
 * Lets the user pick one of their own run groups for a PK and hands the choice back through
 * EventBus. init builds a single PKGroupFragment page, passing it mode 1 and the already selected
 * group ID from the intent. It hides the tab strip because there is only that one page. The
 * adapter keeps fragmentPagers and myGroupFragment pointing at the fragment instances the
 * FragmentManager actually attaches. Confirming in the menu posts an EventSelectPKGroup with the
 * selected entry, or null, plus the mode, then closes the screen.
 */
package com.telmetia.seltavel.ui.activity.pk;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.PKGroupEntry;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.event.EventSelectPKGroup;
import com.telmetia.seltavel.ui.fragment.pk.PKGroupFragment;
import com.telmetia.seltavel.ui.fragment.pk.PKGroupFragment_;
import com.telmetia.seltavel.ui.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pkmygroup)
public class PKMygroupActivity extends BaseActionBarActivity {
    @ViewById(R.id.tabs)
    PagerSlidingTabStrip pagerSlidingTabStrip;
    private MyPagerAdapter adapter;

    public PKGroupFragment myGroupFragment;
    public PKGroupFragment joinGroupFragment;

    /**
     * Mode from the intent, defaulting to TYPE_BATTLE; it picks the action bar title and is echoed
     * back in the posted event so the receiver knows which slot the group fills.
     */
    private int type;//1出战跑团，2挑战对方跑团
    private String groupID;
    private final int TYPE_BATTLE = 1;
    private final int TYPE_PK = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Parallel lists: titleIds.get(i) names the page fragmentPagers.get(i), so both must grow
     * together for getPageTitle to stay in range.
     */
    private List<Integer> titleIds = new ArrayList<>();
    private List<Fragment> fragmentPagers = new ArrayList<>();

    @AfterViews
    protected void init() {
        type = getIntent().getIntExtra("type", TYPE_BATTLE);
        groupID = getIntent().getStringExtra("groupID");
        setActionBarTitle(type == TYPE_PK ? R.string.pk_group_title : R.string.pk_mygroup_title);
        titleIds.add(R.string.pk_mygroup_tab_my);
        // Reuses myGroupFragment if it is already set; otherwise builds one in mode 1 with the
        // preselected groupID and keeps it in the field.
        fragmentPagers.add(myGroupFragment == null ? myGroupFragment = PKGroupFragment_.builder().type(1).groupID(groupID).build() : myGroupFragment);

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Hidden because the pager holds only the single my-group page.
        pagerSlidingTabStrip.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pk_mygroup_menu, menu);
        final MenuItem item = menu.findItem(R.id.pk_sure);
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
        item.setTitle(title);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 确定选择的跑团
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.pk_sure:
                PKGroupEntry battleGroupEntry = null;
                // A negative index means nothing is selected, and the event is then posted with a
                // null entry.
                if (myGroupFragment.getLastSelectIndex() >= 0){
                    battleGroupEntry = myGroupFragment.getPkGroupEntry(myGroupFragment.getLastSelectIndex());
                }
                EventBus.getDefault().post(new EventSelectPKGroup(battleGroupEntry, type));
                // Closes right after posting; the result travels only through the event, not
                // through an activity result.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentPagers.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem may hand back a fragment the FragmentManager already holds,
            // for example after recreation, instead of calling getItem. The list and
            // myGroupFragment are updated to that instance so the menu handler reads the selection
            // from the fragment actually on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentPagers.set(position, fragment);
            if (position == 0) {
                myGroupFragment = (PKGroupFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentPagers.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getText(titleIds.get(position));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
