/*
 * Shows the challenge currently held by ChallengeManager: a list header carries its summary, and
 * the list below it carries a paged ranking of participants. init fills the header and picks one
 * of two layouts, depending on whether the user has joined. It then wires the ranking tabs, swipe
 * refresh and load-more so that each calls onload. onload fetches the page in mPage and appends it
 * to mAdapter, advancing mPage only on success. For joined challenges, each loaded page also
 * triggers the handler, which replaces the distance text with that page's summed distance.
 */
package com.telmetia.seltavel.ui.activity.challenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.ChallengeCommand;
import com.seltavel.core.apiresponsecommands.RankingCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.ChallengeAndEventBaseRequest;
import com.telmetia.seltavel.manager.ChallengeManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.challenge.ChallengeRankAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.challenge_detail_layout)
public class ChallengeDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
    TextView title;
    TextView description;
    TextView surplus_time;
    TextView participants;
    TextView ranking;
    TextView challenge_in;
    TextView sponsor;
    TextView already_joined;
    ImageView challengeImage;
    LinearLayout mChallengeMore;
    RadioGroup radTab;
    Button join;
    private ChallengeCommand challengeCommand;
    @ViewById(R.id.challenge_list_view)
    LoadMoreListView moreListView;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    boolean isfriend;
    int mPage;
    String url;
    ChallengeRankAdapter mAdapter;
    List<RankingCommand> rankingCommandsList;
    ProgressBar probar;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            double distance = 0;
            for (int i = 0; i < rankingCommandsList.size(); i++) {
                distance = distance + rankingCommandsList.get(i).getDistance();
            }

            DecimalFormat df = new DecimalFormat("######0.00");
            participants.setText(df.format(distance) + "km");
        }
    };

    @AfterViews
    void init() {
        setActionBarTitle(R.string.challenge_detail_title);
        // The header is inflated without a parent and added to the list, so it scrolls with the
        // ranking rows and takes the first list positions.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headview = inflater.inflate(R.layout.challenge_detail_layout_header, null);
        moreListView.addHeaderView(headview);
        title = (TextView) findViewById(R.id.challenge_detail_title);
        description = (TextView) findViewById(R.id.challenge_detail_description);
        sponsor = (TextView) findViewById(R.id.challenge_detail_sponsor);
        surplus_time = (TextView) findViewById(R.id.challenge_surplus_time);
        participants = (TextView) findViewById(R.id.challenge_participants);
        challenge_in = (TextView) findViewById(R.id.challenge_in);
        ranking = (TextView) findViewById(R.id.challenge_ranking);
        already_joined = (TextView) findViewById(R.id.challenge_already_joined);
        join = (Button) findViewById(R.id.challenge_join);
        challengeImage = (ImageView) findViewById(R.id.challenge_detail_image);
        radTab = (RadioGroup) findViewById(R.id.challenge_ranking_tab);
        mChallengeMore = (LinearLayout) findViewById(R.id.challenge_detail_info_layout);
        probar = (ProgressBar) findViewById(R.id.challenge_detail_progressBar);
        join.setOnClickListener(this);
        mChallengeMore.setOnClickListener(this);

        // The challenge must already be stored in ChallengeManager before this screen opens; every
        // field below and every later request reads from this object.
        challengeCommand = ChallengeManager.getInstance().getChallengeCommand();
        title.setText(challengeCommand.getName());
        description.setText(challengeCommand.getDescription());

        surplus_time.setText(DateUtils.getDateRemain(challengeCommand.getFinishDate()));
        url = challengeCommand.getImageUrl();

        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, challengeImage, BitMapUtils.getOptions());
        } else {
            challengeImage.setImageResource(R.drawable.default_task);
        }

        // Not joined: the header shows the participant count and a join button. The button is
        // disabled and relabelled only when the remaining-time text equals the fixed end marker.
        if (!challengeCommand.isJoint()) {

            sponsor.setText("发起者：");
            participants.setText(challengeCommand.getParticipant() + "");
            challenge_in.setText("参与人数");
            join.setVisibility(View.VISIBLE);
            if (DateUtils.getDateRemain(challengeCommand.getFinishDate())
                    .equals("活动结束")) {
                join.setText("已结束");
                join.setBackgroundResource(R.drawable.button_joined);
                join.setClickable(false);
            }

        } else {
            // Joined: the distance label starts at "0km" and is overwritten by the handler once a
            // ranking page arrives.
            int color = getResources().getColor(R.color.text_red);
            participants.setText("0km");
            challenge_in.setText("所有总距离");
            surplus_time.setTextColor(color);
            participants.setTextColor(color);

            // With zero times recorded, no rank is shown and the button stays visible but disabled
            // as already joined; otherwise the rank replaces the button.
            if (challengeCommand.getTimes() == 0) {
                ranking.setVisibility(View.GONE);
                join.setVisibility(View.VISIBLE);
                join.setText("已参加");
                join.setBackgroundResource(R.drawable.button_joined);
                join.setClickable(false);
            } else {
                ranking.setText(challengeCommand.getChallengeRank() + "名");
                join.setVisibility(View.GONE);
                ranking.setVisibility(View.VISIBLE);
            }

            already_joined.setText("已参加" + challengeCommand.getParticipant() + "人");
            sponsor.setText("已完成" + challengeCommand.getDistanceForEachTime() + "km");
            int color2 = getResources().getColor(R.color.text_register_tag);
            sponsor.setTextColor(color2);
            // The bar's scale is the challenge's total distance, filled to the distance already
            // covered.
            probar.setMax(challengeCommand.getTotalDistance());
            probar.setProgress(challengeCommand.getDistanceForEachTime());
            probar.setVisibility(View.VISIBLE);
            already_joined.setVisibility(View.VISIBLE);
        }


        // Switching between all and friend ranking restarts paging from page 0 and empties the
        // adapter, so rows from the two rankings never mix.
        radTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.challenge_all_ranking) {
                    isfriend = false;
                } else if (checkedId == R.id.challenge_friend_ranking) {
                    isfriend = true;
                }
                mPage = 0;
                mAdapter.clear();
                onload();
            }
        });

        // State for the first load: all-user ranking, page 0. The adapter must exist before
        // onload, whose callbacks append to it and which attaches it to the list.
        isfriend = false;
        mPage = 0;
        mAdapter = new ChallengeRankAdapter(this);
        onload();
        // A pull-to-refresh performs the same reset as a tab change and shows the spinner until
        // onload's success or failure callback stops it.
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPage = 0;
                mAdapter.clear();
                swip.setRefreshing(true);
                onload();
            }
        });

        swip.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple, android.R.color.holo_blue_light,
                android.R.color.holo_green_light);

        // Load-more requests whatever page mPage currently points to, which is the one after the
        // last successful load.
        moreListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                onload();
            }
        });

        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions include the header rows, so the header count is subtracted; with
                // one header, position 1 maps to adapter item 0.
                RankingCommand command = (RankingCommand) mAdapter.getItem(position - moreListView.getHeaderViewsCount());
                Intent go_to_friend_detail = new Intent(getApplicationContext(),
                        FriendsDetailActivity_.class);
                go_to_friend_detail.putExtra("userName", command.getUser().getName());
                go_to_friend_detail.putExtra("userUUID", command.getUser().getUserUUID());
                go_to_friend_detail.putExtra("userUrl", command.getUser().getImage());
                startActivity(go_to_friend_detail);
            }

        });
    }


    /**
     * Builds a ranking request from the current user, the challenge id, mPage and the friend flag,
     * then sends it through ChallengeManager.
     */
    private void onload() {
        ChallengeAndEventBaseRequest request = new ChallengeAndEventBaseRequest();
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        request.setChallengeUUID(challengeCommand.getGuid());
        request.setPage(mPage);
        request.setFriend(isfriend);
        ChallengeManager.getInstance().getChallengeRanking(null, new SeltaVelJsonRequest.SuccessListener() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (swip.isShown()) {
                            swip.setRefreshing(false);
                        }
                        if(rankingCommandsList != null) {
                            rankingCommandsList.clear();
                        }
                        // The parsed page is read from the response that ChallengeManager keeps,
                        // not from the jsonObject passed in.
                        rankingCommandsList = ChallengeManager.getInstance().challengeRankingResponse.getRankingCommands();
                        // An empty page adds no rows, but mPage still advances below.
                        if (rankingCommandsList.size() != 0) {
                            mAdapter.addList(rankingCommandsList);
                        }
                        moreListView.onLoadComplete();
                        // The page advances only here, so a failed request leaves mPage unchanged
                        // and the next load asks for the same page again.
                        mPage++;

                        // Only joined challenges show a distance total, so only they trigger the
                        // handler.
                        if (challengeCommand.isJoint()) {
                            handler.obtainMessage().sendToTarget();
                        }
                    }
                }, new SeltaVelJsonRequest.FailListener() {

                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {
                        if (swip.isShown()) {
                            swip.setRefreshing(false);
                        }
                        ToastUtils.showToast("获取排行失败", 1);
                        moreListView.onLoadComplete();
                    }
                }, request
        );
        // The adapter is attached once, after the first request is sent; later calls only add rows
        // to it.
        if (moreListView.getAdapter() == null) {
            moreListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.challenge_join:
                // The join request carries only the user and challenge ids.
                ChallengeAndEventBaseRequest request = new ChallengeAndEventBaseRequest();
                request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
                request.setChallengeUUID(challengeCommand.getGuid());

                ChallengeManager.getInstance().joinChallenge(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                ToastUtils.showToast("参加挑战成功", 1);
                                join.setText("已参加");
                                join.setBackgroundResource(R.drawable.button_joined);
                                join.setClickable(false);
                                // Records the joined state in ChallengeManager as well as updating
                                // the button; on failure only a toast is shown and the button
                                // stays clickable.
                                ChallengeManager.getInstance().setJoin(true);
                            }
                        }, new SeltaVelJsonRequest.FailListener() {

                            @Override
                            public void onFail(int responseCode, JSONObject jsonObject) {
                                ToastUtils.showToast("参加挑战失败", 1);
                            }
                        }, request
                );
                break;

            case R.id.challenge_detail_info_layout:
                // The more-detail screen receives no extras; it reads the same challenge from
                // ChallengeManager.
                Intent intent = new Intent(this, ChallengeMoreDetailActivity_.class);
                startActivity(intent);
                break;
        }
    }

}
