/*
 * Shows one event's details and its participant ranking, and lets the user sign up for or withdraw
 * from the event. The event comes from the EventManager singleton, so it must be stored there
 * before this activity starts. init fills a header above the ranking list, chooses which controls
 * to show from the event's start and registration state, then calls loadRank. Clicks on the header
 * controls open the detail and reward screens, post join or cancel requests through EventManager,
 * or open a popup that filters the ranking by gender. Every network result comes back through
 * success and fail listeners that update the views and toast the outcome.
 */
package com.telmetia.seltavel.ui.activity.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.EventCommand;
import com.seltavel.core.apiresponsecommands.RankingCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.ChallengeAndEventBaseRequest;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.EventManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.adapter.challenge.EventRankAdpater;
import com.telmetia.seltavel.ui.common.PopWindow;
import com.telmetia.seltavel.ui.dialog.EditDialogFragment;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.event_detail_layout)
public class EventDetailActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * View holder for rows of the gender-filter popup; it keeps each row's label TextView so the
     * adapter can set it without looking it up again.
     */
    private static class Holder {
        TextView tv;
    }

    /**
     * The event taken from EventManager in init; every screen and request here reads it, and the
     * join and cancel handlers change its participated flag.
     */
    private EventCommand eventCommand;
    private int nextPage = 1;
    @ViewById(R.id.reward_list_View)
    ListView mListView;

    /**
     * The fields from here down to rewardLayout are looked up in init inside the inflated list
     * header, not through annotations.
     */
    TextView title;
    TextView location;
    TextView time;
    ImageView eventImage;
    TextView enterTime;
    TextView eventEnterBt;
    TextView mEventRankselect;
    TextView mEventCancel;

    TextView personRanking;
    TextView personTime;
    TextView personPaece;

    ImageView rewardImage;
    TextView eventRewardTitle;
    RelativeLayout rewardLayout;
    private Handler mHandler;
    private EventRankAdpater mAdapter;
    private List<RankingCommand> eventRankingCommandList;
    /**
     * Holds the most recent filter popup so that a row click inside it can dismiss it.
     */
    private PopWindow popupWindow;
    private WindowManager.LayoutParams lp;
    /**
     * Set only to an empty string in init; loadRank copies it onto every ranking request.
     */
    private String mParticipantTpye;
    /**
     * Values sent as the gender filter when the popup's second or third row is picked.
     */
    private String MALE_STRING = "MALE";
    private String FEMALE_STRING = "FEMALE";

    private LinearLayout mInteractiveLayout;
    private TextView mInteractiveTv;
    private Button mInteractiveButton;
    private LinearLayout mPersonRanking;
    private LinearLayout mEventDetailInfo;
    private boolean isFinish;

    @AfterViews
    void init() {
        setActionBarTitle(R.string.event_detail_title);
        // The header is inflated with no parent and added to the list as not selectable, so it
        // scrolls with the rankings and list clicks never land on it.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headview = mInflater.inflate(R.layout.event_detail_layout_header, null);
        mListView.addHeaderView(headview, null, false);
        // ListView includes its header views in findViewById lookups, so these lookups work only
        // because addHeaderView runs first.
        title = (TextView) findViewById(R.id.event_detail_title);
        location = (TextView) findViewById(R.id.event_detail_location);
        time = (TextView) findViewById(R.id.event_detail_time);
        eventImage = (ImageView) findViewById(R.id.event_detail_image);

        mEventDetailInfo = (LinearLayout) findViewById(R.id.even_detail_info_layout);
        mEventDetailInfo.setOnClickListener(this);

        enterTime = (TextView) findViewById(R.id.event_enter_time);
        eventEnterBt = (TextView) findViewById(R.id.event_enter_bt);
        eventEnterBt.setOnClickListener(this);

        rewardImage = (ImageView) findViewById(R.id.event_reward_image);
        eventRewardTitle = (TextView) findViewById(R.id.event_reward);
        rewardLayout = (RelativeLayout) findViewById(R.id.reward_layout);
        rewardLayout.setOnClickListener(this);

        mEventRankselect = (TextView) findViewById(R.id.event_rank_list_tv);
        mEventRankselect.setOnClickListener(this);

        // Assumes EventManager already holds a non-null event; every later line in init reads it
        // without a check.
        eventCommand = EventManager.getInstance().getEventCommandObject();

        mEventCancel = (TextView) findViewById(R.id.event_cancel_enter_bt);

        personRanking = (TextView) findViewById(R.id.event_person_ranking);
        personTime = (TextView) findViewById(R.id.event_person_ranking_time);
        personPaece = (TextView) findViewById(R.id.event_person_pace);

        mEventCancel.setOnClickListener(this);

        mInteractiveLayout = (LinearLayout) findViewById(R.id.interactive_layout);
        mInteractiveTv = (TextView) findViewById(R.id.interactive_tv);

        mInteractiveButton = (Button) findViewById(R.id.interactive);
        mInteractiveButton.setOnClickListener(this);

        mPersonRanking = (LinearLayout) findViewById(R.id.evnet_person_info);

        title.setText(eventCommand.getName());
        location.setText("比赛地点：" + eventCommand.getLocation());
        // The start and finish dates are compared after both pass through the same formatting. If
        // they format to the same day, one date is shown; otherwise both are shown, joined by
        // "--".
        if (DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getStartAt())).equals(DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getFinishAt()))))
            time.setText("比赛时间：" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getStartAt())));
        else
            time.setText("比赛时间：" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getStartAt())) + "--" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getFinishAt())));
        String url = eventCommand.getImageUrl();
        // An empty or null image URL skips the load, and the view keeps its layout default.
        if (!TextUtils.isEmpty(url)) ImageLoader.getInstance().displayImage(url, eventImage, BitMapUtils.getOptions());

        // The reward block stays hidden unless the event has a reward. The reward description is
        // set only when the reward image URL is not empty.
        if (eventCommand.isHasReward()) {
            rewardLayout.setVisibility(View.VISIBLE);
            String rewardurl = eventCommand.getRewardCommand().getImageUrl();
            if (!TextUtils.isEmpty(rewardurl)) {
                ImageLoader.getInstance().displayImage(rewardurl, rewardImage, BitMapUtils.getOptions());
                eventRewardTitle.setText(eventCommand.getRewardCommand().getDescription());
            }

        }
        mHandler = new Handler();
        mAdapter = new EventRankAdpater(this, R.layout.event_reward_list_item);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Base ranking request: the first page, no friends filter and an empty gender. The same
        // object is passed to getEventDetail and then to loadRank.
        final ChallengeAndEventBaseRequest cae = new ChallengeAndEventBaseRequest();
        cae.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        cae.setEventUUID(eventCommand.getUuid());
        cae.setFriend(false);
        cae.setGender("");
        cae.setPage(0);
        mParticipantTpye = "";
        // An event with zero days to start that the user has joined shows the personal ranking
        // panel and the group entry, and fetches the user's ranking, time and pace. No sign-up or
        // cancel button is made visible on this path.
        if (eventCommand.getDaysToStart() == 0 && eventCommand.isParticipanted()) {
            mPersonRanking.setVisibility(View.VISIBLE);
            mInteractiveLayout.setVisibility(View.VISIBLE);
            mInteractiveTv.setText("已有" + eventCommand.getParticipants() + "参与，进入赛事圈子");
            EventManager.getInstance().getEventDetail(new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The values are read from the response EventManager keeps on its singleton,
                    // not from the jsonObject argument.
                    personRanking.setText(EventManager.getInstance().eventDetailResponse.getRanking());
                    personTime.setText(EventManager.getInstance().eventDetailResponse.getTime());
                    personPaece.setText(EventManager.getInstance().eventDetailResponse.getPeisu());
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    LogUtil.writeLog(this, "fail to get event detail");
                }
            }, cae);
            isFinish = true;
        } else {
            isFinish = false;
            // When the registration-end countdown text equals the fixed ended label, the sign-up
            // button is shown greyed out and made unclickable instead of being hidden.
            if (DateUtils.getDateRemain(eventCommand.getRegisterFinish()).equals("活动结束")) {
                eventEnterBt.setVisibility(View.VISIBLE);
                eventEnterBt.setText("已结束");
                eventEnterBt.setBackgroundResource(R.drawable.button_joined);
                eventEnterBt.setClickable(false);
                enterTime.setText("报名时间：" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getRegisterStart())) + "--" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getRegisterFinish())));
            } else if (eventCommand.isParticipanted()) {
                mEventCancel.setVisibility(View.VISIBLE);
                enterTime.setText("报名时间：" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getRegisterStart())) + "--" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getRegisterFinish())));
                mInteractiveLayout.setVisibility(View.VISIBLE);
                mInteractiveTv.setText("已有" + eventCommand.getParticipants() + "参与，进入赛事圈子");
            } else {
                eventEnterBt.setVisibility(View.VISIBLE);
                enterTime.setText("报名时间：" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getRegisterStart())) + "--" + DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(eventCommand.getRegisterFinish())));
            }
        }
        loadRank(cae);
    }

    /**
     * Sends a ranking request for the current filter and adds the returned rows to the adapter
     * that was current when the request started.
     */
    private void loadRank(final ChallengeAndEventBaseRequest cae) {
        cae.setParticipantType(mParticipantTpye);
        // The adapter is captured at request time so that the response can be matched against it
        // later.
        final EventRankAdpater requestAdapter = mAdapter;
        EventManager.getInstance().getEventRanking(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The gender popup swaps in a new adapter. A response for an older request is
                // dropped so it cannot add rows under the wrong filter. Example: the first load is
                // still pending when the user picks the second row; the first response then finds
                // a different mAdapter and returns.
                if (requestAdapter != mAdapter) return;
                // The rows come from the response kept on EventManager, and addList appends them
                // to the adapter.
                eventRankingCommandList = EventManager.getInstance().eventRankingResponse.getRankingCommands();
                mAdapter.addList(eventRankingCommandList);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                ToastUtils.showToast("参加赛事失败", 1);
            }
        }, cae);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.even_detail_info_layout:
                // Opens the extended event detail through an intent that carries only an action
                // name and no extras; the target screen reads the same EventManager event.
                Intent intent = new Intent("com.telmetia.seltavel.ui.fragment.challenge.showMoreDetailEvent");
                startActivity(intent);
                break;
            case R.id.event_enter_bt:
                // Sign-up first asks for a phone number in an edit dialog. The join request is
                // sent only from that dialog's positive button.
                new EditDialogFragment.EditDialogFragmentBuilder().title(R.string.event_enter_phone).positiveLinstner(new EditDialogFragment.OnPostiveListener() {
                    @Override
                    public void onPostiveClick(View v, String text) {
                        // Null or empty input sends nothing and shows a prompt toast instead.
                        if (text != null && !TextUtils.isEmpty(text)) {
                            final ChallengeAndEventBaseRequest cae = new ChallengeAndEventBaseRequest();
                            cae.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
                            cae.setEventUUID(eventCommand.getUuid());
                            cae.setParticipantType("");
                            cae.setPhoneNumber(text);
                            EventManager.getInstance().joinEvent(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    ToastUtils.showToast("参加赛事成功", 1);
                                    mEventCancel.setVisibility(View.VISIBLE);
                                    eventEnterBt.setVisibility(View.GONE);
                                    eventCommand.setParticipanted(true);
                                    mInteractiveLayout.setVisibility(View.VISIBLE);
                                    mInteractiveTv.setText("已有" + eventCommand.getParticipants() + "参与，进入赛事圈子");
                                }
                            }, new SeltaVelJsonRequest.FailListener() {
                                @Override
                                public void onFail(int responseCode, JSONObject jsonObject) {
                                    ToastUtils.showToast("参加赛事失败", 1);
                                }
                            }, cae);

                        } else {
                            ToastUtils.showToast("请务必输入手机号", 1);
                        }
                    }
                }).build().show(getSupportFragmentManager(), "height");
                break;
            case R.id.event_cancel_enter_bt:
                // A cancel request carries only the user and event IDs.
                final ChallengeAndEventBaseRequest caecancel = new ChallengeAndEventBaseRequest();
                caecancel.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
                caecancel.setEventUUID(eventCommand.getUuid());
                EventManager.getInstance().cancelJoinEvent(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        ToastUtils.showToast("取消参加赛事成功", 1);
                        mEventCancel.setVisibility(View.GONE);
                        eventEnterBt.setVisibility(View.VISIBLE);
                        eventCommand.setParticipanted(false);
                        mInteractiveLayout.setVisibility(View.GONE);
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {
                        ToastUtils.showToast("取消参加赛事失败", 1);
                    }
                }, caecancel);
                break;
            case R.id.reward_layout:
                // RewardDetailActivity_ gets no extras; it reads the reward from the same
                // EventManager event.
                Intent in = new Intent(this, RewardDetailActivity_.class);
                startActivity(in);
                break;
            case R.id.event_rank_list_tv:
                Log.v("this", "show pop");
                initPopwindow();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new bottom popup on each call. It lists three filter rows, and picking one rebuilds
     * the ranking list for the chosen gender.
     */
    private void initPopwindow() {
        final DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The width and height are read from the display metrics, but the popup below is sized
        // with MATCH_PARENT and WRAP_CONTENT.
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.event_rank_window_layout, null);//加载我们的布局
        ListView listView = (ListView) view.findViewById(R.id.listview);
        final List<String> genderlist = new ArrayList<String>();
        genderlist.add("全部");
        genderlist.add("男");
        genderlist.add("女");
        BaseListAdapter<Holder, String> adapter = new BaseListAdapter<Holder, String>(this, R.layout.event_participant_spinner_item, genderlist) {
            @Override
            public Holder initViewHodler(View convertView) {
                Holder holder = new Holder();
                holder.tv = (TextView) convertView.findViewById(R.id.participant_type);
                return holder;
            }

            @Override
            public void setViewHodler(Holder viewHolder, int position) {
                // Rows are drawn straight from genderlist by index, so row position and the gender
                // mapping in the click handler must stay in the same order.
                viewHolder.tv.setText(genderlist.get(position));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh adapter clears the old rows right away and makes any pending response
                // for the old adapter fail the check in loadRank.
                mAdapter = new EventRankAdpater(getApplicationContext(), R.layout.event_reward_list_item);
                mListView.setAdapter(mAdapter);
                final ChallengeAndEventBaseRequest cae = new ChallengeAndEventBaseRequest();
                cae.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
                cae.setEventUUID(eventCommand.getUuid());
                cae.setFriend(false);
                cae.setPage(0);
                // Position 0 leaves gender null; positions 1 and 2 map to MALE_STRING and
                // FEMALE_STRING.
                String gender = null;
                if(position==1){
                    gender = MALE_STRING;
                }else if(position == 2){
                    gender = FEMALE_STRING;
                }
                cae.setGender(gender);
                loadRank(cae);
                // popupWindow points to the popup built in this same call, so this dismisses the
                // window the user clicked in.
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, this);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable(-1342177280));
        popupWindow.showAtLocation(mEventRankselect, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FriendsDetailActivity_.class);
        // The position counts the header row, so the header count is subtracted to get the adapter
        // index. Example: with one header, list position 1 is ranking entry 0.
        intent.putExtra("userName", mAdapter.getItem(position - mListView.getHeaderViewsCount()).getUser().getName());
        intent.putExtra("userUUID", mAdapter.getItem(position - mListView.getHeaderViewsCount()).getUser().getUserUUID());
        intent.putExtra("userUrl", mAdapter.getItem(position - mListView.getHeaderViewsCount()).getUser().getImage());
        startActivity(intent);
    }
}
