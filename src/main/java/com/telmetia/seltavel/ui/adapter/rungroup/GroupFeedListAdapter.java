/*
 * Shows a group's feed in a RecyclerView that has a parallax header, and draws each entry with one
 * of five row layouts chosen by its feed-type string. getItemViewType turns the type string into a
 * view type from 1 to 5 and gives 0 to the header. onCreateViewHolderImpl inflates the matching
 * layout, and ViewHolder looks up only that layout's views. onBindViewHolderImpl fills those views
 * and wires clicks that open feed, activity, profile, image-pager, like-list and run-track
 * screens. Entries are kept in feedCommands, which addList, delItem and clear change, each
 * followed by notifyDataSetChanged. A like changes the entry in place before the server call and
 * is undone if the call fails.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.activity.run.RunIndoorDetailActivity_;
import com.telmetia.seltavel.ui.activity.run.RunOutdoorDetailActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.FeedDetailActivity_;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImagePagerActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignLikeListActivity_;
import com.telmetia.seltavel.ui.event.EventRefreshFeed;
import com.telmetia.seltavel.ui.popupwindow.ShowCommentPraisePopupView;
import com.telmetia.seltavel.ui.popupwindow.ShowMorePopupView;
import com.telmetia.seltavel.ui.view.ExpandGridView;
import com.telmetia.seltavel.ui.view.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Data positions in this class are indexes into feedCommands, which skip the header. The header
 * sits at adapter position 0, which is why getItemViewType subtracts one and onBindViewHolderImpl
 * adds one before calling it.
 */
public class GroupFeedListAdapter extends ParallaxRecyclerAdapter<FeedEntry> {

    /**
     * Must be an Activity, not just a Context, because getW reaches the window manager through it.
     * It also starts every detail screen, builds the popups and creates the liker icons.
     */
    Activity mContext;

    /**
     * Built once in the constructor from the Activity. onCreateViewHolderImpl uses it for every
     * row layout.
     */
    LayoutInflater mLayoutInflater;

    /**
     * Each instance holds its own group's feed.
     */
    List<FeedEntry> feedCommands = new ArrayList<FeedEntry>();

    /**
     * Replaced by a new Track on each successful getTrack call, then serialized into the run
     * detail intent.
     */
    Track track;
    FeedCommentAdapter adapter;
    List<FeedCommentEntry> feedComments;
    /**
     * Set by showSpeechPopup and read back inside that popup's own click listener to dismiss it,
     * so it must be assigned before any click can arrive.
     */
    ShowCommentPraisePopupView praisePopupView;
    /**
     * Holds the most recent more-menu popup. The delete success callback and the report branch
     * dismiss whatever popup this field holds when they run.
     */
    private PopupWindow popupWindow;
    /**
     * Written by getW each time it runs, as the default display width in raw pixels.
     */
    private int mWinth;

    /**
     * Handed to FeedManager.setLikeFeed by the like action in showSpeechPopup. praise passes null
     * there instead.
     */
    private FragmentManager fm;

    /**
     * Whether the viewer belongs to this group. showFriendDetail forwards it as the "sameGroup"
     * extra when opening an author's profile.
     */
    boolean isJoin;

    /**
     * Stores the Activity and fragment manager and creates the inflater. The feed starts empty
     * until addList is called.
     */
    public GroupFeedListAdapter(Activity context, FragmentManager fm){
        this.mLayoutInflater = LayoutInflater.from(context);
        this.fm = fm;
        mContext = context;
    }

    /**
     * Reads the current default display's metrics on every call, so the value follows rotation. It
     * caches the width in mWinth and logs it.
     */
    private int getW() {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWinth = dm.widthPixels;
        Log.d("tjy","-------mWinth="+mWinth);
        return mWinth;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setIsJoin(boolean isJoin) {
        this.isJoin = isJoin;
    }

    /**
     * Counts feed entries only. The header is not included, matching getItemCountImpl.
     */
    public int getCount() {
        return feedCommands.size();
    }

    public Object getItem(int position) {
        return feedCommands.get(position);
    }

    /**
     * Silently ignores indexes outside feedCommands. For example, delItem(-1) or delItem(size)
     * changes nothing and does not refresh. The index excludes the header.
     */
    public void delItem(int position) {

        if(position<0 || position>=feedCommands.size()){
            return;
        }
        feedCommands.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Empties the entries and refreshes the whole list, header included.
     */
    public void clear()
    {
        feedCommands.clear();
        notifyDataSetChanged();
    }

    /**
     * rawPosition indexes feedCommands directly, but getItemViewType expects an adapter position
     * that counts the header, hence the +1. For example, rawPosition 0 becomes getItemViewType(1),
     * which looks at entry 0. The holder's fields are only the ones looked up for its view type,
     * so each case must read only views that the ViewHolder constructor set for that same type.
     */
    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, ParallaxRecyclerAdapter adapter, int rawPosition) {
        final FeedEntry feedItem = feedCommands.get(rawPosition);
        switch (getItemViewType(rawPosition + 1)) {
            // Run rows. The description joins distance and pace, and turns total seconds into
            // milliseconds for TimeUtil by multiplying by 1000. For example, 1800 seconds becomes
            // 1800000 ms before formatting.
            case 1: // RUN
                ((ViewHolder) holder).mTime.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
                ((ViewHolder) holder).name.setText(feedItem.getUser().getName());
                ((ViewHolder) holder).runDesc.setText(new StringBuffer("跑了").append(String.valueOf(feedItem.getDistance())).
                        append(", 配速:").append(feedItem.getPace()).append("\n用时:").append(TimeUtil.getFormatedTimeHMS(feedItem.getTotalSeconds() * 1000)));

                // getLocation strips null markers and all spaces. The location line is hidden when
                // nothing is left, so a recycled row never shows a stale place.
                if (!TextUtils.isEmpty(getLocation(feedItem.getLocation())))
                {
                    ((ViewHolder) holder).location.setText(getLocation(feedItem.getLocation()));
                    ((ViewHolder) holder).location.setVisibility(View.VISIBLE);
                }
                else
                {
                    ((ViewHolder) holder).location.setVisibility(View.GONE);
                }

                // Without an icon URL the image and click listener are cleared, so a recycled view
                // shows the default icon and tapping it does nothing.
                if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
                    ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), ((ViewHolder) holder).user_icon, BitMapUtils.getOptionsCircle());
                    ((ViewHolder) holder).user_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFriendDetail(feedItem);
                        }
                    });
                } else {
                    ((ViewHolder) holder).user_icon.setImageDrawable(null);
                    ((ViewHolder) holder).user_icon.setOnClickListener(null);
                    ((ViewHolder) holder).user_icon.setBackgroundResource(R.drawable.feed_default_icon);
                }

                // Copied to a final local so the anonymous listener can anchor the popup on this
                // row's button.
                final LinearLayout moreButton = ((ViewHolder) holder).moreBtn;
                ((ViewHolder) holder).moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMorePopup(moreButton, feedItem);
                    }
                });

                // An entry that is not yet liked gets a like listener. A liked entry has its
                // listener removed, so tapping the row's like control cannot send a second like.
                if (!feedItem.getLiked()) {
                    ((ViewHolder) holder).praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            praise(feedItem);
                        }
                    });
                    ((ViewHolder) holder).praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_unpraise, 0, 0, 0);
                } else {
                    ((ViewHolder) holder).praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_praise, 0, 0, 0);
                    ((ViewHolder) holder).praise.setOnClickListener(null);
                }

                // A zero or negative comment count shows as an empty label next to the comment
                // icon instead of "0".
                if (feedItem.getCommentAmount() > 0)
                    ((ViewHolder) holder).comment.setText(String.valueOf(feedItem.getCommentAmount()));
                else
                    ((ViewHolder) holder).comment.setText("");
                ((ViewHolder) holder).comment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_comment, 0, 0, 0);
                ((ViewHolder) holder).commentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickComment(0, feedItem);
                    }
                });

                ((ViewHolder) holder).runDescLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoTrackDetail(feedItem);
                    }
                });

                // Picks the like label by count: above 99 shows a capped "99+", from 1 to 99 shows
                // the number, and 0 or less shows a plain word label. For example, 150 shows "99+"
                // and 5 shows "5". praiseCount always gets a count prefix for the liker row.
                if (feedItem.getLikedAmount() > 99) {
                    ((ViewHolder) holder).praiseCount.setText("99+赞: ");
                    ((ViewHolder) holder).praise.setText("99+");
                } else if (feedItem.getLikedAmount() > 0) {
                    ((ViewHolder) holder).praiseCount.setText(feedItem.getLikedAmount() + "赞: ");
                    ((ViewHolder) holder).praise.setText(String.valueOf(feedItem.getLikedAmount()));
                } else {
                    ((ViewHolder) holder).praiseCount.setText(feedItem.getLikedAmount() + "赞: ");
                    ((ViewHolder) holder).praise.setText("赞");
                }

                // Repeats the liked check from above. The drawables set here replace the ones set
                // earlier, so these icons are what the row finally shows.
                if (!feedItem.getLiked()) {
                    ((ViewHolder) holder).praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            praise(feedItem);
                        }
                    });
                    ((ViewHolder) holder).praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.run_group_detai_praise_n, 0, 0, 0);
                } else {
                    ((ViewHolder) holder).praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.run_group_detai_praise_s, 0, 0, 0);
                    ((ViewHolder) holder).praise.setOnClickListener(null);
                }
                // Rebuilds the liker icon row from scratch on every bind, since recycled rows
                // still hold the previous entry's icons.
                addLikeUser(((ViewHolder) holder).likerContainer, ((ViewHolder) holder).praiseCount, feedItem);

                ((ViewHolder) holder).mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToFeedDetail(feedItem);
                    }
                });

                break;

            // Shared by USERCONTENT and WATERMARK entries, which getItemViewType both map to type
            // 2. This case adds the free text and the image grid to the common header, like and
            // comment parts.
            case 2: // USERCONTENT, WATERMARK
            {
                ((ViewHolder) holder).mTime.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
                ((ViewHolder) holder).name.setText(feedItem.getUser().getName());

                // Free text is hidden when empty so the row collapses.
                if(!TextUtils.isEmpty(feedItem.getText())) {
                    ((ViewHolder) holder).feedTv.setText(feedItem.getText());
                    ((ViewHolder) holder).feedTv.setVisibility(View.VISIBLE);
                }
                else {
                    ((ViewHolder) holder).feedTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(getLocation(feedItem.getLocation())))
                {
                    ((ViewHolder) holder).location.setText(getLocation(feedItem.getLocation()));
                    ((ViewHolder) holder).location.setVisibility(View.VISIBLE);
                }
                else
                {
                    ((ViewHolder) holder).location.setVisibility(View.GONE);
                }

                // With an icon URL the image loads as a circle and tapping it opens the author's
                // profile.
                if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
                    ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), ((ViewHolder) holder).user_icon, BitMapUtils.getOptionsCircle());
                    ((ViewHolder) holder).user_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFriendDetail(feedItem);
                        }
                    });
                } else {
                    ((ViewHolder) holder).user_icon.setBackgroundResource(R.drawable.feed_default_icon);
                }

                // Final local anchor for the more popup, as in the run case.
                final LinearLayout moreButton = ((ViewHolder) holder).moreBtn;
                ((ViewHolder) holder).moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMorePopup(moreButton, feedItem);
                    }
                });

                // Same like-state wiring as in the run case. The later check below again replaces
                // these drawables.
                if (!feedItem.getLiked()) {
                    ((ViewHolder) holder).praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            praise(feedItem);
                        }
                    });
                    ((ViewHolder) holder).praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_unpraise, 0, 0, 0);
                } else {
                    ((ViewHolder) holder).praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_praise, 0, 0, 0);
                    ((ViewHolder) holder).praise.setOnClickListener(null);
                }

                // The comment count is blank when not positive. The comment button opens feed
                // detail because clickComment receives type 0.
                if (feedItem.getCommentAmount() > 0)
                    ((ViewHolder) holder).comment.setText(String.valueOf(feedItem.getCommentAmount()));
                else
                    ((ViewHolder) holder).comment.setText("");
                ((ViewHolder) holder).comment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_comment, 0, 0, 0);
                ((ViewHolder) holder).commentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickComment(0, feedItem);
                    }
                });

                // Same capped like labels as the run case. For example, 100 likes shows "99+".
                if (feedItem.getLikedAmount() > 99) {
                    ((ViewHolder) holder).praiseCount.setText("99+赞: ");
                    ((ViewHolder) holder).praise.setText("99+");
                } else if (feedItem.getLikedAmount() > 0) {
                    ((ViewHolder) holder).praiseCount.setText(feedItem.getLikedAmount() + "赞: ");
                    ((ViewHolder) holder).praise.setText(String.valueOf(feedItem.getLikedAmount()));
                } else {
                    ((ViewHolder) holder).praiseCount.setText(feedItem.getLikedAmount() + "赞: ");
                    ((ViewHolder) holder).praise.setText("赞");
                }

                if (!feedItem.getLiked()) {
                    ((ViewHolder) holder).praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            praise(feedItem);
                        }
                    });
                    ((ViewHolder) holder).praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.run_group_detai_praise_n, 0, 0, 0);
                } else {
                    ((ViewHolder) holder).praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.run_group_detai_praise_s, 0, 0, 0);
                    ((ViewHolder) holder).praise.setOnClickListener(null);
                }
                // Refreshes the liker row for this entry. The row is hidden when the like list is
                // null or empty.
                addLikeUser(((ViewHolder) holder).likerContainer, ((ViewHolder) holder).praiseCount, feedItem);

                ((ViewHolder) holder).mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToFeedDetail(feedItem);
                    }
                });

                // A null or empty URL list hides the grid entirely.
                if(feedItem.getImageUrls() == null || feedItem.getImageUrls().size() <= 0)
                {
                    ((ViewHolder) holder).imgGridView.setVisibility(View.GONE);
                }
                else
                {
                    int imgCount = feedItem.getImageUrls().size();

                    FeedImgGridAdapter imgGridAdapter = null;
                    // Chooses columns from the image count: 1 image uses 1 column, 2 or 4 images
                    // use 2 columns, and 3 or 5 and more use 3. For example, 4 images fill a 2×2
                    // grid and 3 images fill one row of 3.
                    if(imgCount == 1)
                    {
                        ((ViewHolder) holder).imgGridView.setNumColumns(1);
                        imgGridAdapter = new FeedImgGridAdapter(mContext, 1);
                    }
                    else if(imgCount <= 4 && imgCount != 3)
                    {
                        ((ViewHolder) holder).imgGridView.setNumColumns(2);
                        imgGridAdapter = new FeedImgGridAdapter(mContext, 2);
                    }
                    else
                    {
                        ((ViewHolder) holder).imgGridView.setNumColumns(3);
                        imgGridAdapter = new FeedImgGridAdapter(mContext, 3);
                    }

                    ((ViewHolder) holder).imgGridView.setAdapter(imgGridAdapter);
                    // A fresh grid adapter is built on every bind and filled after it is attached
                    // to the grid.
                    imgGridAdapter.addList(feedItem.getImageUrls());

                    ((ViewHolder) holder).imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // Opens the image pager with this entry's full URL list and the index of
                        // the tapped cell, so paging starts at that picture.
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                            Intent intent = new Intent(mContext, ImagePagerActivity_.class);
                            intent.putStringArrayListExtra("ImagePager", feedItem.getImageUrls());
                            intent.putExtra("ImageItem", position);
                            mContext.startActivity(intent);
                        }
                    });
                    ((ViewHolder) holder).imgGridView.setVisibility(View.VISIBLE);
                }

                ((ViewHolder) holder).mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToFeedDetail(feedItem);
                    }
                });

            }
            break;
            // Join-group rows show the entry's text in the name slot instead of the user name.
            // They use the time field, because layout type 3 binds time and not mTime.
            case 3: // ADDGROUP
                ((ViewHolder) holder).time.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
                ((ViewHolder) holder).name.setText(feedItem.getText());
                // The icon loads as a circle, and a tap opens the author's profile.
                if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
                    ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), ((ViewHolder) holder).user_icon, BitMapUtils.getOptionsCircle());
                    ((ViewHolder) holder).user_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFriendDetail(feedItem);
                        }
                    });
                } else {
                    ((ViewHolder) holder).user_icon.setBackgroundResource(R.drawable.feed_default_icon);
                }
                break;
            // Rows for any feed type not matched by name. They share the join-group layout and
            // show the entry text with its time.
            case 4: // other feed types
                ((ViewHolder) holder).time.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
                ((ViewHolder) holder).name.setText(feedItem.getText());
                // Without an icon URL, the image and click listener are cleared before the default
                // background is set, so a recycled row does not keep an earlier user's picture or
                // tap target.
                if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
                    ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), ((ViewHolder) holder).user_icon, BitMapUtils.getOptionsCircle());
                    ((ViewHolder) holder).user_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFriendDetail(feedItem);
                        }
                    });
                } else {
                    ((ViewHolder) holder).user_icon.setImageDrawable(null);
                    ((ViewHolder) holder).user_icon.setOnClickListener(null);
                    ((ViewHolder) holder).user_icon.setBackgroundResource(R.drawable.feed_default_icon);
                }
                break;
            // Activity rows. The creation time is written only when it is non-zero, so a zero time
            // leaves the label as it was.
            case 5: // ACTIVITY
                if (feedItem.getCreateTime() != 0)
                    ((ViewHolder) holder).time.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
                ((ViewHolder) holder).name.setText(feedItem.getUser().getName());
                // Text is split on '#'. When there are at least two pieces, the first is shown
                // plain and the second is wrapped back in '#' and coloured. For example, "Join
                // #Night Run# now" splits into "Join ", "Night Run" and " now", and shows "Join
                // #Night Run# ". Pieces after the second are not shown. Text without '#' is shown
                // as is.
                if (feedItem.getText().length() > 0) {
                    String[] st = feedItem.getText().split("#");
                    ((ViewHolder) holder).feedTv.setText(st.length > 1 ? setSpannableString(st[0], "#" + st[1] + "#", "") : (CharSequence) feedItem.getText());
                    ((ViewHolder) holder).feedTv.setVisibility(View.VISIBLE);
                } else
                    ((ViewHolder) holder).feedTv.setVisibility(View.GONE);

                ((ViewHolder) holder).feedTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivityDetail(feedItem);
                    }
                });

                if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
                    ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), ((ViewHolder) holder).user_icon, BitMapUtils.getOptionsCircle());
                    ((ViewHolder) holder).user_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFriendDetail(feedItem);
                        }
                    });
                } else {
                    ((ViewHolder) holder).user_icon.setBackgroundResource(R.drawable.feed_default_icon);
                }

                // Activity rows anchor the more popup on the more text view, because this layout's
                // ViewHolder has no moreBtn.
                final TextView moreView = ((ViewHolder) holder).more;
                ((ViewHolder) holder).more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMorePopup(moreView, feedItem);
                    }
                });

                ((ViewHolder) holder).month.setText(DateUtils.getFormatedMonth(feedItem.getStartTime()));
                ((ViewHolder) holder).day.setText(DateUtils.getFormatedDay(feedItem.getStartTime()));
                ((ViewHolder) holder).ACtime.setText(DateUtils.getFormatedMDEHM(feedItem.getStartTime()));
                ((ViewHolder) holder).AClocation.setText(feedItem.getActivityLocation());

                ((ViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivityDetail(feedItem);
                    }
                });

                ((ViewHolder) holder).relat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivityDetail(feedItem);
                    }
                });

                // Loads the activity's own picture when a URL exists. Otherwise the default
                // picture background is set.
                if (!TextUtils.isEmpty(feedItem.getImg())) {
                    ImageLoader.getInstance().displayImage(feedItem.getImg(), ((ViewHolder) holder).diy, BitMapUtils.getOptions(0));
                } else {
                    ((ViewHolder) holder).diy.setBackgroundResource(R.drawable.pic_bg);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Layout types 3 and 4 inflate the same layout. Only view types 1 to 5 get a layout inflated
     * here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, ParallaxRecyclerAdapter adapter, int viewType) {
        View view1 = null;
        if (viewType == 1) {
            // Each layout is inflated with no parent, so it has no layout params yet. The line
            // after this chain gives every row full width and content height.
            view1 = mLayoutInflater.inflate(R.layout.run_group_feed_list_item, null);
        } else if (viewType == 2) {
            view1 = mLayoutInflater.inflate(R.layout.user_feed_list_item, null);
        } else if (viewType == 3) {
            view1 = mLayoutInflater.inflate(R.layout.group_feed_list_item, null);
        } else if (viewType == 4) {
            view1 = mLayoutInflater.inflate(R.layout.group_feed_list_item, null);
        } else if (viewType == 5) {
            view1 = mLayoutInflater.inflate(R.layout.activity_feed_list_item, null);
        }
        view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view type is passed in so the holder looks up only the views that exist in that
        // layout.
        return new ViewHolder(view1, viewType);
    }

    /**
     * The number of data rows for the parallax adapter. The header is not counted here.
     */
    @Override
    public int getItemCountImpl(ParallaxRecyclerAdapter adapter) {
       return feedCommands.size();
    }

    /**
     * Maps the feed-type string of the entry at position-1 to a view type: RUN → 1, USERCONTENT
     * and WATERMARK → 2, ADDGROUP → 3, ACTIVITY → 5, and any other string → 4. For example,
     * position 3 reads entry 2. Position 0 is the header and returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        // position 0 is the parallax header
        position -= 1;
        if(position == -1){
            return 0;
        }
        else {
            return feedCommands.get(position).getFeedType().equals("RUN") ? 1 :
                    feedCommands.get(position).getFeedType().equals("USERCONTENT") ? 2 :
                    feedCommands.get(position).getFeedType().equals("ADDGROUP") ? 3 :
                    feedCommands.get(position).getFeedType().equals("ACTIVITY") ? 5 :
                            feedCommands.get(position).getFeedType().equals("WATERMARK") ? 2 :
                                    4;
        }
    }

    /**
     * Appends the batch to this adapter's own list, also hands the same batch to the parent's
     * setData, and then refreshes. Entries already in feedCommands are kept, so repeated calls
     * grow the feed.
     */
    public void addList(List<FeedEntry> feeds) {
        feedCommands.addAll(feeds);
        setData(feeds);
        notifyDataSetChanged();
    }

    /**
     * Opens feed detail with the feed id, the author id, the feed type and the whole entry.
     * Putting the entry as an extra requires FeedEntry to be Serializable or Parcelable.
     */
    private void goToFeedDetail(FeedEntry feedCommand){
        Intent intent = new Intent(mContext, FeedDetailActivity_.class);
        intent.putExtra("feedID", feedCommand.getId());
        intent.putExtra("userID", feedCommand.getUser().getId());
        intent.putExtra("feedType", feedCommand.getFeedType());
        intent.putExtra("feedItem", feedCommand);
        mContext.startActivity(intent);
    }

    /**
     * The group id comes from RunGroupQManager's stored group-detail response, so a group detail
     * must already be loaded before this runs. The entry's association id is sent as the activity
     * id.
     */
    private void goToActivityDetail(FeedEntry feedCommand){
        Intent intent = new Intent(mContext, ActivityDetailActivity_.class);
        intent.putExtra("groupID", RunGroupQManager.getInstance().mGroupDetailsResponse.getId());
        intent.putExtra("activityid", feedCommand.getAssociationId());
        intent.putExtra("isDetail", true);
        intent.putExtra("feedID", feedCommand.getId());
        mContext.startActivity(intent);
    }

    /**
     * Opens the author's profile with name, id and icon URL. isJoin tells the profile screen
     * whether the viewer is in the same group.
     */
    private void showFriendDetail(FeedEntry feedItem) {
        Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
        intent.putExtra("sameGroup", isJoin);
        intent.putExtra("userName", feedItem.getUser().getName());
        intent.putExtra("userUUID", feedItem.getUser().getId());
        intent.putExtra("userUrl", feedItem.getUser().getIcon());
        mContext.startActivity(intent);
    }

    /**
     * Builds a new popup on each tap and stores it in popupWindow so its own callbacks can dismiss
     * it. The last constructor argument tells the popup whether the author is the signed-in user.
     */
    private void showMorePopup(View view, final FeedEntry feedItem) {
        popupWindow = new ShowMorePopupView(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.more_delete:
                        // On success it dismisses the popup, shows a toast and posts
                        // EventRefreshFeed with the feed id and 0. The adapter does not remove the
                        // row here. No fragment manager or fail listener is passed.
                        FeedQManager.getInstance().deleteFeed(null, new SeltaVelJsonRequest.SuccessListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                Log.v("test", "more_delete");
                                popupWindow.dismiss();
                                ToastUtils.showToast("删除成功", Toast.LENGTH_SHORT);
                                EventBus.getDefault().post(new EventRefreshFeed(feedItem.getId(), 0));
                            }
                        }, null, feedItem.getId());
                        break;
                    case R.id.more_report:
                        Toast.makeText(mContext, "您的举报已提交", Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, IsMine(feedItem.getUser().getId()));
        // Lines up the popup's right edge with the anchor's right edge, and places its top 15 px
        // above the anchor's bottom. For example, an anchor at x 600 with width 60 and a popup 300
        // wide gives x 360, whose right edge is 660. An anchor top of 1000 with height 48 gives y
        // 1033.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                location[0] - popupWindow.getWidth() + view.getWidth(), (location[1] - 0) + view.getHeight() - 15);
        popupWindow.update();
    }

    /**
     * The message item opens activity detail when type is 4 and feed detail otherwise. The like
     * item sends setLikeFeed and lets the server's answer decide whether the like was added or
     * removed.
     */
    private void showSpeechPopup(View view, final FeedEntry feedItem, final int type) {
        praisePopupView = new ShowCommentPraisePopupView(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.message_layout:
                        praisePopupView.dismiss();
                        if(type == 4){
                            goToActivityDetail(feedItem);
                        }
                        else {
                            goToFeedDetail(feedItem);
                        }
                        break;
                    case R.id.praise_layout:
                        // The liked flag in FeedManager's stored response decides the local
                        // change. true adds one like and sets liked; false removes one and clears
                        // it. The row is then refreshed.
                        FeedManager.getInstance().setLikeFeed(fm, new SeltaVelJsonRequest.SuccessListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                praisePopupView.dismiss();
                                if (FeedManager.getInstance().likeFeedResponse.isLiked()) {
                                    ToastUtils.showToast("点赞成功！", Toast.LENGTH_LONG);
                                    feedItem.setLikedAmount(feedItem.getLikedAmount() + 1);
                                    feedItem.setLiked(true);
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtils.showToast("取消点赞成功！", Toast.LENGTH_LONG);
                                    feedItem.setLikedAmount(feedItem.getLikedAmount() - 1);
                                    feedItem.setLiked(false);
                                    notifyDataSetChanged();
                                }
                            }
                        }, new SeltaVelJsonRequest.FailListener() {
                            @Override
                            public void onFail(int responseCode, JSONObject ex) {


                            }
                        }, feedItem.getId());
                        break;
                    default:
                        break;
                }
            }
        }, Util.dip2px(mContext, 145), Util.dip2px(mContext, 40), feedItem.getLiked());
        // The popup label follows the current liked state: a cancel word when already liked, and
        // the like word otherwise.
        if (feedItem.getLiked())
            praisePopupView.setText("取消");
        else
            praisePopupView.setText("赞");
        // Places the popup 10 px to the left of the anchor and centres it vertically on it: y =
        // top − (popupHeight − anchorHeight) / 2. For example, top 500, a popup 80 high and an
        // anchor 40 high give y 480.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Log.v("this", "location[0]:" + location[0] + " view.getWidth():" + view.getWidth() + " praisePopupView.getWidth():" + praisePopupView.getWidth());
        Rect mRect = new Rect();
        mRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        praisePopupView.showAtLocation(view, Gravity.NO_GRAVITY,
                location[0] - praisePopupView.getWidth() - 10, (location[1] - (praisePopupView.getHeight() - view.getHeight()) / 2));
        praisePopupView.update();
    }

    /**
     * Updates the item and the like list locally before the request is sent, so the UI changes at
     * once. On a server failure the local count, flag and liker are rolled back.
     */
    private void praise(final FeedEntry feedItem)
    {
        // The local change runs first, so the count, flag and liker row update before any network
        // reply.
        feedItem.setLikedAmount(feedItem.getLikedAmount() + 1);
        feedItem.setLiked(true);
        // A missing like list is replaced by a new one, which is then set back on the entry so
        // later binds see the added liker.
        List<LikedUserEntry> likeList = feedItem.getLikeList();
        if(likeList == null)
            likeList = new ArrayList<LikedUserEntry>();
        // Built from the signed-in user. The same object is kept final so the fail listener can
        // remove exactly this entry from the list.
        final LikedUserEntry likedUserEntry = new LikedUserEntry();
        likedUserEntry.setId(UserManager.getInstance().getUser().getUserUUID());
        likedUserEntry.setIcon(UserManager.getInstance().getUser().getAvatar());
        likedUserEntry.setName(UserManager.getInstance().getUser().getName());
        likeList.add(likedUserEntry);
        feedItem.setLikeList(likeList);
        notifyDataSetChanged();
        // No fragment manager is passed, and success needs no action because the local state
        // already shows the like.
        FeedManager.getInstance().setLikeFeed(null, new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject ex) {
                        // Rollback undoes each local step: the count goes down by one, the flag is
                        // cleared, and the added liker is removed if the list still exists.
                        feedItem.setLikedAmount(feedItem.getLikedAmount() - 1);
                        feedItem.setLiked(false);
                        if (feedItem.getLikeList() != null)
                            feedItem.getLikeList().remove(likedUserEntry);
                        notifyDataSetChanged();
                    }
                }, feedItem.getId());
    }

    /**
     * Type 4 routes to activity detail, and any other value routes to feed detail. Every caller in
     * onBindViewHolderImpl passes 0, so those taps open feed detail.
     */
    private void clickComment(int type, FeedEntry feedItem)
    {
        if(type == 4){
            goToActivityDetail(feedItem);
        }
        else {
            goToFeedDetail(feedItem);
        }
    }

    /**
     * Compares the given id with the signed-in user's UUID. For example, the author's own post
     * returns true.
     */
    boolean IsMine(String uuid) {
        if (uuid.equals(UserManager.getInstance().getUser().getUserUUID()))
            return true;
        else
            return false;
    }

    /**
     * Joins the three parts with single spaces. It keeps str1 in normal style and colours the
     * range from the first space to the end of str2. For example, "Join" and "#Run#" give "Join
     * #Run# ", where the colour covers indexes 4 to 9 (" #Run#"). The third span is applied only
     * when str3 is non-empty.
     */
    public static SpannableString setSpannableString(String str1, String str2, String str3) {
        String text = str1 + " " + str2 + " " + str3;
        SpannableString str = new SpannableString(text);
        str.setSpan(new StyleSpan(Typeface.NORMAL), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5e43")), str1.length(), str1.length() + str2.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (str3.length() > 0)
            str.setSpan(new StyleSpan(Typeface.NORMAL), str1.length() + str2.length() + 2, str1.length() + str2.length() + str3.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * Shows at most the first three URLs as square thumbnails. An empty or null list hides the
     * layout after clearing old views.
     */
    private void initImgLayout(LinearLayout iconLayout, List<String> icons) {
        iconLayout.removeAllViews();
        if ((icons == null) || (icons.size() == 0)) {
            iconLayout.setVisibility(View.GONE);
            return;
        }
        iconLayout.setVisibility(View.VISIBLE);
        int size = icons.size();
        if(size > 3)
            size = 3;
        // The image pager gets only these first three URLs, so tapped index i always matches a URL
        // in the list it receives.
        final List<String> imgs = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            imgs.add(icons.get(i));
        }

        int margin = Util.dip2px(MainApplication.getInstance(), 4);
        // Three thumbnails share the display width minus 20 dp of padding and two 4 dp gaps. For
        // example, if dip2px gives 60 px and 12 px on a 1080 px screen, each icon is (1080 − 60 −
        // 24) / 3 = 332 px square.
        int iconWidth = (Util.getDisplayWidth(MainApplication.getInstance()) - Util.dip2px(MainApplication.getInstance(), 20) - margin*2) / 3;
        for (int i = 0; i < size; i++) {
            final int position = i;
            final ImageView headIcon = new ImageView(MainApplication.getInstance());
            headIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            headIcon.setImageResource(R.drawable.nopic);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconWidth);
            // Only icons after the first get a left margin, so the two gaps match the two margins
            // subtracted in the width.
            if (i > 0) {
                lp.setMargins(margin, 0, 0, 0);
            }
            headIcon.setLayoutParams(lp);
            // The no-picture drawable stays visible until the loader replaces it with the remote
            // image.
            ImageLoader.getInstance().displayImage(icons.get(i), headIcon, BitMapUtils.getOptions());
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImagePagerActivity_.class);
                    intent.putStringArrayListExtra("ImagePager", (ArrayList) imgs);
                    intent.putExtra("ImageItem", position);
                    mContext.startActivity(intent);
                }
            });
            iconLayout.addView(headIcon);
        }
    }

    /**
     * Tapping a run description goes through getTrack, which fetches the run before any screen
     * opens.
     */
    private void gotoTrackDetail(FeedEntry feedItem) {
        getTrack(feedItem);
    }

    /**
     * Requests the run by author id and run id. The success callback reads the result from
     * RunQManager's stored mRunDetailResponse instead of the JSON argument, turns it into a Track
     * and opens the run detail screen. On failure only a toast appears.
     */
    private void getTrack(final FeedEntry feedItem) {
        RunQManager.getInstance().getRunDetail(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {

                RunEntry mRunDetailResponse = RunQManager.getInstance().mRunDetailResponse;

                track = new Track();
                track.setMovingDistance(mRunDetailResponse.getDistance());
                // Total seconds are scaled to milliseconds and cast to long. For example, 1800
                // seconds gives 1800000.
                track.setSimulateTime((long)(mRunDetailResponse.getTotalSeconds() * 1000 ));
                track.setBeginTime(mRunDetailResponse.getStartAt());
                track.setEndTime(mRunDetailResponse.getEndAt());
                track.setDescription(mRunDetailResponse.getDescription());
                track.setRunTrackImage(mRunDetailResponse.getImg());
                track.setLocation(mRunDetailResponse.getLocation());
                track.setUpload(1);
                track.setUserId(mRunDetailResponse.getId());
                track.setConsumeCalorie(mRunDetailResponse.getTotalCalories());
                track.setUniqueMack(mRunDetailResponse.getPace());

                // The step count is copied only when the server sends one. Otherwise the Track
                // keeps its default.
                if (mRunDetailResponse.getStepNumber() != null) {
                    track.setStepNumber(mRunDetailResponse.getStepNumber());
                }

                // A run type of "RUNNING" selects TrackManager.PLACE. Any other run type selects
                // PedometerManager.PLACE.
                track.setPlace(mRunDetailResponse.getRunType().equals("RUNNING") ? TrackManager.PLACE
                        : PedometerManager.PLACE);
                track.setClocked(mRunDetailResponse.isClocked());
                track.setIsHideMap(mRunDetailResponse.isHideMap());

                boolean isOutDoor = true;
                Intent intent;
                if (isOutDoor) {
                    intent = new Intent(mContext, RunOutdoorDetailActivity_.class);
                } else {
                    intent = new Intent(mContext, RunIndoorDetailActivity_.class);
                }

                // Two bundles are merged into the same intent. The first carries the author and
                // run id, the second the serialized Track, so the detail screen receives all of
                // these keys.
                Bundle b = new Bundle();
                b.putString("userName", feedItem.getUser().getName());
                b.putString("userUrl", feedItem.getUser().getIcon());
                b.putString("userUUID", feedItem.getUser().getId());
                b.putSerializable("runId", feedItem.getRunId());
                intent.putExtras(b);
                intent.putExtra("isFinishRun", false);
                intent.putExtra("isOutDoor", isOutDoor);
                intent.putExtra("isFeed", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("track", track);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject ex) {
                // A failed request shows a network error toast and opens nothing.
                ToastUtils.showToast("网络异常，无法加载运动详情", Toast.LENGTH_LONG);
            }
        }, feedItem.getUser().getId(), feedItem.getRunId());

    }

    /**
     * Rebuilds the liker icons as a copy of the like list plus one trailing placeholder for the
     * "more" button, so the entry's own list is not changed. With 12 likers the copy exceeds 8, is
     * cut to the first 7, and shows 7 faces plus the more icon. With 8 likers it shows 8 faces
     * plus the more icon.
     */
    private void addLikeUser(LinearLayout layoutLiker, TextView tvLiker, final FeedEntry feedItem)
    {
        layoutLiker.removeAllViews();
        // No likers hides both the label and the icon row.
        if(feedItem.getLikeList() == null || feedItem.getLikeList().size() == 0)
        {
            tvLiker.setVisibility(View.GONE);
            layoutLiker.setVisibility(View.GONE);
        }
        else {
            tvLiker.setVisibility(View.VISIBLE);
            layoutLiker.setVisibility(View.VISIBLE);
            List<LikedUserEntry> list = new ArrayList<LikedUserEntry>();
            list.addAll(feedItem.getLikeList());
            if (list.size() > 8)
                list = list.subList(0, 7);

            // trailing placeholder entry for the "more likers" button
            list.add(new LikedUserEntry());
            // Sizes are raw pixels, not dp, and each icon in the row gets its own params object.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(50, 50);

            int i = 0;
            for(final LikedUserEntry likedUserEntry : list)
            {
                linearParams = new LinearLayout.LayoutParams(50, 50);
                if(i > 0)
                    linearParams.leftMargin = 5;
                else if(i >= 9)
                    break;
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(linearParams);
                // The last slot is always the placeholder, so it gets the more icon. Tapping it
                // opens the full like list for this feed.
                if(i == list.size() - 1)
                {
                    imageView.setImageResource(R.drawable.liker_more);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, SignLikeListActivity_.class);
                            intent.putExtra("feedID", feedItem.getId());
                            mContext.startActivity(intent);
                        }
                    });
                }
                else {
                    // Liker faces load as circles. Tapping one opens that user's profile with
                    // sameGroup set to true.
                    ImageLoader.getInstance().displayImage(likedUserEntry.getIcon(), imageView, BitMapUtils.getOptionsCircle());
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
                            intent.putExtra("sameGroup", true);
                            intent.putExtra("userName", likedUserEntry.getName());
                            intent.putExtra("userUUID", likedUserEntry.getId());
                            intent.putExtra("userUrl", likedUserEntry.getIcon());
                            mContext.startActivity(intent);
                        }
                    });
                }
                layoutLiker.addView(imageView);
                i++;
            }
            // Clearing affects only the local copy, not the entry's like list.
            list.clear();
        }
    }

    /**
     * First removes "- null", then any remaining "null", then every space. For example, "Shanghai
     * - null" becomes "Shanghai" and "null - null" becomes "", which the bind code treats as no
     * location.
     */
    private String getLocation(String location)
    {
        return location.replace("- null", "").
                replace("null", "").
                replace(" ", "").trim();
    }

    /**
     * Looks up views only for its own view type and leaves the other fields null. A holder created
     * for one type must therefore only be bound by the matching case in onBindViewHolderImpl.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView distance;
        TextView speed;
        TextView praise;
        TextView comment;
        TextView more;
        ImageView speech;
        ImageView feed_icon;
        TextView mTime, praiseNum, messageNum, time;
        ImageView user_icon;
        ListView mMessageList;
        LinearLayout moreBtn;
        LinearLayout praiseBtn;
        LinearLayout commentBtn;
        TextView location;
        LinearLayout container;

        LinearLayout runDescLayout;
        TextView runDesc;
        LinearLayout likerContainer;
        TextView praiseCount;
        View mainView;

        ExpandGridView imgGridView;
        TextView feedTv;

        RelativeLayout relat;
        LinearLayout layout;
        TextView month;
        TextView day;
        ImageView diy;
        TextView AClocation, ACtime;

        public ViewHolder(View v, int type) {
            super(v);
            switch (type) {
                // Run layout. It looks up runDesc and runDescLayout but not feedTv or imgGridView,
                // and binds the row header to mTime.
                case 1:
                    name = (TextView) v.findViewById(R.id.user_name);
                    mTime = (TextView) v.findViewById(R.id.time);
                    praiseNum = (TextView) v.findViewById(R.id.run_praise);
                    messageNum = (TextView) v.findViewById(R.id.message_num);
                    user_icon = (ImageView) v.findViewById(R.id.group_user_icon);
                    location = (TextView) v.findViewById(R.id.run_location);
                    more = (TextView) v.findViewById(R.id.run_more);
                    praise = (TextView) v.findViewById(R.id.praise);
                    commentBtn = (LinearLayout) v.findViewById(R.id.commentBtn);
                    runDesc = (TextView) v.findViewById(R.id.runDesc);
                    runDescLayout = (LinearLayout) v.findViewById(R.id.runDescLayout);
                    likerContainer = (LinearLayout) v.findViewById(R.id.likerContainer);
                    praiseCount = (TextView) v.findViewById(R.id.praiseCount);
                    praiseBtn = (LinearLayout) v.findViewById(R.id.praiseBtn);
                    comment = (TextView) v.findViewById(R.id.comment);
                    moreBtn = (LinearLayout) v.findViewById(R.id.moreBtn);
                    mainView = v.findViewById(R.id.run_group_feed_layout);
                    break;

                // User-content layout. It shares the run layout's ids and adds feedTv and
                // imgGridView. runDesc is not looked up here.
                case 2:
                    name = (TextView) v.findViewById(R.id.user_name);
                    mTime = (TextView) v.findViewById(R.id.time);
                    praiseNum = (TextView) v.findViewById(R.id.run_praise);
                    messageNum = (TextView) v.findViewById(R.id.message_num);
                    user_icon = (ImageView) v.findViewById(R.id.group_user_icon);
                    location = (TextView) v.findViewById(R.id.run_location);
                    more = (TextView) v.findViewById(R.id.run_more);
                    praise = (TextView) v.findViewById(R.id.praise);
                    commentBtn = (LinearLayout) v.findViewById(R.id.commentBtn);
                    runDescLayout = (LinearLayout) v.findViewById(R.id.runDescLayout);
                    likerContainer = (LinearLayout) v.findViewById(R.id.likerContainer);
                    praiseCount = (TextView) v.findViewById(R.id.praiseCount);
                    praiseBtn = (LinearLayout) v.findViewById(R.id.praiseBtn);
                    comment = (TextView) v.findViewById(R.id.comment);
                    moreBtn = (LinearLayout) v.findViewById(R.id.moreBtn);
                    mainView = v.findViewById(R.id.run_group_feed_layout);
                    feedTv = (TextView) v.findViewById(R.id.feedTv);

                    imgGridView = (ExpandGridView) v.findViewById(R.id.imgGridView);
                    break;

                // Join-group layout. Only time, name and icon exist, and time is used instead of
                // mTime.
                case 3:
                    time = (TextView) v.findViewById(R.id.time);
                    name = (TextView) v.findViewById(R.id.user_info);
                    user_icon = (ImageView) v.findViewById(R.id.user_icon);
                    break;

                // Fallback layout. It is the same inflated layout as type 3, so it uses the same
                // three lookups.
                case 4:
                    time = (TextView) v.findViewById(R.id.time);
                    name = (TextView) v.findViewById(R.id.user_info);
                    user_icon = (ImageView) v.findViewById(R.id.user_icon);
                    break;

                // Activity layout. time points to the finish_run_time view, and the date block,
                // location and card views are looked up for the activity's start time and place.
                case 5:
                    time = (TextView) v.findViewById(R.id.finish_run_time);
                    name = (TextView) v.findViewById(R.id.user_name);
                    user_icon = (ImageView) v.findViewById(R.id.user_icon);
                    feedTv = (TextView) v.findViewById(R.id.feed_tv);
                    more = (TextView) v.findViewById(R.id.run_more);
                    diy = (ImageView) v.findViewById(R.id.date_bg_diy);
                    layout = (LinearLayout) v.findViewById(R.id.date_bg);
                    month = (TextView) v.findViewById(R.id.month);
                    day = (TextView) v.findViewById(R.id.day);
                    AClocation = (TextView) v.findViewById(R.id.aclocation);
                    ACtime = (TextView) v.findViewById(R.id.actime);
                    relat = (RelativeLayout) v.findViewById(R.id.act_relat);
                    break;

                default:
                    break;
            }
        }
    }
}
