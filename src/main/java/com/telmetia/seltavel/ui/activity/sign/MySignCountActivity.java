/*
 * Shows a user's monthly sign-in count and sign-in record as two swipeable tabs, and links on to
 * the sign-in main screen. The @AfterViews init step reads the launch extras and picks tab titles
 * by whether the shown user is the logged-in user. It then builds both fragments into a list and
 * hands that list to a pager adapter bound to the tab strip. The options menu passes the same
 * extras on when it starts the main screen.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.fragment.sign.MyCountFragment;
import com.telmetia.seltavel.ui.fragment.sign.MyCountFragment_;
import com.telmetia.seltavel.ui.fragment.sign.MyRecordFragment;
import com.telmetia.seltavel.ui.fragment.sign.MyRecordFragment_;
import com.telmetia.seltavel.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_sign_count)
public class MySignCountActivity extends BaseActionBarActivity {
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    private MyPagerAdapter adapter;
    @ViewById(R.id.tabs)
    PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Tab title string ids, kept in step with fragmentPagers: pager position n takes its title
     * from titleIds n, so both lists must be filled in the same order and to the same length.
     */
    private List<Integer> titleIds = new ArrayList<>();
    /**
     * Fragment instances the adapter returns; each is built once in init and reused for its
     * position.
     */
    private List<Fragment> fragmentPagers = new ArrayList<>();
    //打卡情况
    public MyCountFragment countFragment;
    public MyRecordFragment recordFragment;
    public boolean isShowCount;
    private String userID;

    @AfterViews
    protected void init() {
        isShowCount = getIntent().getBooleanExtra("isShowCount", false);
        userID = getIntent().getStringExtra("userID");
        // The month extra defaults to 0 when absent and is formatted into the title string.
        setActionBarTitle(String.format(getString(R.string.sign_main_title),getIntent().getIntExtra("month",0)));

        // A null userID, or one that differs from the logged-in user's UUID, selects the
        // other-user titles; only an exact match selects the own-user titles.
        if (userID != null && userID.equals(UserManager.getInstance().getUser().getUserUUID())) {
            titleIds.add(R.string.sign_my_count_tab);
            titleIds.add(R.string.sign_my_record_tab);
        } else {
            titleIds.add(R.string.sign_other_count_tab);
            titleIds.add(R.string.sign_other_record_tab);
        }
        fragmentPagers.add(countFragment = MyCountFragment_.builder().build());
        fragmentPagers.add(recordFragment = MyRecordFragment_.builder().build());
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // The adapter is set before the tab strip is bound, so the strip can read the page count
        // and titles from it.
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Page 1 is the second fragment added, the record fragment; otherwise the pager stays on
        // page 0, the count fragment.
        if (isShowCount) {
            viewPager.setCurrentItem(1);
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
        public int getCount() {
            return fragmentPagers.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getText(titleIds.get(position));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_count_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = false;
        // Only signMain is handled here; every other id leaves rtn false and goes on to the
        // superclass below.
        switch (item.getItemId()) {
            //签到主页
            case R.id.signMain:
                rtn = true;
                Intent signIntent = new Intent(this, SignMainActivity_.class);
                signIntent.putExtra("userID", userID);
                // These values come from this activity's own launch intent, with false or 0 when
                // missing, so the main screen opens on the same user, year and month.
                signIntent.putExtra("isClosed", getIntent().getBooleanExtra("isClosed", false));
                signIntent.putExtra("year", getIntent().getIntExtra("year", 0));
                signIntent.putExtra("month", getIntent().getIntExtra("month", 0));
                startActivity(signIntent);
                break;
        }

        if (!rtn) {
            rtn = super.onOptionsItemSelected(item);
        }
        return rtn;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
