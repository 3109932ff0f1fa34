/*
 * Builds the discovery screen, which shows the user's running groups, up to four nearby active
 * runners, this month's sign-in participation and a notification menu icon, and sends each tap to
 * a related screen. After the views are injected, init configures the action bar and then loads
 * the groups from the local cache on a background thread. MyHandler receives that result on the
 * main thread and either shows the groups or falls back to a network request. Pull-to-refresh
 * reloads the groups and the join count. onResume refetches the unread notification count, which
 * onPrepareOptionsMenu combines with the unread chat count to choose the menu icon.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.live.LiveRoomEntry;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.Count;
import com.telmetia.seltavel.bean.querybean.LiveNotificationEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.FailListener;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.SuccessListener;
import com.telmetia.seltavel.querymanager.LiveManager;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.WebViewActivity;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.line.LineSavedActivity_;
import com.telmetia.seltavel.ui.activity.pk.PKListActivity_;
import com.telmetia.seltavel.ui.activity.rank.RankMainActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.CreateRunGroupActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.LivelyRunnerActivity;
import com.telmetia.seltavel.ui.activity.rungroup.MyGroupChatActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupGridActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupSearchActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignMainActivity_;
import com.telmetia.seltavel.ui.event.EventRefreshLive;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.telmetia.seltavel.util.model.LivelyRunnerNear;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面
 */
@EFragment(R.layout.fragment_discovery)
public class DiscoveryFragment extends ActionBarFragment
{
    @ViewById(R.id.topImgLayout)
    RelativeLayout topImgLayout;
    @ViewById(R.id.tv_lively_runner_one)
    TextView tv_lively_runner_one;
    @ViewById(R.id.tv_lively_runner_two)
    TextView tv_lively_runner_two;
    @ViewById(R.id.tv_lively_runner_three)
    TextView tv_lively_runner_three;
    @ViewById(R.id.tv_lively_runner_four)
    TextView tv_lively_runner_four;
    
    @ViewById(R.id.lively_runner_getmore)
    TextView tv_lively_runner_getmore;

    @ViewById(R.id.iv_lively_runner_one)
    ImageView iv_lively_runner_one;
    @ViewById(R.id.iv_lively_runner_two)
    ImageView iv_lively_runner_two;
    @ViewById(R.id.iv_lively_runner_three)
    ImageView iv_lively_runner_three;
    @ViewById(R.id.iv_lively_runner_four)
    ImageView iv_lively_runner_four;
    
    
    @ViewById(R.id.live_notification)
    RelativeLayout liveNofication;
	@ViewById(R.id.dateView)
	TextView dateView;
	@ViewById(R.id.goalView)
	TextView goalView;
	@ViewById(R.id.numView)
	TextView numView;

    /** 群组显示容器 */
    @ViewById(R.id.container)
    LinearLayout container;

    @ViewById(R.id.searchBtn)
    TextView searchBtn;
    @ViewById(R.id.allBtn)
    TextView allBtn;
    @ViewById(R.id.recommendBtn)
    TextView recommendBtn;
    @ViewById(R.id.lookupGroupdBtn)
    TextView lookupGroupdBtn;
    @ViewById(R.id.createGroupBtn)
    TextView createGroupBtn;

    @ViewById(R.id.noGroupTipsLayout)
    RelativeLayout noGroupTipsLayout;

    /** 刷新 */
    @ViewById(R.id.swipRefresh)
    SwipeRefreshLayout swipRefresh;

    /**
     * Unread notification count from the server, set in getNotification and read by
     * onPrepareOptionsMenu; it starts at 0, so the plain icon shows until the first reply arrives.
     */
    private int mNotificationNum = 0;
    /**
     * Local cache that holds the last group-list JSON under the key "group"; assigned in init
     * before initCache reads it and rewritten by every successful getUserGroup.
     */
    private SeltavelCache mCache;
    /**
     * Must exist before initCache starts its thread, because that thread posts its result here.
     */
    private MyHandler myHandler;
    /**
     * Unread chat message count, assigned only once in initView and combined with mNotificationNum
     * when the menu icon is chosen.
     */
    private int unReadChatMsgCount = 0;
    private boolean isCaster;
    
    /**
     * Nearby active runners from the last successful getLivelyRunner reply; null until then, which
     * setLivelyRunner treats as nothing to show.
     */
    private List<LivelyRunnerNear> near;

    /**
     * Live notification data; click opens its url only when this is non-null.
     */
    private LiveNotificationEntry entry;
    /**
     * Last positive monthly join count shown by showClock, passed to the sign screen; it keeps its
     * previous value (initially 0) when a count of zero arrives.
     */
    private int joinCount;

    /**
     * The order matters: mCache and myHandler are created before initCache starts the thread that
     * uses both, and initView runs first so the refresh listener and the date labels are ready.
     * Registration on EventBus here is undone in onDestroy.
     */
    @AfterViews
    protected void init()
    {
        ((BaseActionBarActivity) getActivity()).setTabVisable(false);
        ((BaseActionBarActivity) getActivity()).setRightIconVisable(false);

        ((BaseActionBarActivity) getActivity()).setActionBarTitle(R.string.discovery);

        ((BaseActionBarActivity) getActivity()).setActionBarColor(Color.WHITE);
        mCache = SeltavelCache.get(getActivity());
        myHandler = new MyHandler(this);
        initView();
        initCache();
        getJoinSignCount(false);
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        // A pull refresh always goes to the network: it reloads the groups and calls
        // getJoinSignCount with true, which skips any count SignManager already holds.
        swipRefresh.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                swipRefresh.setRefreshing(true);
                getUserGroup();
                getJoinSignCount(true);
            }
        });

        swipRefresh.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
		// Both labels are built from the current system month and day; for example, month 5 and
		// day 12 give a date label of 5月12日.
		goalView.setText(Util.getSysMonth()+"月跑量目标");
		dateView.setText(Util.getSysMonth()+"月"+Util.getSysDay()+"日");
        // If chat messages are already unread, the options menu is invalidated so
        // onPrepareOptionsMenu switches to the highlighted icon; the activity check avoids calling
        // through a detached fragment.
        unReadChatMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
        if (unReadChatMsgCount > 0 && getActivity() != null)
        {
            getActivity().getWindow().invalidatePanelMenu(0);
        }
        
        getLivelyRunner();
    }

    /**
     * 没有跑团时的界面
     */
    private void showNoGroupView()
    {
        // Hides the search and see-all buttons together with the group row, so only the tips
        // layout with its lookup and create options remains visible.
        searchBtn.setVisibility(View.GONE);
        allBtn.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        noGroupTipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示跑团群组
     * 
     * @param list
     */
    private void showGroupView(final List<GroupListEntry> list)
    {
        searchBtn.setVisibility(View.VISIBLE);
        allBtn.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        noGroupTipsLayout.setVisibility(View.GONE);
        // Old items are removed first so that a refresh or a network result replaces the row
        // instead of appending to the cached one.
        container.removeAllViews();
        // Four items share the screen width after 75 dp is reserved; for example, on a 1080 px
        // wide display where 75 dp converts to 225 px, each item is (1080 - 225) / 4 = 213 px wide
        // and its icon is 213 by 213 px.
        int itemWidth = (Util.getDisplayWidth(MainApplication.getInstance()) - Util.dip2px(75)) / 4;
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams inconParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // At most four groups are drawn; getUserGroup already trims to four, but the cache path
        // through MyHandler passes the full list.
        int size = list.size();
        if (size > 4)
        {
            size = 4;
        }
        for (int i = 0; i < size; i++)
        {
            // Copied into a final local so that each click listener reads the index of its own
            // item, not the loop variable.
            final int position = i;
            View view = View.inflate(MainApplication.getInstance().getApplicationContext(), R.layout.discovery_group_item, null);
            // The same params object is shared by every item; each item gets a 15 dp left margin,
            // and the four margins use 60 of the 75 dp reserved in itemWidth.
            mainParams.leftMargin = Util.dip2px(15);
            view.setLayoutParams(mainParams);

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(inconParams);
            ImageLoader.getInstance().displayImage(list.get(i).getIcon(), imageView, BitMapUtils.getOptionsCircle());
            imageView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Opens the group details through an implicit intent action, passing the
                    // tapped group's id under "groupID".
                    Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO");
                    intent.putExtra("groupID", list.get(position).getId());
                    startActivity(intent);
                }
            });

            TextView nameView = (TextView) view.findViewById(R.id.nameView);
            nameView.setLayoutParams(textParams);
            nameView.setText(list.get(i).getName());

            TextView countView = (TextView) view.findViewById(R.id.countView);
            countView.setLayoutParams(textParams);
            countView.setText("人数: " + list.get(i).getMemberAmount());

            container.addView(view);
        }
    }

    @org.androidannotations.annotations.Click({R.id.live_notification})
    void click(View view){
    	switch (view.getId()) {
		case R.id.live_notification:
			if (entry != null) {
				WebViewActivity.startThisActivity(getActivity(), "直播预告", entry.url);
			}
			break;

		default:
			break;
		}
    }
    
    /**
     * 显示当月打卡
     * @param count
     */
    private void showClock(Count count){
    	// Only a positive count updates joinCount; zero or less shows the nobody-joined text and
    	// leaves joinCount unchanged. The count object itself must be non-null, since count.count
    	// is read directly.
    	if (count.count > 0)
		{
			numView.setText("有" + count.count + "人参与");
			joinCount = count.count ; 
		}
		else
		{
			numView.setText(R.string.sign_nobody_join);
		}
    }
    /**
     * 初始化缓存
     */
    private void initCache()
    {
        // Reads and parses the cached group page off the main thread and reports back through
        // myHandler: message 0 carries the list, and message 1 means the cache could not be used,
        // so the groups are requested from the network.
        new Thread()
        {
            public void run()
            {
                RunGroupQManager.getInstance();

                // Builds the Jackson type Page<GroupListEntry> so that readValue maps the content
                // into GroupListEntry objects rather than generic maps.
                JavaType javaType = RunGroupQManager.getInstance().mapper.getTypeFactory()
                        .constructParametricType(Page.class, GroupListEntry.class);
                Page<GroupListEntry> mGroupListResponse;
                try
                {
                    // Any exception raised while reading or mapping the cached JSON ends the
                    // thread with message 1, so a damaged or absent cache entry falls back to
                    // getUserGroup.
                    mGroupListResponse = (Page<GroupListEntry>) RunGroupQManager.getInstance().mapper.readValue(
                            mCache.getAsJSONObject("group").toString(), javaType);
                }
                catch (JsonParseException e)
                {
                    myHandler.sendEmptyMessage(1);
                    return;
                }
                catch (JsonMappingException e)
                {
                    myHandler.sendEmptyMessage(1);
                    return;
                }
                catch (Exception e)
                {
                    myHandler.sendEmptyMessage(1);
                    return;
                }
                if (mGroupListResponse != null)
                {
                    List<GroupListEntry> rgList = mGroupListResponse.getContent();
                    Message message = myHandler.obtainMessage(0);
                    Bundle bundle = new Bundle();
                    // The list travels in the Bundle as a Serializable under "list"; MyHandler
                    // reads it back from the same key.
                    bundle.putSerializable("list", (Serializable) rgList);
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                }
                else
                {
                    myHandler.sendEmptyMessage(1);
                }
            };
        }.start();
    }

    
    /**
     * Uses the count SignManager already holds unless a refresh is forced or no count is held yet.
     * For example, the first init with a null count fetches from the server, a later init with a
     * stored count shows it at once, and a pull refresh always fetches.
     */
    private void getJoinSignCount(boolean isRefresh){
    	if (isRefresh || SignManager.getInstance().oneMonthJoinCount == null)
    	{
    		SignManager.getInstance().getOneMonthJoinCount(null,new SuccessListener() {
				
				@Override
				public void onSuccess(JSONObject jo) {
					// The success callback reads the count that SignManager stored instead of
					// parsing jo.
					Count count = SignManager.getInstance().oneMonthJoinCount;
					showClock(count);
				}
			} ,new FailListener() {
				
				@Override
				public void onFail(int requestCode, JSONObject jo) {
				}
			});
		}
    	else
		{
			Count count = SignManager.getInstance().oneMonthJoinCount;
			showClock(count);
		}
    }
    /**
     * 获取活跃跑者列表
     */
    protected void getLivelyRunner(){
    	
    	// Requests active runners for the current user's UUID; on success it takes the near list
    	// from RunGroupQManager and fills the runner slots, and on failure it shows a short toast.
    	RunGroupQManager.getInstance().getLivelyRunner(null, new SuccessListener() {
			
			@Override
			public void onSuccess(JSONObject jo) {
				if (RunGroupQManager.getInstance().livelyRunnerList != null) {
					near = RunGroupQManager.getInstance().livelyRunnerList.getNear();
					setLivelyRunner();
				}
			}
		}, new FailListener() {
			
			@Override
			public void onFail(int requestCode, JSONObject jo) {
				if (getContext() != null)
				{
					Toast.makeText(getContext(), "获取活跃跑者失败", Toast.LENGTH_SHORT).show();
				}
			}
		},UserManager.getInstance().getUser().getUserUUID());
    }
    /**
     * 填充活跃跑者列表
     */
    protected void setLivelyRunner() {
    	// Fills at most four fixed slots in order; for example, with two runners key is 2, so
    	// slots one and two are set and slots three and four keep whatever they showed before.
    	if (near != null) {
    		int key = near.size();
    		if  (key >= 4){
    			key = 4;
    		}
			for (int i = 0; i < key; i++) {
				if (i == 0) {
					ImageLoader.getInstance().displayImage(near.get(i).getImage(), iv_lively_runner_one,BitMapUtils.getOptionsCircle());
					tv_lively_runner_one.setText(near.get(i).getName());
				}else if (i == 1) {
					ImageLoader.getInstance().displayImage(near.get(i).getImage(), iv_lively_runner_two,BitMapUtils.getOptionsCircle());
					tv_lively_runner_two.setText(near.get(i).getName());
				}else if (i == 2) {
					ImageLoader.getInstance().displayImage(near.get(i).getImage(), iv_lively_runner_three,BitMapUtils.getOptionsCircle());
					tv_lively_runner_three.setText(near.get(i).getName());
				}else if (i == 3) {
					ImageLoader.getInstance().displayImage(near.get(i).getImage(), iv_lively_runner_four,BitMapUtils.getOptionsCircle());
					tv_lively_runner_four.setText(near.get(i).getName());
				}
			}
		}
    }

    /**
     * 初始化请求用户跑团群组
     */
    protected void getUserGroup()
    {
        // On success, this stops the refresh spinner, replaces the cached "group" JSON and shows
        // either the first four groups or the empty-state tips; on failure, it only stops the
        // spinner.
        RunGroupQManager.getInstance().getUserGroups(null, new SuccessListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(JSONObject jo)
            {
                swipRefresh.setRefreshing(false);
                // The old entry is removed before the new one is stored, and the new entry lives
                // 86400 seconds (24 * 60 * 60).
                if (mCache.getAsJSONObject("group") != null)
                {
                    mCache.remove("group");
                }
                // 缓存一天
                mCache.put("group", jo, 24 * 60 * 60);
                // The parsed page comes from RunGroupQManager, while jo itself is what gets cached
                // for initCache to parse on the next start.
                Page<GroupListEntry> mGroupListResponse = RunGroupQManager.getInstance().mGroupListResponse;
                List<GroupListEntry> rgList = mGroupListResponse.getContent();
                if (rgList.size() > 0)
                {
                    List<GroupListEntry> gle = new ArrayList<GroupListEntry>();
                    // For example, six groups produce a list of the first four, and three groups
                    // are copied as they are.
                    if (rgList.size() > 4)
                    {
                        for (int i = 0; i < 4; i++)
                        {
                            gle.add(rgList.get(i));
                        }
                    }
                    else
                    {
                        gle.addAll(rgList);
                    }
                    showGroupView(gle);
                }
                else
                {
                    showNoGroupView();
                }

            }
        }, new FailListener()
        {

            @Override
            public void onFail(int requestCode, JSONObject jo)
            {
                swipRefresh.setRefreshing(false);
            }
        }, 0, UserManager.getInstance().getUser().getUserUUID());
    }

    /**
     * 麦跑推荐
     */
    private void getRoomChatList()
    {
        // Requests the recommended live rooms and stops the refresh spinner on either success or
        // failure; the room list is read from the page that LiveManager stored.
        LiveManager.getInstance().getRecommendChatRoomList(null, new SuccessListener()
        {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(JSONObject jo)
            {
                swipRefresh.setRefreshing(false);

                Page<LiveRoomEntry> mChatRoomListResponse = LiveManager.getInstance().mChatRoomListResponse;
                List<LiveRoomEntry> rgList = mChatRoomListResponse.getData();
                Log.d("seltavel", "----------size=" + rgList.size());

                if (rgList.size() > 0)
                {
                    List<LiveRoomEntry> gle = new ArrayList<LiveRoomEntry>();

                    gle.addAll(rgList);
                }

            }
        }, new FailListener()
        {

            @Override
            public void onFail(int requestCode, JSONObject jo)
            {
                swipRefresh.setRefreshing(false);
            }
        });
    }
    
    /**
     * 获取未读消息通知
     */
    private void getNotification()
    {
        // Stores the unread count that RunGroupQManager parsed and invalidates the options menu so
        // the icon is chosen again; the activity check skips this when the fragment is detached.
        RunGroupQManager.getInstance().getNotificationNum(new SuccessListener()
        {

            @Override
            public void onSuccess(JSONObject jo)
            {
                mNotificationNum = RunGroupQManager.getInstance().mUnreadCountResponse.getCount();
                if (getActivity() != null)
                {
                    getActivity().getWindow().invalidatePanelMenu(0);
                }
            }
        }, null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the notification count is refetched each time the screen comes
        // back to the foreground.
        getNotification();
    }

    @org.androidannotations.annotations.Click({ R.id.searchBtn, R.id.allBtn, R.id.recommendBtn, R.id.lookupGroupdBtn, R.id.pkgroup, R.id.rank,
        R.id.runline, R.id.createGroupBtn, R.id.topImgLayout, R.id.lively_runner_getmore})
    protected void onClick(View view)
    {
        // searchBtn, recommendBtn and lookupGroupdBtn all open the group search screen.
        switch (view.getId())
        {
            case R.id.searchBtn:
            case R.id.recommendBtn:
            case R.id.lookupGroupdBtn:
                startActivity(new Intent(getActivity(), RunGroupSearchActivity_.class));
                break;
            case R.id.allBtn:// 查看全部
                startActivity(new Intent(getActivity(), RunGroupGridActivity_.class));
                break;
            case R.id.pkgroup:
                startActivity(new Intent(getActivity(), PKListActivity_.class));
                break;
            case R.id.rank:
                startActivity(new Intent(getActivity(), RankMainActivity_.class));
                break;
            case R.id.runline:
                // Passes the current user's id, name and avatar url as extras for the saved-routes
                // screen.
                Intent lineIntent = new Intent(getActivity(), LineSavedActivity_.class);
                lineIntent.putExtra("userId", UserManager.getInstance().getUser().getUserUUID());
                lineIntent.putExtra("userName", UserManager.getInstance().getUser().getName());
                lineIntent.putExtra("userUrl", UserManager.getInstance().getUser().getImageUrl());
                startActivity(lineIntent);
                break;
            case R.id.createGroupBtn:// 创建跑团
                startActivity(new Intent(getActivity(), CreateRunGroupActivity_.class));
                break;
            case R.id.topImgLayout:
				// Passes joinCount, the last positive count shown by showClock, or 0 if none has
				// arrived yet.
				Intent intent = new Intent(getActivity(), SignMainActivity_.class);
				intent.putExtra("userID", UserManager.getInstance().getUser().getUserUUID());
				intent.putExtra("count", joinCount);
                startActivity(intent);
				break;
            case R.id.lively_runner_getmore:
                Intent livelyRunnerIntent = new Intent(getActivity(), LivelyRunnerActivity.class);
                startActivity(livelyRunnerIntent);
                break;
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opening the chat list is the only action; the method returns false for every item,
		// including the notification item.
		switch (item.getItemId())
        {
            case R.id.notification:
                startActivity(new Intent(getActivity(), MyGroupChatActivity_.class));
                break;
            default:
                break;
        }
		return false;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.discovery_fragment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem notification = menu.findItem(R.id.notification);

        // The plain icon is used only when both unread counts are 0; any unread notification or
        // unread chat message switches the icon to the other drawable.
        if (mNotificationNum == 0 && unReadChatMsgCount == 0)
        {
            notification.setIcon(R.drawable.icon_notification);
        }
        else
        {
            notification.setIcon(R.drawable.icon_notifications);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * 检查是否有麦跑
     */
    private void getIsCaster()
    {
        // Reads isCaster from the reply and then loads the recommended rooms; a missing or
        // non-boolean field is caught and only its stack trace is printed, so the rooms are not
        // loaded in that case.
        LiveManager.getInstance().getIsCaster(null, new SuccessListener()
        {

            @Override
            public void onSuccess(JSONObject jo)
            {
                try
                {
                    isCaster = jo.getBoolean("isCaster");
                    getRoomChatList();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new FailListener()
        {

            @Override
            public void onFail(int requestCode, JSONObject jo)
            {
            }
        });
    }

    /**
     * Holds the fragment only through a weak reference, so a pending message does not keep a
     * destroyed fragment alive; a message that arrives after the fragment has been collected is
     * dropped.
     */
    static class MyHandler extends Handler
    {
        private WeakReference<DiscoveryFragment> reference;

        public MyHandler(DiscoveryFragment fragment)
        {
            reference = new WeakReference<DiscoveryFragment>(fragment);
        }

        public void handleMessage(Message msg)
        {
            DiscoveryFragment fragment = reference.get();
            if (fragment != null)
            {
                switch (msg.what)
                {
                    // Message 0 from initCache: show the cached groups, or ask the network when
                    // the cached list is null or empty.
                    case 0:
                        List<GroupListEntry> list = (List<GroupListEntry>) msg.getData().getSerializable("list");
                        if (list != null && list.size() > 0)
                        {
                            fragment.showGroupView(list);
                        }
                        else
                        {
                            fragment.getUserGroup();
                        }

                        break;
                    // Message 1: the cache could not be used, so the groups are fetched from the
                    // network.
                    case 1:
                        fragment.getUserGroup();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Unregisters from the EventBus that init registered with, so the bus drops its reference
        // to this fragment.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * EventBus subscriber method; its onEventMainThread name asks the bus to deliver
     * EventRefreshLive posts on the main thread.
     */
    public void onEventMainThread(EventRefreshLive eventRefreshLive)
    {
    }

}
