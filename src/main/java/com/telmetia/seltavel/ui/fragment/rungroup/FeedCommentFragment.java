/*
 * Shows one feed post as a header above a paged list of its comments, and lets the user post a
 * comment or reply to one. init registers for events and builds the header from feedItem, then
 * loads page 0 of comments. Pull-to-refresh, load-more and every successful send go through
 * onLoad, which requests page mPage and then advances it. An EventReplyFeed puts the input into
 * reply mode by setting reHint to a "回复" prefix and storing the target comment id. The send button
 * checks that prefix to pick between a reply and a plain comment.
 */
package com.telmetia.seltavel.ui.fragment.rungroup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apirequests.CommentOnFeedRequest;
import com.seltavel.core.apirequests.CommentReplyOnFeedRequest;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.FeedCommentEntry;
import com.telmetia.seltavel.bean.querybean.feed.FeedEntry;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.bean.querybean.run.RunEntry;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.FeedManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.FeedQManager;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.activity.run.RunIndoorDetailActivity_;
import com.telmetia.seltavel.ui.activity.run.RunOutdoorDetailActivity_;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImagePagerActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignLikeListActivity_;
import com.telmetia.seltavel.ui.adapter.rungroup.FeedCommentAdapter;
import com.telmetia.seltavel.ui.adapter.rungroup.FeedImgGridAdapter;
import com.telmetia.seltavel.ui.event.EventReplyFeed;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.ExpandGridView;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.run_group_feed_comment_layout)
public class FeedCommentFragment extends ActionBarFragment {

    @FragmentArg
    String feedID;

    /**
     * Supplies every header value and the feed id used by the requests. onLoad and sendComment
     * return early when it or its id is null, but initHeadView reads it without a check, so it
     * must be set before the views are built.
     */
    @FragmentArg
    FeedEntry feedItem;

    /**
     * Compared with equals in init, so a null value throws there. The header branches on
     * feedItem's own type instead, and compares it ignoring case.
     */
    @FragmentArg
    String feedType;

    @FragmentArg
    String userID;

    @FragmentArg
    boolean isNotification;

    @ViewById(R.id.feed_comment_list_View)
    LoadMoreListView mListView;

    /**
     * The header views below are created in initHeadView from the inflated feed_head layout, not
     * injected.
     */
    View headview;
    ImageView mUserIcon;
    TextView mUserName;
    TextView mRunLocation;
    TextView timeView;
    TextView praiseCountView;
    TextView feedTv;
    TextView runDescView;
    ExpandGridView imgGridView;

    FeedCommentAdapter mFeedCommentOrLikeAdapter;

    LinearLayout runDescLayout;
    LinearLayout likerContainer;

    /**
     * Holds only the most recent page's content, taken from the query manager; the adapter keeps
     * the accumulated rows.
     */
    List<FeedCommentEntry> commandslist;

    @ViewById(R.id.feed_comment)
    EditText mComment;

    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    /**
     * Index of the next comment page to request. It is reset to 0 by refresh and by successful
     * sends, and it is incremented only when a load succeeds.
     */
    private int mPage;


    Track track;

    /**
     * Runs after view injection. The header is added before the adapter is set, and older ListView
     * versions require that order.
     */
    @AfterViews
    void init() {
        // Guards against a second registration if init runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (feedType.equals("RUN"))
            ((BaseActionBarActivity) getActivity()).setActionBarTitle("运动详情");
        else
            ((BaseActionBarActivity) getActivity()).setActionBarTitle("动态详情");

        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes onLoad's success handler clear the adapter, so the
                // refresh replaces rows instead of appending them.
                swip.setRefreshing(true);
                mPage = 0;
                onLoad();
            }
        });
        // 顶部刷新的样式
        swip.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple, android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        initHeadView();
        initFeedCommentList();
        mListView.setSelected(true);
        // Load-more calls onLoad with whatever mPage the last success left. A failed page is
        // therefore requested again.
        mListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {

            @Override
            public void loadMore() {
                onLoad();
            }
        });

    }


    /**
     * Current hint of the input box. A value starting with "回复" marks reply mode and is set only
     * by onEventMainThread. Successful sends replace it with the default prompt.
     */
    String reHint="";

    @SuppressLint("ResourceAsColor")
    private void initHeadView() {
        headview = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.feed_head, null);
        // Added as a non-selectable header, it takes list position 0, so every comment row sits
        // one position later than its adapter index.
        mListView.addHeaderView(headview, null, false);
        mUserIcon = (ImageView) headview.findViewById(R.id.group_user_icon);
        ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(),
                mUserIcon, BitMapUtils.getOptionsCircle());
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendsDetailActivity_.class);
                intent.putExtra("userName", feedItem.getUser().getName());
                intent.putExtra("userUUID", feedItem.getUser().getId());
                intent.putExtra("userUrl", feedItem.getUser().getIcon());
                startActivity(intent);
            }
        });
        mUserName = (TextView) headview.findViewById(R.id.user_name);
        mUserName.setText(feedItem.getUser().getName());
        mRunLocation = (TextView) headview.findViewById(R.id.run_location);
        // A null location becomes "火星" and stays visible. Otherwise the text is stripped by
        // getLocation, and the view is hidden only if nothing remains.
        if(!TextUtils.isEmpty(getLocation(feedItem.getLocation()))){
            mRunLocation.setText(getLocation(feedItem.getLocation()));
            mRunLocation.setVisibility(View.VISIBLE);
        }else {
            mRunLocation.setVisibility(View.GONE);
        }
        timeView = (TextView) headview.findViewById(R.id.time);
        timeView.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
        runDescView = (TextView) headview.findViewById(R.id.runDesc);
        praiseCountView = (TextView) headview.findViewById(R.id.praiseCount);
        // The count is capped in the label. For example, 150 likes shows "99+赞", while 42 shows
        // "42赞".
        if (feedItem.getLikedAmount() > 99) {
            praiseCountView.setText("99+赞： ");
        } else {
            praiseCountView.setText(feedItem.getLikedAmount() + "赞: ");
        }

        likerContainer = (LinearLayout) headview.findViewById(R.id.likerContainer);
        // Hides both the count label and the avatar row when the feed has no likers.
        addLikeUser(likerContainer, praiseCountView, feedItem);

        runDescLayout = (LinearLayout) headview.findViewById(R.id.runDescLayout);
        feedTv = (TextView) headview.findViewById(R.id.feedTv);
        imgGridView = (ExpandGridView) headview.findViewById(R.id.imgGridView);
        FeedImgGridAdapter adapter = null;
        if (feedItem.getFeedType().equalsIgnoreCase("RUN")) {
            // Builds the run summary from distance, pace and time. Seconds are turned into
            // milliseconds for the formatter, so 1800 s becomes 1,800,000 ms.
            runDescView.setText((new StringBuffer("跑了").append(String.valueOf(feedItem.getDistance())).append(", 配速:").append(feedItem.getPace()).append("\n用时:").append(TimeUtil.getFormatedTimeHMS(feedItem.getTotalSeconds() * 1000)))
            );
            runDescLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap triggers a network fetch; the detail screen opens only after it
                    // succeeds.
                    gotoTrackDetail(feedItem);
                }
            });

        } else {
            // Non-run posts hide the run block. The text and grid are shown first, then each is
            // hidden again if it has no content.
            runDescLayout.setVisibility(View.GONE);
            feedTv.setVisibility(View.VISIBLE);
            imgGridView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(feedItem.getText())) {
                feedTv.setText(feedItem.getText());
                feedTv.setVisibility(View.VISIBLE);
            } else {
                feedTv.setVisibility(View.GONE);
            }

            if (feedItem.getImageUrls() != null && feedItem.getImageUrls().size() > 0) {
                // Column choice: 1 image gives 1 column; 2 or 4 images give 2 columns; 3 images, or
                // 5 and more, give 3 columns.
                if (feedItem.getImageUrls().size() == 1) {
                    imgGridView.setNumColumns(1);
                    // The adapter gets the same column count as the grid so its cells can size to
                    // match.
                    adapter = new FeedImgGridAdapter(getActivity(), 1);
                } else if (feedItem.getImageUrls().size() <= 4 && feedItem.getImageUrls().size() != 3) {
                    imgGridView.setNumColumns(2);
                    adapter = new FeedImgGridAdapter(getActivity(), 2);
                } else {
                    imgGridView.setNumColumns(3);
                    adapter = new FeedImgGridAdapter(getActivity(), 3);
                }
                imgGridView.setAdapter(adapter);
                if (adapter != null) {
                    adapter.addList(feedItem.getImageUrls());
                }
                imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity_.class);
                        // The pager gets the whole URL list plus the tapped index, so it opens on
                        // the tapped image.
                        intent.putStringArrayListExtra("ImagePager", feedItem.getImageUrls());
                        intent.putExtra("ImageItem", position);
                        startActivity(intent);
                    }
                });
                imgGridView.setVisibility(View.VISIBLE);
            } else {
                imgGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a fresh adapter and starts the first load from page 0.
     */
    private void initFeedCommentList() {
        mPage = 0;
        mFeedCommentOrLikeAdapter = new FeedCommentAdapter(getActivity());
        mListView.setAdapter(mFeedCommentOrLikeAdapter);
        onLoad();
    }

    @Click({R.id.feed_comment_send})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_comment_send:
                // toString never returns null, so only the empty check can reject the input.
                // Whitespace-only text trims to empty and is rejected.
                String commonStr = mComment.getText().toString().trim();
                if (commonStr == null || TextUtils.isEmpty(commonStr)) {
                    ToastUtils.showToast("请输入至少一个文字！", 1);
                } else {
                    // Reply mode is recognised only by the hint prefix. After any successful send
                    // the hint is reset, so the next send is a plain comment.
                    if (!TextUtils.isEmpty(reHint) && reHint.startsWith("回复")) {
                        sendReplyComment();
                    } else sendComment();
                }
                break;
        }
    }

    /**
     * Posts the trimmed text as a new comment from the current user. On success it clears the box,
     * restores the default hint and reloads from page 0. On failure nothing changes and the typed
     * text stays in the box.
     */
    private void sendComment() {
        if (feedItem == null || feedItem.getId() == null)
            return;
        CommentOnFeedRequest cofr = new CommentOnFeedRequest();
        cofr.setComment(mComment.getText().toString().trim());
        cofr.setFeedUUID(feedItem.getId());
        cofr.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        FeedManager.getInstance().submitCommentOnFeed(
                getChildFragmentManager(),
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        reHint="写几句鼓励跑着吧...";
                        mComment.setText("");
                        mComment.setHint(reHint);
                        mPage = 0;
                        onLoad();
                    } //刷新数据
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int code, JSONObject errorResponse) {

                    }
                }, cofr);
    }

    /**
     * Like sendComment, but it also sends the id of the comment being replied to, taken from the
     * last EventReplyFeed. It has no feedItem null check.
     */
    public void sendReplyComment() {
        CommentReplyOnFeedRequest crofr = new CommentReplyOnFeedRequest();
        crofr.setComment(mComment.getText().toString().trim());
        crofr.setFeedUUID(feedItem.getId());
        crofr.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        crofr.setFeedCommentUUID(mFeedCommentUUid);
        FeedManager.getInstance().replyCommentOnFeed(
                getChildFragmentManager(),
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        reHint="写几句鼓励跑着吧...";
                        mComment.setText("");
                        mComment.setHint(reHint);
                        mPage = 0;
                        onLoad();
                        // Dropping the target id on success ends reply mode together with the hint
                        // reset above.
                        mFeedCommentUUid = null;
                    } //刷新数据
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int code, JSONObject errorResponse) {

                    }
                }, crofr);

    }

    /**
     * Fetches comment page mPage for the feed. The callback reads the page from the query
     * manager's shared mFeedCommentListResponse rather than from jsonObject. It therefore depends
     * on the manager filling that field before calling back.
     */
    public void onLoad() {
        if (feedItem == null || feedItem.getId() == null)
            return;
        FeedQManager.getInstance().getFeedComments(
                null,
                new SeltaVelJsonRequest.SuccessListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        // Stops the pull-to-refresh spinner whether the load came from a pull or
                        // from load-more.
                        if (swip.isShown())
                            swip.setRefreshing(false);
                        if (mPage == 0) {
                            if (commandslist != null) {
                                commandslist.clear();
                            }
                            mFeedCommentOrLikeAdapter.clear();
                        }
                        commandslist = FeedQManager.getInstance().mFeedCommentListResponse
                                .getContent();
                        mFeedCommentOrLikeAdapter.addList(commandslist);
                        if (mPage == 0) {
                            // On page 0 the adapter is set again, which resets the list's position
                            // to the top. Later pages only notify the adapter, so the scroll
                            // position is kept.
                            mListView.setAdapter(mFeedCommentOrLikeAdapter);
                        } else {
                            mFeedCommentOrLikeAdapter.notifyDataSetChanged();
                        }
                        mListView.onLoadComplete();
                        // Advanced only on success: after loading page 0 the next load-more asks
                        // for page 1.
                        mPage++;
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int code, JSONObject errorResponse) {
                        if (swip.isShown())
                            swip.setRefreshing(false);
                        // Ends the load-more state so the list can trigger another attempt for the
                        // same page.
                        mListView.onLoadComplete();

                    }
                }, mPage, feedItem.getId());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init so the bus stops delivering events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Id of the comment being replied to. It is set by onEventMainThread and cleared after a
     * successful reply.
     */
    private String mFeedCommentUUid;

    /**
     * greenrobot EventBus calls this on the main thread because of the method name. It switches
     * the input to reply mode and opens the keyboard.
     */
    @TargetApi(21)
    public void onEventMainThread(EventReplyFeed event) {
        reHint = "回复" + event.getUserName() + ":";
        mComment.setHint(reHint);
        mFeedCommentUUid = event.getFeedCommentUUID();
        mComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) mComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focusing the input and showing the soft keyboard lets the user type the reply straight
        // away.
        imm.showSoftInput(mComment, InputMethodManager.SHOW_IMPLICIT);

        // One is added to skip the header row. For example, comment index 2 is list position 3.
        final int tPos = event.getPosition()+1;
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted. The result is null when the row is off screen, and the height then counts as
        // 0.
        final View tChild = mListView.getChildAt(tPos - mListView.getFirstVisiblePosition());
        // For example, a visible row 120 px tall gives a top offset of 120 + 480 = 600 px.
        final int mPos = (tChild != null ? tChild.getHeight() : 0) + 480;
        mListView.setSelectionFromTop(tPos, mPos);

    }


    /**
     * Joins the three parts with single spaces. start gets a normal style, the space plus center
     * get the hint colour, and end is styled only if non-empty. For example, "ab", "cd", "ef"
     * gives "ab cd ef": normal at 0–2, coloured at 2–5, normal at 6–8.
     */
    protected SpannableString setSpannableString(String start, String center, String end) {
        SpannableString spannableString = new SpannableString(start + " " + center + " " + end);

        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_register_hint)), start.length(), start
                .length() + center.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (end.length() > 0)
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), start.length() + center.length() + 2, start.length() + center.length() + end.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Rebuilds the liker avatars from scratch. It works on a copy, so the feed's own list is never
     * changed. A final empty entry stands in for the "more" tile. With 3 likers it shows 3 avatars
     * plus the tile; with 20 it shows the first 7 plus the tile; with exactly 8 it shows all 8
     * plus the tile.
     */
    private void addLikeUser(LinearLayout likerContainer, TextView praiseCountView, FeedEntry feedItem) {
        likerContainer.removeAllViews();
        List<LikedUserEntry> list = feedItem.getLikeList();
        if (list == null || list.size() == 0) {
            praiseCountView.setVisibility(View.GONE);
            likerContainer.setVisibility(View.GONE);
            return;
        } else {
            if (list.size() > 8) {
                list = new ArrayList<LikedUserEntry>(list.subList(0, 7));
            } else {
                list = new ArrayList<LikedUserEntry>(list);
            }
            list.add(new LikedUserEntry());
        }
        // Sizes are in pixels, giving 50×50 tiles.
        LinearLayout.LayoutParams likerLp = new LinearLayout.LayoutParams(50, 50);

        int index = 0;
        for (LikedUserEntry user : list) {
            // Each view gets its own params object, so setting one tile's margin does not affect
            // another.
            likerLp = new LinearLayout.LayoutParams(50, 50);
            if (index > 0) {
                likerLp.leftMargin = 5;
            } else {
                if (index >= 9) {
                    break;
                }
            }
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(likerLp);
            // The last entry is the placeholder. It shows the "more" drawable and opens the full
            // liker list for this feed.
            if (index == list.size() - 1) {
                imageView.setImageResource(R.drawable.liker_more);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent _intent = new Intent(getActivity(), SignLikeListActivity_.class);
                        _intent.putExtra("feedID", feedItem.getId());
                        startActivity(_intent);
                    }
                });
            } else {
                // Each real liker shows its circular icon and opens its profile with the
                // same-group flag set.
                ImageLoader.getInstance().displayImage(user.getIcon(),
                        imageView, BitMapUtils.getOptionsCircle());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FriendsDetailActivity_.class);
                        intent.putExtra("sameGroup", true);
                        intent.putExtra("userName", user.getName());
                        intent.putExtra("userUUID", user.getId());
                        intent.putExtra("userUrl", user.getIcon());
                        startActivity(intent);
                    }
                });
            }
            likerContainer.addView(imageView);
            index++;
        }
    }

    /**
     * Maps null to "火星". Otherwise it removes "- null", then any remaining "null", then every
     * space. For example, "New York - null" becomes "NewYork".
     */
    private String getLocation(String location) {
        String _location = "火星";
        if (location != null) {
            _location = location.replace("- null", "").replace("null", "").replace(" ", "").trim();
        }
        return _location;
    }

    /**
     * Fetches the run detail for the author's id and the feed's run id. It builds a Track from the
     * response left in RunQManager, then opens the run detail activity with the author info, run
     * id and track.
     */
    private void gotoTrackDetail(final FeedEntry feed) {

        RunQManager.getInstance().getRunDetail(null,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        RunEntry mRunDetailResponse = RunQManager
                                .getInstance().mRunDetailResponse;
                        track = new Track();
                        track.setMovingDistance(mRunDetailResponse
                                .getDistance());
                        // Total seconds are converted to milliseconds, so 600 s gives 600,000.
                        track.setSimulateTime(mRunDetailResponse
                                .getTotalSeconds() * 1000);
                        track.setBeginTime(mRunDetailResponse.getStartAt());
                        track.setEndTime(mRunDetailResponse.getEndAt());
                        track.setDescription(mRunDetailResponse
                                .getDescription());
                        track.setRunTrackImage(mRunDetailResponse.getImg());
                        track.setLocation(mRunDetailResponse.getLocation());
                        track.setUpload(1);
                        track.setUserId(mRunDetailResponse
                                .getId());
                        track.setConsumeCalorie(mRunDetailResponse
                                .getTotalCalories());
                        track.setUniqueMack(mRunDetailResponse
                                .getPace());
                        // Step number is copied only when the response has one; otherwise the
                        // Track keeps its default.
                        if (mRunDetailResponse.getStepNumber() != null) {
                            track.setStepNumber(mRunDetailResponse
                                    .getStepNumber());
                        }
                        // A run type of exactly "RUNNING" selects the track manager's place. Any
                        // other value selects the pedometer's.
                        track.setPlace(mRunDetailResponse
                                .getRunType().equals(
                                        "RUNNING") ? TrackManager.PLACE
                                : PedometerManager.PLACE);
                        track.setClocked(mRunDetailResponse
                                .isClocked());
                        track.setIsHideMap(mRunDetailResponse
                                .isHideMap());
                        boolean isOutDoor = true;

                        Intent intent;
                        if (isOutDoor) {
                            intent = new Intent(
                                    getActivity(),
                                    RunOutdoorDetailActivity_.class);
                        } else {
                            intent = new Intent(
                                    getActivity(),
                                    RunIndoorDetailActivity_.class);
                        }
                        // Author fields and run id go in one bundle and the serialized track in
                        // another. Both are merged into the same intent's extras.
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("userName",
                                feed.getUser().getName());
                        bundle2.putString("userUrl",
                                feed.getUser().getIcon());
                        bundle2.putString("userUUID", feed
                                .getUser().getId());
                        bundle2.putSerializable("runId", feed.getRunId());
                        intent.putExtras(bundle2);
                        intent.putExtra("isFinishRun", false);
                        intent.putExtra("isOutDoor", isOutDoor);
                        intent.putExtra("isFeed", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("track", track);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, new SeltaVelJsonRequest.FailListener() {

                    @Override
                    public void onFail(int responseCode,
                                       JSONObject errorResponse) {
                        // On failure only a toast is shown, and no screen is opened.
                        ToastUtils.showToast("网络异常，无法加载运动详情",
                                1);
                    }
                }, feed.getUser().getId(),
                feed.getRunId());

    }
}
