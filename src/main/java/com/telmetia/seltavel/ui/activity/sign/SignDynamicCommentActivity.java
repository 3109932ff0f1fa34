/*
 * Shows one check-in record and its comment thread. The record is drawn into a list header, and
 * its comments fill a paged list below it. Swipe-to-refresh restarts at page 0, and reaching the
 * end loads the next page. The record comes from the launching intent or, given only a feed ID, is
 * fetched first; the header is then redrawn and comments load. Liking updates the record locally,
 * tells the server, reloads the liked-user grid and posts an EventSignPraise. Sending a comment,
 * or a reply picked by tapping a comment row, reloads from page 0 and then posts an
 * EventRefreshFeedComment.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apirequests.CommentOnFeedRequest;
import com.seltavel.core.apirequests.CommentReplyOnFeedRequest;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.FeedCommentEntry;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.bean.querybean.sign.MyRecordEntry;
import com.telmetia.seltavel.manager.FeedManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.FeedQManager;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImagePagerActivity_;
import com.telmetia.seltavel.ui.adapter.sign.SignCommentLikeAdapter;
import com.telmetia.seltavel.ui.adapter.sign.SignDynCommentAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshFeedComment;
import com.telmetia.seltavel.ui.event.EventSignPraise;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * AndroidAnnotations generates a subclass that injects the views below and calls init after the
 * layout is set. The header row added in initHeadView occupies list position 0, which onItemClick
 * skips.
 */
@EActivity(R.layout.sign_dynamic_comment_ui)
public class SignDynamicCommentActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {
    @ViewById(R.id.listView)
    LoadMoreListView mListView;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    @ViewById(R.id.feed_comment)
    EditText mComment;

    /**
     * Holds only the most recently loaded page of comments, as read from FeedQManager's shared
     * response; the adapter is what accumulates pages.
     */
    private List<FeedCommentEntry> commandslist;
    private SignDynCommentAdapter commentAdapter;
    /**
     * Current hint of the input box, which also acts as the mode flag. onClick sends a reply only
     * while this starts with the prefix written by onItemClick, and each successful send resets it
     * to a plain hint.
     */
    private String reHint = "";
    /**
     * ID of the comment being replied to; set by onItemClick and cleared after a successful reply.
     */
    private String mFeedCommentUUid;

    // user header view element
    private ImageView avatar;
    private TextView nameView, timeView, kmView, daysView, content, praiseView, location, comment, sign_praise;
    private LinearLayout container;
    /**
     * The record shown in the header. It is null until it arrives as an intent extra or from
     * getEntry; onLoad and sendComment return early while it is null.
     */
    private MyRecordEntry entry;
    private List<String> imageUrls;
    private RelativeLayout mPraiseGirdLayout;
    private GridView mPraiseGrid;
    private SignCommentLikeAdapter likeAdapter;
    List<LikedUserEntry> praiseNumbers;

    private String feedID;
    /**
     * List position and origin code from the launching screen, passed on unchanged in
     * EventSignPraise.
     */
    private int position;
    private int comeFrom;
    /**
     * Set by a successful send so that the next successful reload posts EventRefreshFeedComment
     * once; cleared right after posting.
     */
    private boolean isSuccess = false;

    /**
     * Index of the next comment page to request. A value of 0 makes the next successful load
     * replace the list instead of appending. It advances only on success, so a failed load asks
     * for the same page again.
     */
    private int mPage;

    @AfterViews
    protected void init() {
        // Guarded because EventBus rejects a second registration of the same subscriber; onDestroy
        // undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        entry = (MyRecordEntry) getIntent().getSerializableExtra("entry");
        feedID = getIntent().getStringExtra("feedID");
        // -1 and 1 are the defaults when the caller omits these extras; both are only carried on
        // in EventSignPraise.
        position = getIntent().getIntExtra("position", -1);
        comeFrom = getIntent().getIntExtra("comeFrom", 1);
        setActionBarTitle(getString(R.string.sign_dynamic_comment_title));

        mListView.setSelected(true);
        mListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                onLoad();
            }
        });
        // The header is added before setAdapter below, because older ListView versions refuse
        // addHeaderView once an adapter is set.
        initHeadView();
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swip.setRefreshing(true);
                // Pull-to-refresh restarts paging; onLoad clears the old rows when the page-0
                // response arrives.
                mPage = 0;
                onLoad();
            }
        });
        swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
        commentAdapter = new SignDynCommentAdapter(this);
        mListView.setAdapter(commentAdapter);
        mListView.setOnItemClickListener(this);

        //数据
        mPage = 0;
        // There are three cases. With only a feed ID, the record is fetched first and the comments
        // after it. With a passed record, comments load at once. With neither, nothing is
        // requested and the screen stays empty.
        if (entry == null && feedID != null && !feedID.equals("")) {
            getEntry();
        } else if (entry != null) {
            onLoad();
        }
    }

    //初始化头部控件
    private void initHeadView() {
        // The header views are looked up once and kept in fields, so setHeadViewData can refill
        // them when the record arrives later from getEntry.
        View headView = View.inflate(this, R.layout.sign_dynamic_comment_head_ui, null);
        mListView.addHeaderView(headView);
        avatar = (ImageView) headView.findViewById(R.id.avatar);
        nameView = (TextView) headView.findViewById(R.id.name);
        timeView = (TextView) headView.findViewById(R.id.times);
        kmView = (TextView) headView.findViewById(R.id.kmView);
        daysView = (TextView) headView.findViewById(R.id.daysView);
        content = (TextView) headView.findViewById(R.id.content);
        praiseView = (TextView) headView.findViewById(R.id.praise);
        comment = (TextView) headView.findViewById(R.id.comment);
        sign_praise = (TextView) headView.findViewById(R.id.sign_praise);
        container = (LinearLayout) headView.findViewById(R.id.container);
        mPraiseGirdLayout = (RelativeLayout) headView.findViewById(R.id.praise_number_list);
        mPraiseGrid = (GridView) headView.findViewById(R.id.feed_praise_user_grid);
        location = (TextView) headView.findViewById(R.id.location);

        // Draws nothing while entry is still null; getEntry calls setHeadViewData again on
        // success.
        setHeadViewData();
    }

    //初始化头部数据
    private void setHeadViewData() {
        // Runs at most twice per screen, from initHeadView and from getEntry, and rebinds every
        // listener each time.
        if (entry != null) {
            ImageLoader.getInstance().displayImage(entry.user.getIcon(), avatar, BitMapUtils.getOptionsCircle());
            nameView.setText(entry.user.getName());
            timeView.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(entry.createTime)));
            // Distance and days are shown as their raw values with unit suffixes appended.
            kmView.setText(entry.distance + "km");
            daysView.setText(entry.day + "天");
            content.setText(entry.text);
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mComment.requestFocus();
                    Util.showIM(mComment);
                }
            });
            sign_praise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignDynamicCommentActivity.this, SignLikeListActivity_.class);
                    intent.putExtra("feedID", entry.id);
                    startActivity(intent);
                }
            });
            initImgLayout(container);
            // The grid is made visible here, and initPraiseMember hides it again if the server
            // returns no liked users.
            mPraiseGirdLayout.setVisibility(View.VISIBLE);
            initPraiseMember();

            if (entry.location != null && !entry.location.equals("")) {
                location.setVisibility(View.VISIBLE);
                location.setText(entry.location);
            } else
                location.setVisibility(View.GONE);
            setPraiseState();

        }
    }

    /**
     * Redraws the like counter, icon and click behaviour from entry.likedAmount and entry.liked; a
     * count of 0 shows the placeholder word instead of a number. Once liked, the click listener is
     * removed, so a record can be liked at most once from this screen and there is no path to
     * unlike it.
     */
    private void setPraiseState() {
        if (entry.likedAmount > 0)
            praiseView.setText(String.valueOf(entry.likedAmount));
        else
            praiseView.setText("赞");
        if (entry.liked) {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_praise, 0, 0, 0);
            praiseView.setOnClickListener(null);
        } else {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_unpraise, 0, 0, 0);
            praiseView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The local state and the event change first, before the server replies; a
                    // successful reply then only reloads the liked-user grid.
                    praise();
                    // 增加赞过的动态
                    FeedManager.getInstance().setLikeFeed(null, new SeltaVelJsonRequest
                            .SuccessListener() {

                        @Override
                        public void onSuccess(JSONObject data) {
                            initPraiseMember();
                        }

                    }, new SeltaVelJsonRequest.FailListener() {
                        @Override
                        public void onFail(int statusCode, JSONObject errorResponse) {

                        }
                    }, entry.id);
                }
            });
        }
        // The total-likers line appears only when at least one like exists; for example,
        // likedAmount 3 shows it with the number 3, and tapping it opens the full like list.
        if (entry.likedAmount > 0) {
            sign_praise.setVisibility(View.VISIBLE);
            sign_praise.setText("共" + entry.likedAmount + "人点赞");
        } else
            sign_praise.setVisibility(View.GONE);
    }

    //获取打卡动态
    private void getEntry() {
        // Fetches the record by feedID. The result is read from SignManager's shared myRecordEntry
        // field, not from the JSON passed to onSuccess. The header is then filled and comments
        // start at page 0, which init has already set.
        SignManager.getInstance().getMyRecordEntry(null,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        entry = SignManager.getInstance().myRecordEntry;
                        setHeadViewData();
                        onLoad();
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int statusCode, JSONObject errorResponse) {
                        // On failure only a toast is shown, and comments are never requested.
                        ToastUtils.showToast("加载失败，请稍后重试！", 1);
                    }
                }, feedID);
    }

    /**
     * 点赞
     */
    public void praise() {
        // Likes the record locally. For likedAmount 4, this sets 5 and liked=true, then redraws
        // through setPraiseState, which also drops the click listener. It then posts the changed
        // record with position and comeFrom for any subscriber.
        entry.liked = true;
        entry.likedAmount = entry.likedAmount + 1;
        setPraiseState();
        EventBus.getDefault().post(new EventSignPraise(entry, position, comeFrom));
    }

    /**
     * 照片
     */
    private void initImgLayout(LinearLayout container) {
        imageUrls = entry.imageUrls;
        // Returning before removeAllViews leaves any previously added images in place when the
        // record has none.
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        container.removeAllViews();
        int dip4 = Util.dip2px(MainApplication.getInstance(), 4);
        int dip20 = Util.dip2px(MainApplication.getInstance(), 20);
        // Three square thumbnails fill the screen width minus a 20dp margin and two 4dp gaps. For
        // example, on a 1080px display where dip2px gives 60 and 12, each is (1080 - 60 - 24) / 3
        // = 332px.
        int imgWidth = (Util.getDisplayWidth(MainApplication.getInstance()) - dip20 - dip4 * 2) / 3;

        // At most three thumbnails are shown even when more URLs exist, but the pager still
        // receives the whole list.
        int size = imageUrls.size() > 3 ? 3 : imageUrls.size();
        for (int i = 0; i < size; i++) {
            // Copied into a final local so that each anonymous click listener keeps its own index.
            final int index = i;
            ImageView headIcon = new ImageView(MainApplication.getInstance());
            headIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Placeholder shown until ImageLoader finishes loading the URL.
            headIcon.setImageResource(R.drawable.nopic);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    imgWidth, imgWidth);
            // Only thumbnails after the first get a left gap, so the row is exactly three widths
            // plus two gaps.
            if (i > 0) {
                llp.setMargins(dip4, 0, 0, 0);
            }
            headIcon.setLayoutParams(llp);
            ImageLoader.getInstance().displayImage(
                    imageUrls.get(i), headIcon,
                    BitMapUtils.getOptions());
            headIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignDynamicCommentActivity.this, ImagePagerActivity_.class);
                    intent.putStringArrayListExtra("ImagePager", (ArrayList) imageUrls);
                    intent.putExtra("ImageItem", index);
                    startActivity(intent);
                }
            });
            container.addView(headIcon);
        }

    }

    /**
     * 初始化赞列表
     */
    private void initPraiseMember() {
        // Requests page 0 of the liked users for entry.id and reads the result from FeedQManager's
        // shared mLikedUserResponse. A fresh adapter is created for each response, so calling this
        // again after a like replaces the grid instead of appending to it.
        FeedQManager.getInstance().getFeedLiked(
                null,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        likeAdapter = new SignCommentLikeAdapter(
                                MainApplication.getInstance()
                                        .getApplicationContext());
                        mPraiseGrid.setAdapter(likeAdapter);
                        final List<LikedUserEntry> praiseNumbers = FeedQManager
                                .getInstance().mLikedUserResponse.getContent();
                        if (praiseNumbers.size() > 0) {
                            mPraiseGirdLayout.setVisibility(View.VISIBLE);
                            List<LikedUserEntry> groupMemberList = new ArrayList<LikedUserEntry>();
                            // With more than five likers, the first five are shown plus an empty
                            // LikedUserEntry at position 5 that serves as a "more" cell; for
                            // example, 8 likers give 6 cells.
                            if (praiseNumbers.size() > 5) {
                                for (int i = 0; i < 5; i++) {
                                    groupMemberList.add(praiseNumbers.get(i));
                                }
                                likeAdapter.addList(groupMemberList);
                                LikedUserEntry uc = new LikedUserEntry();
                                likeAdapter.addItem(uc);
                            } else {
                                groupMemberList = praiseNumbers;
                                likeAdapter.addList(groupMemberList);
                            }
                            mPraiseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                    // Position 5 exists only in the more-than-five case, so it
                                    // always means the "more" cell and opens the full like list.
                                    if (position == 5) {
                                        Intent intent = new Intent(SignDynamicCommentActivity.this, SignLikeListActivity_.class);
                                        intent.putExtra("feedID", entry.id);
                                        startActivity(intent);
                                    } else {
                                        // Positions 0 to 4 index the full response list, whose
                                        // first five entries are exactly the cells shown.
                                        Intent intent = new Intent(SignDynamicCommentActivity.this, FriendsDetailActivity_.class);
                                        intent.putExtra("userName",
                                                praiseNumbers.get(position).getName());
                                        intent.putExtra("userUUID",
                                                praiseNumbers.get(position).getId());
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else
                            mPraiseGirdLayout.setVisibility(View.GONE);
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int statusCode, JSONObject errorResponse) {
                    }
                }, 0, entry.id);
    }

    //刷新
    private void onLoad() {
        // With no record there is nothing to query, so this only stops a visible refresh spinner.
        if (entry == null) {
            if (swip.isShown())
                swip.setRefreshing(false);
            return;
        }
        // Sends the current mPage; the page counter is advanced only in the success callback.
        FeedQManager.getInstance().getFeedComments(null
                , new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject data) {
                if (swip.isShown())
                    swip.setRefreshing(false);
                // Page 0 means a refresh or a reload after sending, so the old rows are dropped
                // before the new page is added.
                if (mPage == 0) {
                    if (commandslist != null)
                        commandslist.clear();
                    commentAdapter.clear();
                }
                // The new page is read from FeedQManager's shared mFeedCommentListResponse and
                // appended to whatever the adapter already holds.
                commandslist = FeedQManager.getInstance().mFeedCommentListResponse.getContent();
                commentAdapter.addList(commandslist);
                mListView.onLoadComplete();
                mPage++;
                // Only a reload triggered by a successful send posts this event, and it carries
                // just the comments loaded in this response.
                if (isSuccess) {
                    EventBus.getDefault().post(new EventRefreshFeedComment(entry.id, commandslist));
                    isSuccess = false;
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int statusCode, JSONObject errorResponse) {
                // mPage is left unchanged, so the next load-more or refresh asks for the same page
                // again.
                if (swip.isShown())
                    swip.setRefreshing(false);
                mListView.onLoadComplete();
            }
        }, mPage, entry.id);
    }

    @Click(R.id.feed_comment_send)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_comment_send:
                String comment = mComment.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input also shows the toast.
                if (comment == null || TextUtils.isEmpty(comment)) {
                    ToastUtils.showToast("请输入至少一个文字！", 1);
                    return;
                }
                // Reply mode is recognised by the hint prefix that onItemClick writes. Any other
                // hint, including the one set after a send, falls through to a plain comment.
                if (!TextUtils.isEmpty(reHint)) {
                    if (reHint.startsWith("回复")) {
                        sendReplyComment();
                        return;
                    }
                }
                sendComment();
                break;
        }
    }

    /**
     * Posts a top-level comment on entry.id as the current user. On success it sets isSuccess,
     * clears the input and resets the hint, which leaves reply mode. It then reloads from page 0,
     * and that reload posts EventRefreshFeedComment.
     */
    private void sendComment() {
        if (entry == null) {
            ToastUtils.showToast("加载失败，请稍后重试！", 1);
            return;
        }
        CommentOnFeedRequest cofr = new CommentOnFeedRequest();
        cofr.setComment(mComment.getText().toString().trim());
        cofr.setFeedUUID(entry.id);
        cofr.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        FeedManager.getInstance().submitCommentOnFeed(getSupportFragmentManager(), new SeltaVelJsonRequest
                .SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                isSuccess = true;
                reHint = "写几句鼓励跑着吧...";
                mComment.setText("");
                mComment.setHint(reHint);

                mPage = 0;
                onLoad();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int statusCode, JSONObject errorResponse) {

            }
        }, cofr);
    }

    /**
     * Follows the same flow as sendComment, except that the request also names the comment being
     * replied to through mFeedCommentUUid.
     */
    public void sendReplyComment() {
        CommentReplyOnFeedRequest crofr = new CommentReplyOnFeedRequest();
        crofr.setComment(mComment.getText().toString().trim());
        crofr.setFeedUUID(entry.id);
        crofr.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        crofr.setFeedCommentUUID(mFeedCommentUUid);
        FeedManager.getInstance().replyCommentOnFeed(getSupportFragmentManager(), new SeltaVelJsonRequest
                .SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                isSuccess = true;
                reHint = "写几句鼓励跑着吧...";
                mComment.setText("");
                mComment.setHint(reHint);

                mPage = 0;
                onLoad();
                // Cleared after onLoad is started; onLoad does not read this field.
                mFeedCommentUUid = null;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int statusCode, JSONObject errorResponse) {

            }
        }, crofr);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the record header added in initHeadView, not a comment.
        if (i == 0) {
            return;
        }
        // The adapter seen here includes the header, so getItem(i) maps the raw position past it
        // to the matching comment.
        FeedCommentEntry feedCommand = (FeedCommentEntry) adapterView
                .getAdapter().getItem(i);
        if (feedCommand != null) {
            // Enters reply mode. The hint gets the reply prefix and the commenter's name, which
            // onClick tests for, and the comment ID is kept for sendReplyComment.
            reHint = "回复" + feedCommand.getCommentUser().getName() + ":";
            mComment.setHint(reHint);
            mFeedCommentUUid = feedCommand.getId();
            mComment.requestFocus();
            Util.showIM(mComment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the EventBus registration made in init.
        EventBus.getDefault().unregister(this);
    }
}
