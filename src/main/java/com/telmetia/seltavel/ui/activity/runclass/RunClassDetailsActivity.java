/*
 * Shows a pull-to-refresh list of run classes fetched through RunClassManager, with filter popups
 * and a top-right menu. onResume and onRefresh request page 1 of the unfiltered list, and
 * getRunClassLists parses the JSON into the shared mList that the adapter draws. onListLoad
 * appends further pages using the page counter. The three filter bars fill mPopList and open a
 * popup list, and the row the user picks is turned by RefreshRequest into a filtered request that
 * also replaces mList. The right menu either swaps in the user's own classes or opens class
 * creation, and both kinds of popup dim the window while they are shown.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavel.swiprefresh.SwipeRefreshAdapterView;
import com.seltavel.swiprefresh.SwipeRefreshRecyclerView;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.RunClassBean;
import com.telmetia.seltavel.bean.runclass.RunclassList;
import com.telmetia.seltavel.bean.runclass.RunclassListCount;
import com.telmetia.seltavel.bean.runclass.RunclassListData;
import com.telmetia.seltavel.bean.runclass.RunclassListKim;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.view.ListViewForScrollView;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunClassDetailsActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshAdapterView.OnListLoadListener {
    private ImageView mMoreAct;//右边的add按钮
    private ImageView mBack;//返回箭头按钮
    private TextView mTitleName;
    private WaitingDialog waitingDialog = null;
    private SwipeRefreshRecyclerView swipeRefreshRecyclerView;

    /**
     * Backing list shared with the adapter. Every request fills this same instance, and item
     * clicks index into it, so positions must match what the adapter currently shows.
     */
    private List<RunClassBean> mList = new ArrayList<RunClassBean>();
    private RunClassAdapter adapter;

    private LinearLayout mWeekCountLL, mDataLL, mKimLL, mPopLL;
    /**
     * Filled by onClick just before showPopWindow runs, which hands it to RunFilterAdapter. The
     * popup rows and the position later passed to RefreshRequest both index this list.
     */
    private List<String> mPopList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_class_activity);
        initViews();
    }

    private void initViews() {
        mMoreAct = (ImageView) findViewById(R.id.right_iv);
        mBack = (ImageView) findViewById(R.id.left_iv);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mMoreAct.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mPopLL = (LinearLayout) findViewById(R.id.runclass_pop_ll);

        swipeRefreshRecyclerView = (SwipeRefreshRecyclerView) findViewById(R.id.swipview);

        mWeekCountLL = (LinearLayout) findViewById(R.id.select_weekcount_ll);
        mDataLL = (LinearLayout) findViewById(R.id.select_data_ll);
        mKimLL = (LinearLayout) findViewById(R.id.select_kim_ll);
        swipeRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swipeRefreshRecyclerView.setOnListLoadListener(this);
        swipeRefreshRecyclerView.setOnRefreshListener(this);
        swipeRefreshRecyclerView.setEnabledLoad(false);//没有下拉加载更多的功能了
        mDataLL.setOnClickListener(this);
        mWeekCountLL.setOnClickListener(this);
        mKimLL.setOnClickListener(this);

        // The adapter is given mList itself. Clearing or adding to mList and then calling
        // notifyDataSetChanged is how every response reaches the screen.
        adapter = new RunClassAdapter(mList);
        swipeRefreshRecyclerView.setAdapter(adapter);
        swipeRefreshRecyclerView.setEmptyText("数据又没有了!");
        // The spinner is shown from the start. It stays until a request callback calls
        // setRefreshing(false), which happens on success, on parse failure and on network failure.
        swipeRefreshRecyclerView.setRefreshing(true);
        adapter.setOnItemOnclickListener(new RunClassAdapter.ListItemClick() {
            @Override
            public void onClick(View item, int position) {
                Intent intent = new Intent(RunClassDetailsActivity.this, RunWeekDetailsActivity.class);
                // The bean is looked up in mList at click time, so the id sent is that of whatever
                // row currently sits at this position.
                intent.putExtra("id", mList.get(position).getId());
                startActivity(intent);
            }
        });
    }


    private void setViewPager(ViewPager viewPager) {
    }

    /**
     * Holds the next page index for onListLoad. It is reset to 1 in onResume, set to 2 after a
     * full reload succeeds, and incremented after each appended page.
     */
    private int page = 1;

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        // Requests the first 10 rows with no filter. Because this runs on every resume, coming
        // back from another activity reloads the list and drops any filter chosen earlier.
        RunclassList mRunInfo = new RunclassList();
        mRunInfo.setPageSize(10);
        mRunInfo.setPage(page);
        getRunClassLists(mRunInfo);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing if the activity is finishing. Each call builds a new dialog and overwrites
     * waitingDialog, so only the latest dialog can be closed by dismisWaitingDialog.
     */
    public void showWaitingDialog(String msg, boolean iscancel) {
        if (!this.isFinishing()) {
            WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
            builder.setMsg(msg);
            builder.setCancelable(iscancel);
            waitingDialog = builder.create();
            waitingDialog.show();
        }

    }

    /**
     * The field is nulled after closing, so a second call is a no-op.
     */
    public void dismisWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_iv:
                showRightPopwindow();
                break;
            case R.id.select_data_ll:
                // Four options. Position 0 is the default and sends nothing, while positions 1 to
                // 3 become day offsets in RefreshRequest. which 1 gives a popup 160dp tall.
                mPopList.clear();
                mPopList.add("默认");
                mPopList.add("明天");
                mPopList.add("后台");
                mPopList.add("三天后");
                showPopWindow(1);
                break;
            case R.id.select_kim_ll:
                // Five options. Positions 1 to 4 become kilometre ranges in RefreshRequest, and
                // which 2 gives a popup 200dp tall.
                mPopList.clear();
                mPopList.add("默认");
                mPopList.add("1-3公里");
                mPopList.add("3-5公里");
                mPopList.add("5-10公里");
                mPopList.add("10公里以上");
                showPopWindow(2);
                break;
            case R.id.select_weekcount_ll:
                // Seven options. Positions 1 to 6 become weekCount 2 to 7, and which 3 gives a
                // popup 280dp tall.
                mPopList.clear();
                mPopList.add("默认");
                mPopList.add("2天");
                mPopList.add("3天");
                mPopList.add("4天");
                mPopList.add("5天");
                mPopList.add("6天");
                mPopList.add("7天");
                showPopWindow(3);
                break;
        }
    }

    /*
        右上角更多功能按钮事件
        * */
    private void showRightPopwindow() {
        ViewGroup mainview = (ViewGroup) findViewById(android.R.id.content);
        View popup = mainview.getChildAt(0);
        View popView = View.inflate(this, R.layout.pop_menu, null);
        LinearLayout mJoin = (LinearLayout) popView.findViewById(R.id.myjion_ll);
        LinearLayout mCreate = (LinearLayout) popView.findViewById(R.id.creat_ll);
        // Wrap-content menu. Being focusable and outside-touchable lets a tap outside it dismiss
        // it.
        final PopupWindow popWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.myjion_ll:
                        // Replaces the current list with the current user's own classes, fetched
                        // from a separate endpoint.
                        getMyRunClassLists();
                        break;
                    case R.id.creat_ll:
                        Intent intent = new Intent(RunClassDetailsActivity.this, CreateRunClassActivity.class);
                        startActivity(intent);
                        break;
                }
                // The menu is dismissed after either row is clicked, which also fires the dismiss
                // listener that restores the window brightness.
                popWindow.dismiss();
            }
        };
        mJoin.setOnClickListener(listener);
        mCreate.setOnClickListener(listener);
        // The background colour has an alpha byte of 00, so it is fully transparent.
        ColorDrawable dw = new ColorDrawable(0x00808080);
        popWindow.setBackgroundDrawable(dw);
        // The activity window's own attributes are set to half alpha while the menu is open.
        // onDismiss restores the same object to 1, so the window is undimmed whichever way the
        // menu closes (row click, outside tap or back key).
        final WindowManager.LayoutParams wlBackground = getWindow()
                .getAttributes();
        wlBackground.alpha = 0.5f;
        getWindow().setAttributes(wlBackground);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
            }
        });
        // Anchored just below the right-hand button.
        popWindow.showAsDropDown(mMoreAct);
    }

    @Override
    public void onRefresh() {
        RunclassList mRunInfo = new RunclassList();
        mRunInfo.setPageSize(10);
        mRunInfo.setPage(1);
        getRunClassLists(mRunInfo);
    }

    /**
     * parmes may be any of the RunclassList, RunclassListData, RunclassListKim or
     * RunclassListCount beans, and it is passed untyped to RunClassManager. On success the
     * response replaces the whole list.
     */
    private void getRunClassLists(final Object parmes) {
        RunClassManager.getInstance().getRunClassList(null, parmes, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA", jsonObject.toString());
                // The list is cleared before parsing so that this response replaces the rows
                // rather than appending to them.
                if (mList != null) {
                    mList.clear();
                } else {
                    mList = new ArrayList<RunClassBean>();
                    mList.clear();
                }
                try {
                    // If "data" is missing, getJSONArray throws and the catch runs. The list stays
                    // empty and the adapter is still notified, so the old rows disappear.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Log.e("TGA", "" + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        RunClassBean item = new RunClassBean();
                        // Each field is copied only when its key is present. An absent key leaves
                        // that field of the bean at whatever value the new bean starts with.
                        if (object.has("name")) {
                            item.setTitle(object.getString("name"));
                        }
                        // Every parsed row gets type 1.
                        item.setType(1);
                        if (object.has("minKm")) {
                            // minKm is kept as text with a unit suffix, so a value of "5" becomes
                            // "5公里".
                            item.setKim(object.getString("minKm") + "公里");
                        }
                        if (object.has("money")) {
                            // get is used instead of getString, so numeric and string values both
                            // concatenate. For example, 20 becomes "20元/每次".
                            item.setMoney(object.get("money") + "元/每次");
                        }
                        if (object.has("num")) {
                            item.setNo(object.getString("num"));
                        }
                        if (object.has("id")) {
                            item.setId(object.getString("id"));
                        }
                        if (object.has("startTime")) {
                            item.setTime(Tool.stampToDate(object.getString("startTime")));
                        }
                        if (object.has("imgUrl")) {
                            item.setUrl(object.getString("imgUrl"));
                        }
                        if (object.has("endTime")) {
                            // getLong and getInt throw when the value is not numeric. The catch
                            // below then keeps the rows already added to mList.
                            item.setEndtime(object.getLong("endTime"));
                        }
                        if (object.has("joinCount")) {
                            item.setJoinCount(object.getInt("joinCount"));
                        }
                        mList.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
                // The spinner stops after both a full parse and a failed one.
                swipeRefreshRecyclerView.setRefreshing(false);
                // Set to 2 so the next onListLoad fetches the page after the first. This happens
                // whichever parameter bean or page size was sent.
                page = 2;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // On failure only the spinner stops. mList and page are left unchanged.
                swipeRefreshRecyclerView.setRefreshing(false);
                Log.e("TGA", responseCode + "===" + jsonObject.toString());
            }
        });
    }

    /**
     * Parses the response exactly as getRunClassLists does but calls getMyRunClassLists, passing
     * the current user's UUID as the last argument. It never touches page.
     */
    private void getMyRunClassLists() {
        RunClassManager.getInstance().getMyRunClassLists(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA", jsonObject.toString());
                if (mList != null) {
                    mList.clear();
                } else {
                    mList = new ArrayList<RunClassBean>();
                    mList.clear();
                }
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Log.e("TGA", "" + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        RunClassBean item = new RunClassBean();
                        if (object.has("name")) {
                            item.setTitle(object.getString("name"));
                        }
                        item.setType(1);
                        if (object.has("minKm")) {
                            item.setKim(object.getString("minKm") + "公里");
                        }
                        if (object.has("money")) {
                            item.setMoney(object.get("money") + "元/每次");
                        }
                        if (object.has("num")) {
                            item.setNo(object.getString("num"));
                        }
                        if (object.has("id")) {
                            item.setId(object.getString("id"));
                        }
                        if (object.has("startTime")) {
                            item.setTime(Tool.stampToDate(object.getString("startTime")));
                        }
                        if (object.has("imgUrl")) {
                            item.setUrl(object.getString("imgUrl"));
                        }
                        if (object.has("endTime")) {
                            item.setEndtime(object.getLong("endTime"));
                        }
                        if (object.has("joinCount")) {
                            item.setJoinCount(object.getInt("joinCount"));
                        }
                        mList.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
                swipeRefreshRecyclerView.setRefreshing(false);

            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                swipeRefreshRecyclerView.setRefreshing(false);
            }
        }, UserManager.getInstance().getUser().getUserUUID());
    }

    @Override
    public void onListLoad() {
        // Requests 10 rows of the page held in page and appends them to the list instead of
        // replacing it.
        RunclassList mRunInfo = new RunclassList();
        mRunInfo.setPageSize(10);
        mRunInfo.setPage(page);
        getRunClassListsforLoading(mRunInfo);

    }

    private void getRunClassListsforLoading(Object parmes) {
        RunClassManager.getInstance().getRunClassList(null, parmes, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // page advances as soon as the data array is read, before the rows are parsed,
                    // so a failure inside the loop still moves on to the next page.
                    page++;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        RunClassBean item = new RunClassBean();
                        if (object.has("name")) {
                            item.setTitle(object.getString("name"));
                        }
                        item.setType(1);
                        if (object.has("minKm")) {
                            item.setKim(object.getString("minKm") + "公里");
                        }
                        if (object.has("money")) {
                            item.setMoney(object.get("money") + "元/每次");
                        }
                        if (object.has("num")) {
                            item.setNo(object.getString("num"));
                        }
                        if (object.has("id")) {
                            item.setId(object.getString("id"));
                        }
                        if (object.has("startTime")) {
                            item.setTime(Tool.stampToDate(object.getString("startTime")));
                        }
                        if (object.has("imgUrl")) {
                            item.setUrl(object.getString("imgUrl"));
                        }
                        if (object.has("endTime")) {
                            item.setEndtime(object.getLong("endTime"));
                        }
                        if (object.has("joinCount")) {
                            item.setJoinCount(object.getInt("joinCount"));
                        }
                        // Rows are appended and mList is not cleared, so earlier pages stay in
                        // place.
                        mList.add(item);
                    }
                    // A total that is not a multiple of 10 means the last page came back short, so
                    // loading is marked complete. For example, 10 rows plus 7 gives 17 and
                    // completes, while 10 plus 10 gives 20 and stays open.
                    if (mList.size() % 10 != 0) {
                        swipeRefreshRecyclerView.setLoadCompleted(true);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loading indicator stops on success or parse failure. onFail also stops it
                // without changing page, so the next load retries the same page.
                swipeRefreshRecyclerView.setLoading(false);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                swipeRefreshRecyclerView.setLoading(false);
            }
        });
    }

    /*
   筛选条件的筛选框
    * */
    private void showPopWindow(final int which) {
        // which picks the popup height, and the rows come from mPopList, which the caller must
        // fill first.
        ViewGroup mainview = (ViewGroup) findViewById(android.R.id.content);
        View popup = mainview.getChildAt(0);
        int heights;
        // Height via Tool.dip2px: which 2 gives 200dp, which 3 gives 280dp, and any other value (1
        // here) gives 160dp.
        if (which == 2) {
            heights = Tool.dip2px(this, 200);
        } else if (which == 3) {
            heights = Tool.dip2px(this, 280);
        } else {
            heights = Tool.dip2px(this, 160);
        }
        View popView = View.inflate(this, R.layout.pop_list, null);
        ListViewForScrollView mListView = (ListViewForScrollView) popView.findViewById(R.id.pop_listview);
        RelativeLayout mContainer = (RelativeLayout) popView.findViewById(R.id.slect_container);
        // The container's params are cast to LinearLayout.LayoutParams, so its parent in pop_list
        // must be a LinearLayout or the cast throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        params.height = heights;
        mContainer.setLayoutParams(params);
        RunFilterAdapter mPopAdapter = new RunFilterAdapter(mPopList, this);
        mListView.setAdapter(mPopAdapter);
        // Full-width popup so the list spans the filter bar under which it drops.
        final PopupWindow popWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the row position together with which. RefreshRequest ignores position
                // 0, so picking the default row sends no request.
                RefreshRequest(which, position);
                popWindow.dismiss();
            }
        });
        ColorDrawable dw = new ColorDrawable(0x00808080);
        popWindow.setBackgroundDrawable(dw);
        final WindowManager.LayoutParams wlBackground = getWindow()
                .getAttributes();
        wlBackground.alpha = 0.5f;
        getWindow().setAttributes(wlBackground);

        // Restores the half-alpha window set above whenever the filter popup closes.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
            }
        });
        // Anchored under the mPopLL filter bar.
        popWindow.showAsDropDown(mPopLL);
    }

    /**
     * For a non-zero position, builds a parameter bean for the chosen filter with page 1 and page
     * size 20, and reloads through getRunClassLists, which replaces mList.
     */
    private void RefreshRequest(int which, int position) {
        if (position != 0) {
            /*当前时间block*/
            String mStrBaseTime = Tool.stampToDate(String.valueOf(System.currentTimeMillis())) + " 00:00";
            // The current date from Tool.stampToDate, with the time fixed at 00:00, is parsed by
            // Tool.dataOne into a number used as the base for the day offsets.
            Long mLongBaseTime = Long.valueOf(Tool.dataOne(mStrBaseTime));

            if (which == 1) {//time
                RunclassListData parmes = new RunclassListData();
                parmes.setPage(1);
                parmes.setPageSize(20);
                switch (position) {
                    case 1://一天
                        // The offsets are 86400 per day, added to the base and then multiplied by
                        // 1000, so the base is treated as seconds and the result as milliseconds.
                        // Position 1 adds 86400, position 2 adds 172800 and position 3 adds
                        // 259200. For example, a base of 1,000,000 gives (1,000,000 + 86,400) ×
                        // 1000 = 1,086,400,000.
                        parmes.setMinStartTime((mLongBaseTime + 60 * 60 * 24) * 1000);
                        break;
                    case 2://2天
                        parmes.setMinStartTime((mLongBaseTime + 60 * 60 * 48) * 1000);
                        break;
                    case 3://3天
                        parmes.setMinStartTime((mLongBaseTime + 60 * 60 * 72) * 1000);
                        break;
                }
                getRunClassLists(parmes);
            } else if (which == 2) {//kim
                RunclassListKim parmes = new RunclassListKim();
                parmes.setPage(1);
                parmes.setPageSize(20);
                switch (position) {
                    case 1://1-3
                        // Positions 1 to 3 set both bounds, giving ranges of 1–3, 3–5 and 5–10.
                        parmes.setMinKm(1);
                        parmes.setMaxKm(3);
                        break;
                    case 2://3-5
                        parmes.setMinKm(3);
                        parmes.setMaxKm(5);
                        break;
                    case 3://5-10
                        parmes.setMinKm(5);
                        parmes.setMaxKm(10);
                        break;
                    case 4://大于10
                        // Only the lower bound of 10 is set, so no maximum is sent.
                        parmes.setMinKm(10);
                        break;
                }
                getRunClassLists(parmes);
            } else if (which == 3) {//coutn
                RunclassListCount parmes = new RunclassListCount();
                parmes.setPage(1);
                parmes.setPageSize(20);
                switch (position) {
                    case 1://2
                        // Position n maps to weekCount n+1, so positions 1 to 6 give 2 to 7 times
                        // a week.
                        parmes.setWeekCount(2);
                        break;
                    case 2:
                        parmes.setWeekCount(3);
                        break;
                    case 3:
                        parmes.setWeekCount(4);
                        break;
                    case 4:
                        parmes.setWeekCount(5);
                        break;
                    case 5:
                        parmes.setWeekCount(6);
                        break;
                    case 6:
                        parmes.setWeekCount(7);
                        break;

                }
                getRunClassLists(parmes);
            }
        }
    }
}
