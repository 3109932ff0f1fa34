/*
 * Replaces the system action bar content with a custom layout holding a back button, title, tab
 * strip and right icon, and exposes setters that subclasses call after onCreate. The same base
 * owns a single waiting dialog and registers every screen with the default EventBus, so each open
 * screen closes when an Exit event is posted. Registration happens in onCreate and unregistration
 * in onDestroy.
 */
package com.telmetia.seltavel.ui.activity.common;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.view.PagerSlidingTabStrip;
import com.telmetia.seltavel.ui.view.WaitingDialog;

import de.greenrobot.event.EventBus;

/**
 * 带自定义ActionBar的Activity基类：返回键、标题、标签栏、右侧图标，以及加载框。
 * 界面所在的主题须带系统ActionBar（getActionBar()不为空）。
 */
public class BaseActionBarActivity extends FragmentActivity {

    /**
     * 退出登录时发出，所有打开的界面收到后关闭
     */
    public static class Exit {
    }

    /**
     * At most one dialog is held; showWaitingDialog replaces it and dismisWaitingDialog clears it.
     */
    private WaitingDialog waitingDialog = null;

    private View mBack;
    TextView mTitle;
    private PagerSlidingTabStrip mTabs;
    private ImageView mRightIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up right after super.onCreate, so the setters work anywhere later in a
        // subclass, including its own onCreate after the super call.
        initActionBar();
        // 子类注册前都先判断isRegistered，所以这里先注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        View customView = getLayoutInflater().inflate(R.layout.base_actionbar, null);
        // Only the custom view is shown; the default title and home icon are turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBack = customView.findViewById(R.id.actionbar_back);
        mTitle = (TextView) customView.findViewById(R.id.actionbar_title);
        mTabs = (PagerSlidingTabStrip) customView.findViewById(R.id.actionbar_tabs);
        mRightIcon = (ImageView) customView.findViewById(R.id.actionbar_right);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so subclasses that override it, such as
                // BaseFragmentActivity, also handle this button.
                onBackPressed();
            }
        });
        // Starts with the activity's label until a subclass sets its own title.
        mTitle.setText(getTitle());
        // Tabs and right icon stay hidden until a subclass turns them on.
        mTabs.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.GONE);
    }

    public void setActionBarTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setActionBarTitle(String title) {
        mTitle.setText(title);
    }

    public void setActionBarColor(int color) {
        getActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setBackVisable(boolean visable) {
        mBack.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    public void setTabVisable(boolean visable) {
        mTabs.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * The width is in pixels, as layout params take it.
     */
    public void setTabWidth(int width) {
        ViewGroup.LayoutParams params = mTabs.getLayoutParams();
        params.width = width;
        mTabs.setLayoutParams(params);
    }

    /**
     * 标签栏跟随ViewPager，pager须已设置adapter
     */
    public void setActionTabAdapter(ViewPager pager) {
        mTabs.setViewPager(pager);
    }

    public void setRightIconVisable(boolean visable) {
        mRightIcon.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    public void setRightIcon(int resId, View.OnClickListener listener) {
        mRightIcon.setImageResource(resId);
        mRightIcon.setOnClickListener(listener);
    }

    public void showWaitingDialog(String msg, boolean iscancel) {
        // No dialog is shown on a finishing activity, whose window is about to go away.
        if (!isFinishing()) {
            // Any open dialog is dismissed first so only one is on screen.
            dismisWaitingDialog();
            WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
            builder.setMsg(msg);
            builder.setCancelable(iscancel);
            waitingDialog = builder.create();
            waitingDialog.show();
        }
    }

    public void dismisWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog.cancel();
            // Clearing the field makes a second dismiss call a no-op.
            waitingDialog = null;
        }
    }

    public void onEventMainThread(Exit event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check lets this run whether or not the registration is still in place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
