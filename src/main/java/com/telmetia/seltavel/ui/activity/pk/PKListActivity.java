/*
 * Hosts the run-group PK list as two tabs, current and completed, each a fragment registered with
 * a RunTabAdapter that ties the pager to the radio group. The launching intent's showIndex extra
 * picks the starting tab. An accept-or-refuse event of type 0 switches back to the current tab.
 * The menu's start button opens StartPKActivity only for a logged-in user who owns at least one
 * run group.
 */
package com.telmetia.seltavel.ui.activity.pk;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.events.EventPKAcceptOrRefuse;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.RunTabAdapter;
import com.telmetia.seltavel.ui.fragment.pk.PKCompletedListFragment_;
import com.telmetia.seltavel.ui.fragment.pk.PKCurrentListFragment_;
import com.telmetia.seltavel.ui.view.FilterViewPager;
import com.telmetia.seltavel.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * PK列表界面
 */
@EActivity(R.layout.pk_list_activity)
public class PKListActivity extends BaseActionBarActivity {

    @ViewById
    FilterViewPager pager;
    @ViewById(R.id.run_tab)
    RadioGroup mRadioGroup;
    RunTabAdapter mRunTabAdapter;

    /**
     * Starting tab read from the intent: 0 checks the current tab, 1 the completed tab, and any
     * other value checks neither in init.
     */
    private int showIndex;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.start_pk, menu);
        final MenuItem item = menu.findItem(R.id.start_pk);
        SpannableString title = new SpannableString(item.getTitle());
        // The span runs from index 0 to the title's length, so the whole menu title is drawn
        // black.
        title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
        item.setTitle(title);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.start_pk:
                // With no logged-in user the tap does nothing, yet the method still returns true
                // and so consumes the click.
                if (UserManager.getInstance().getUser() != null) {
                    // getGroupCount is boxed, so it is null-checked before the comparison; both
                    // null and 0 end in the toast branch.
                    if (UserManager.getInstance().getUser().getGroupCount() != null && UserManager.getInstance().getUser().getGroupCount() > 0) {
                        //自定义统计
                        HashMap<String, String> map = new HashMap<>();
                        String event = "1";
                        map.put(event, "pk列表-发起PK按钮");
                        MobclickAgent.onEvent(this, event);
                        startActivity(new Intent(this, StartPKActivity_.class));
                    } else {//没拥有跑团
                        ToastUtils.showToast("跑团太少了，要拥有一个以上跑团才可以发起PK!", Toast.LENGTH_SHORT);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @AfterViews
    void init() {
        setActionBarTitle("跑团PK");

        Intent intent = getIntent();
        showIndex = intent.getIntExtra("showIndex", 0);
        mRunTabAdapter = new RunTabAdapter(this, this.getSupportFragmentManager(), pager, mRadioGroup);
        mRunTabAdapter.addFragment(R.id.current, PKCurrentListFragment_.class);
        mRunTabAdapter.addFragment(R.id.completed, PKCompletedListFragment_.class);
        // The listener is attached before check() is called below, so the initial check reaches
        // the adapter and shows the matching page.
        mRadioGroup.setOnCheckedChangeListener(mRunTabAdapter);
        switch (showIndex) {
            case 0:
                mRadioGroup.check(R.id.current);
                break;
            case 1:
                mRadioGroup.check(R.id.completed);
                break;
            default:
                break;

        }

    }

    /**
     * EventBus main-thread callback; only type 0 reacts, by checking the current tab, and every
     * other type is ignored.
     */
    public void onEventMainThread(EventPKAcceptOrRefuse event) {
        int type = event.getType();
        switch (type) {
            case 0:
                mRadioGroup.check(R.id.current);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
