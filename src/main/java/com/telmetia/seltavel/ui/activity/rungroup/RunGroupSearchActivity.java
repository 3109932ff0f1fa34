/*
 * Searches run groups by keyword and, when no search has run, lists recommended groups page by
 * page in one LoadMoreListView. Both flows call RunGroupQManager and read its shared
 * mRecommendListResponse in the success callback, and both fill the same RecommendAdapter. The
 * isRecommend flag picks the mode: load-more and pull-to-refresh fetch recommendation pages only
 * while it is true, and doSearchQuery sets it false. The list's height is set by hand to the row
 * count times the first row's height, so each change of contents is followed by getListViewHeight.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupRecommendedListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.common.BaseSearchActivity;
import com.telmetia.seltavel.ui.adapter.RecommendAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Description: 跑团搜索窗口
 */

@EActivity(R.layout.search_friends_activity)
public class RunGroupSearchActivity extends BaseSearchActivity {

    @ViewById(R.id.search_result_list)
    LoadMoreListView mResultList;
    @ViewById(R.id.search_result_title)
    TextView mSearchResultTitle;

    /**
     * Shown together with mLinear_list after a non-empty search and hidden after an empty one,
     * always opposite to mLinear_creat_btn.
     */
    @ViewById(R.id.linear_creat)
    LinearLayout mLinear_creat;

    @ViewById(R.id.linear_creat_btn)
    LinearLayout mLinear_creat_btn;

    @ViewById(R.id.linear_list)
    LinearLayout mLinear_list;

    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;

    /**
     * One adapter for both search results and recommendations; each flow clears it before filling
     * it, except later recommendation pages, which append.
     */
    RecommendAdapter mSearchRungroupAdapter;

    /**
     * Holds only the latest page of entries taken from RunGroupQManager; it is replaced on each
     * successful response, not accumulated.
     */
    List<GroupRecommendedListEntry> groupCommandsList;
    /**
     * Next recommendation page to request; it rises by one after each successful page and is reset
     * to 0 by pull-to-refresh.
     */
    int mPage;

    boolean isRecommend;

    /**
     * Read from the "type" extra, TYPE_SEARCH when absent, and handed to the adapter together with
     * pkSelectGroupID from the "groupID" extra.
     */
    private int type;

    private final int TYPE_SEARCH = 0;

    private final int TYPE_PK = 1;

    private String pkSelectGroupID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisable(false);
        // An Intent with no action skips the search branch, so this call only records the
        // analytics event and sets isRecommend to false.
        doSearchQuery(new Intent());
        // Requests the first recommendation page, since mPage is 0 at this point.
        getRecommend();
    }

    @AfterViews
    protected void init() {

        type = getIntent().getIntExtra("type", TYPE_SEARCH);

        pkSelectGroupID = getIntent().getStringExtra("groupID");

        mPage = 0;

        // Recommendation mode lets load-more and refresh fetch further pages.
        isRecommend = true;

        mSearchResultTitle.setText("热门跑团");

        mSearchRungroupAdapter = new RecommendAdapter(RunGroupSearchActivity.this,getSupportFragmentManager());
        mSearchRungroupAdapter.setType(type);
        mSearchRungroupAdapter.setPkSelectGroupID(pkSelectGroupID);
        mResultList.setAdapter(mSearchRungroupAdapter);

        mResultList.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                // In search mode there are no further pages, so the footer is just closed.
                if (isRecommend) {
                    getRecommend();
                } else {
                    mResultList.onLoadComplete();
                }
            }
        });

        swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple, android.R.color.holo_blue_light, android.R.color.holo_green_light);

        // Refresh restarts recommendations from page 0; in search mode it only stops the spinner
        // and leaves the results as they are.
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swip.setRefreshing(true);
                if (isRecommend) {
                    mPage = 0;
                    getRecommend();
                } else {
                    if (swip.isShown()) {
                        swip.setRefreshing(false);
                    }
                }
            }
        });
    }

    @ItemClick(R.id.search_result_list)
    protected void onItemClick(int position) {

        try {

            // Any exception here, such as no activity handling the implicit action, is printed and
            // the tap is ignored.
            GroupRecommendedListEntry item = mSearchRungroupAdapter.getItem(position);

            Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO");
            String groupID = item.getId() ;
            intent.putExtra("groupID", groupID);
            startActivity(intent);


        }
        catch (Exception e){

            e.printStackTrace();
        }



    }

    /**
     * Both the create button and the create row open CreateRunGroupActivity_.
     */
    @Click({R.id.creat,R.id.linear_creat})
    void onClick(View v){

        switch (v.getId()){

            case R.id.creat:
            case R.id.linear_creat:
                Intent intent = new Intent(this,CreateRunGroupActivity_.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void doSearchQuery(Intent intent) {

        MobclickAgent.onEvent(this,"13");

        String action = intent.getAction();

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The trimmed query is sent, and the reply is read back from mRecommendListResponse,
            // the same field the recommendation request fills.
            String query = intent.getStringExtra(SearchManager.QUERY);

            RunGroupQManager.getInstance().getSearchGroup(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    groupCommandsList = RunGroupQManager.getInstance().mRecommendListResponse.getContent();

                    mSearchRungroupAdapter.clear();

                    // A null content list leaves the adapter cleared and empty, with no message.
                    if (groupCommandsList != null) {
                        if (groupCommandsList.size() == 0) {

                            // Nothing found: the list and its create row are hidden and the
                            // standalone create button is shown instead.
                            ToastUtils.showToast("没有您要的信息", Toast.LENGTH_SHORT);
                        mLinear_creat.setVisibility(View.GONE);
                        mLinear_list.setVisibility(View.GONE);
                        mLinear_creat_btn.setVisibility(View.VISIBLE);

                        } else {

                            // For example, 12 hits give "为你找到12条结果" with "12" in red.
                            mSearchResultTitle.setText(setSpannableString("为你找到", String.valueOf(groupCommandsList.size()), "条结果"));

                            mSearchRungroupAdapter.addList(groupCommandsList);

                            mLinear_creat.setVisibility(View.VISIBLE);
                            mLinear_list.setVisibility(View.VISIBLE);
                            mLinear_creat_btn.setVisibility(View.GONE);

                            getListViewHeight(groupCommandsList.size(),mResultList);
                        }
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int statusCode, JSONObject errorResponse) {

                    ToastUtils.showToast("搜索失败", Toast.LENGTH_LONG);
                }
            }, 0, query.trim());
        }

        // Set on every call, search or not, so once this runs, load-more and refresh no longer
        // page recommendations.
        isRecommend = false;

    }

    void getRecommend(){

        //-----------------------------------查询推荐跑团
        RunGroupQManager.getInstance().getRecommendation(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {

                // Stops the pull-to-refresh spinner whether this reply came from a refresh or from
                // a load-more.
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }

                // Page 0 is a fresh load, so old entries and adapter rows are dropped before the
                // new ones are added.
                if (mPage == 0) {
                    if(groupCommandsList != null) {
                        groupCommandsList.clear();
                    }
                }

                if (mPage == 0) {
                    mSearchRungroupAdapter.clear();
                }

                // Returns only the page just loaded; the adapter is cleared above only for page 0,
                // so later pages are added to the shown rows.
                groupCommandsList = RunGroupQManager.getInstance().mRecommendListResponse.getContent();

                if (groupCommandsList.size() > 0) {

                    mSearchRungroupAdapter.addList(groupCommandsList);

                    // On page 0 the adapter is set on the list again; later pages only notify it.
                    if (mPage == 0) {
                        mResultList.setAdapter(mSearchRungroupAdapter);
                    } else {
                        mSearchRungroupAdapter.notifyDataSetChanged();
                    }

                    // Uses the adapter's total count, so after two pages of 10 rows the list is
                    // sized for 20 rows, not 10.
                    getListViewHeight(mSearchRungroupAdapter.getCount(),mResultList);
                }

                // Incremented even when the page is empty, so the next load-more asks for the
                // following page.
                mPage++;

                mResultList.onLoadComplete();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int statusCode, JSONObject errorResponse) {

                // On failure mPage is unchanged, so the next load-more retries the same page, and
                // onLoadComplete still closes the footer.
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }

                mResultList.onLoadComplete();

                ToastUtils.showToast("获取推荐失败", Toast.LENGTH_LONG);

            }
        }, mPage);
    }

    /**
     * 按第一项的高度和条目数设置列表高度
     * @param endPosition 条目数
     * @param mListView 列表
     */
    private void getListViewHeight(int endPosition,ListView mListView) {

        ViewGroup.LayoutParams itemParams = mListView.getLayoutParams();

        // Needs at least one adapter row, since row 0 is built to measure; a 120 px row with 5
        // entries gives (120 + 1) * 5 = 605 px.
        View temp = mListView.getAdapter().getView(0, null, null);
        temp.measure(0, 0);
        itemParams.height = (temp.getMeasuredHeight() + 1) * endPosition;

        mListView.setLayoutParams(itemParams);
    }

    /**
     * Span ranges are cumulative lengths: for "为你找到", "12", "条结果" the red span covers indexes 4 to
     * 6, and the other two parts get normal style.
     */
    private static SpannableString setSpannableString(String str_1, String str_2, String str_3) {

        SpannableString ss;
        ForegroundColorSpan span;
        StyleSpan style;
        ss = new SpannableString(str_1 + str_2 + str_3);

        style = new StyleSpan(Typeface.NORMAL);
        ss.setSpan(style, 0, str_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        span = new ForegroundColorSpan(Color.RED);
        ss.setSpan(span, str_1.length(), str_1.length() + str_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // An empty str_3 gets no span.
        if (str_3.length() > 0) {
            style = new StyleSpan(Typeface.NORMAL);
            ss.setSpan(style, str_1.length() + str_2.length(), str_1.length() + str_2.length() + str_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }
}
