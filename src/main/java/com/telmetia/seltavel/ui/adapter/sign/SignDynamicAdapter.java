/*
 * Binds each MyRecordEntry to a sign_dynamic_item row: the author's avatar and name, distance,
 * days, time, text, up to three image thumbnails, location, like state and the entry's feedComment
 * list in a nested ListView. Taps on the header, the comment button or a comment line open
 * SignDynamicCommentActivity_ with the entry and its position. A tap on another user's avatar
 * opens FriendsDetailActivity_, and a tap on a thumbnail opens ImagePagerActivity_. The like
 * button calls back into the owning SignDynamicFragment and then sends the like request. The more
 * button opens a popup whose report and delete actions dismiss it through the shared popupWindow
 * field, and a successful delete is posted on EventBus as an EventRefreshFeed.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.FeedCommentEntry;
import com.telmetia.seltavel.bean.querybean.sign.MyRecordEntry;
import com.telmetia.seltavel.manager.FeedManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.FeedQManager;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImagePagerActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignDynamicCommentActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.adapter.rungroup.FeedCommentAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshFeed;
import com.telmetia.seltavel.ui.fragment.sign.SignDynamicFragment;
import com.telmetia.seltavel.ui.popupwindow.ShowMorePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignDynamicAdapter extends BaseListAdapter<SignDynamicAdapter.ViewHolder, MyRecordEntry> {
    /**
     * Overwritten on each bind that has comments, so it holds the feedComment list of the most
     * recently bound row rather than that of any particular row.
     */
    private List<FeedCommentEntry> feedComments;
    /**
     * Holds the popup from the latest showMorePopup call. The popup's click handlers read this
     * field when they dismiss, so they act on whichever popup was created last.
     */
    private PopupWindow popupWindow;
    /**
     * Constructor context, used only by goToFeedDetail; the other navigations use the inherited
     * mContext.
     */
    private Context context;
    /**
     * Owning fragment: praise(position) is called on it for likes, and its activity hosts the more
     * popup.
     */
    private SignDynamicFragment fragment;

    public SignDynamicAdapter(Context context, SignDynamicFragment fragment) {
        super(context, R.layout.sign_dynamic_item);
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Caches one row's views so findViewById runs once per inflated row view and not on every
     * bind.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView nameView, timeView, contentView, commentView,
                praiseView, location, kmView, daysView;
        LinearLayout container;
        ListView mMessageList;
        View header, run_more,topDiveView;
    }

    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder holder = new ViewHolder();
        // findViewById returns null for an id the layout lacks, and setViewHodler uses every one
        // of these fields, so each id must exist in sign_dynamic_item.
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.timeView = (TextView) view.findViewById(R.id.times);
        holder.kmView = (TextView) view.findViewById(R.id.kmView);
        holder.daysView = (TextView) view.findViewById(R.id.daysView);
        holder.contentView = (TextView) view.findViewById(R.id.content);
        holder.container = (LinearLayout) view.findViewById(R.id.container);
        holder.praiseView = (TextView) view.findViewById(R.id.praise);
        holder.commentView = (TextView) view.findViewById(R.id.comment);
        holder.location = (TextView) view.findViewById(R.id.location);
        holder.mMessageList = (ListView) view.findViewById(R.id.comment_list);
        holder.header = view.findViewById(R.id.header);
        holder.run_more = view.findViewById(R.id.run_more);
        holder.topDiveView = view.findViewById(R.id.topDiveView);
        return holder;
    }


    @Override
    public void setViewHodler(final ViewHolder holder, final int position) {
        // Only the first row shows topDiveView. Both branches set visibility because a recycled
        // view may come from a row in the other case.
        if (position!=0){
            holder.topDiveView.setVisibility(View.GONE);
        }else{
            holder.topDiveView.setVisibility(View.VISIBLE);
        }
        final MyRecordEntry entry = getItem(position);
        ImageLoader.getInstance().displayImage(entry.user.getIcon(), holder.avatar,
                BitMapUtils.getOptionsCircle());
        // The avatar tap goes through gotoPersonal, which does nothing when the author is the
        // signed-in user.
        holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPersonal(entry);
            }
        });
        holder.nameView.setText(entry.user.getName());
        // Values are shown with fixed suffixes, e.g. a distance of 5.2 and a day of 3 give "5.2km"
        // and "3天".
        holder.kmView.setText(entry.distance + "km");
        holder.daysView.setText(entry.day + "天");
        holder.timeView.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(entry.createTime)));
        // Null and empty text both hide the content view. Visibility is set in each branch so a
        // recycled row never keeps an earlier row's state.
        if (entry.text != null && !entry.text.equals("")) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(entry.text);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
        // Rebuilds the thumbnail strip from this entry's imageUrls; see initImgLayout.
        initImgLayout(holder.container, entry.imageUrls);
        // Same null-or-empty rule as the text above.
        if (entry.location != null && !entry.location.equals("")) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(entry.location);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        // A count of zero or below shows the label instead of a number.
        if (entry.likedAmount>0){
            holder.praiseView.setText(String.valueOf(entry.likedAmount));
        }else{
            holder.praiseView.setText("赞");
        }

        // A liked entry gets the filled icon and no click listener. The listener is cleared
        // because a recycled view may still hold one set for an unliked row.
        if (entry.liked){
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.sign_praise, 0, 0, 0);
            holder.praiseView.setOnClickListener(null);
        }else{
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.sign_unpraise, 0, 0, 0);
            holder.praiseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fragment is told first, then the like request goes out for entry.id; the
                    // request's success and failure callbacks take no action here.
                    fragment.praise(position);
                    FeedManager.getInstance().setLikeFeed(null, new SeltaVelJsonRequest.SuccessListener() {
                        @Override
                        public void onSuccess(JSONObject obj) {

                        }

                    }, new SeltaVelJsonRequest.FailListener() {
                        @Override
                        public void onFail(int type, JSONObject obj) {
                        }

                    }, entry.id);
                }
            });
        }
        holder.commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment button, the header and any comment line all open the same detail
                // screen with this entry and position.
                goToFeedDetail(entry, position);
            }
        });
        //region 处理评论
        if (entry.commentAmount>0){
            // A new FeedCommentAdapter is built on every bind and filled with this entry's
            // feedComment list.
            holder.mMessageList.setVisibility(View.VISIBLE);
            FeedCommentAdapter FCadapter = new FeedCommentAdapter(mContext, true);
            feedComments =entry.feedComment;
            FCadapter.addList(feedComments);
            holder.mMessageList.setAdapter(FCadapter);
            holder.mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    goToFeedDetail(entry, position);
                }
            });
        }else{
            // Hidden when there are no comments, so a recycled row does not show the previous
            // entry's list.
            holder.mMessageList.setVisibility(View.GONE);
        }

        //endregion

        //头部点击事件
        holder.header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFeedDetail(entry, position);
            }
        });

        //更多点击事件
        holder.run_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more button itself is the anchor the popup is placed against.
                showMorePopup(holder.run_more, entry);
            }
        });
    }

    /**
     * Builds a new ShowMorePopupView for the entry, stores it in popupWindow and shows it
     * right-aligned just below the anchor. The third constructor argument tells whether the
     * entry's author is the signed-in user.
     */
    private void showMorePopup(View view, final MyRecordEntry entry) {
        popupWindow = new ShowMorePopupView(fragment.getActivity(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.more_report:
                        // Report only shows a toast and closes the popup; no request is sent from
                        // here.
                        Toast.makeText(mContext, "您的举报已提交", Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                        break;
                    case R.id.more_delete:

                        // The popup stays open until the delete request finishes. A failed delete
                        // shows a message and closes it.
                        FeedQManager.getInstance().deleteFeed(null, new SeltaVelJsonRequest.SuccessListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                Log.v("test","more_delete");
                                popupWindow.dismiss();
                                ToastUtils.showToast("删除成功", 0);
                                // Subscribers get the deleted entry's id, with 0 as the second
                                // value, so they can refresh the feed.
                                EventBus.getDefault().post(new EventRefreshFeed(entry.id, 0));
                            }

                        }, new SeltaVelJsonRequest.FailListener() {
                            @Override
                            public void onFail(int type, JSONObject obj) {
                                popupWindow.dismiss();
                                ToastUtils.showToast("删除失败", 0);
                            }

                        }, entry.id);
                        break;
                }
            }
        }, IsMine(entry.user.getId()));
        // x aligns the popup's right edge with the anchor's right edge, and y is the anchor's
        // bottom minus 15 px. Example: an anchor at (600, 300) sized 48x48 and a popup width of
        // 200 give x = 600 - 200 + 48 = 448 and y = 300 + 48 - 15 = 333.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(
                view,
                Gravity.NO_GRAVITY,
                location[0] - popupWindow.getWidth() + view.getWidth(),
                location[1] + view.getHeight() - 15);
        popupWindow.update();

    }

    /**
     * True when the given id equals the signed-in user's UUID. A null id throws
     * NullPointerException at equals.
     */
    boolean IsMine(String currUserId) {
        return currUserId.equals(UserManager.getInstance().getUser().getUserUUID());
    }

    /**
     * Passes the whole entry and its list position as extras and starts the activity from the
     * constructor context.
     */
    private void goToFeedDetail(MyRecordEntry entry, int position) {
        Intent intent = new Intent(context, SignDynamicCommentActivity_.class);
        intent.putExtra("entry", entry);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Opens another user's profile with their name, id and icon as extras; the signed-in user's
     * own avatar leads nowhere.
     */
    private void gotoPersonal(MyRecordEntry entry) {
        if (!entry.user.getId().equals(UserManager.getInstance().getUser().getUserUUID())) {
            Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
            intent.putExtra("userName", entry.user.getName());
            intent.putExtra("userUUID", entry.user.getId());
            intent.putExtra("userUrl", entry.user.getIcon());
            mContext.startActivity(intent);
        }
    }

    /**
     * Clears the strip first because the container is reused across rows. It then hides the strip
     * for a null or empty list, and otherwise adds at most three square thumbnails.
     */
    private void initImgLayout(LinearLayout containImg, final ArrayList<String> imgUrls) {
        containImg.removeAllViews();
        ImageView headIcon;
        int imgSize;
        if (imgUrls == null || imgUrls.size() == 0) {
            imgSize = 0;
            containImg.setVisibility(View.GONE);
        } else {
            containImg.setVisibility(View.VISIBLE);
            imgSize = imgUrls.size();
        }
        if (imgSize > 3) {
            imgSize = 3;
        }

        // Each thumbnail side is the display width minus 20 dp and two 4 dp gaps, divided by
        // three. Example: a width of 1080 with dip2px giving 60 and 12 yields (1080 - 60 - 24) / 3
        // = 332.
        final int viewOffset = Util.dip2px(MainApplication.getInstance(), 4);
        int headWidth = (Util.getDisplayWidth((MainApplication.getInstance()))
                - Util.dip2px(MainApplication.getInstance(), 20) - viewOffset * 2) / 3;
        for (int i = 0; i < imgSize; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            headIcon = new ImageView(MainApplication.getInstance());
            headIcon.setScaleType(ScaleType.CENTER_CROP);
            // The placeholder stays visible until ImageLoader delivers the image.
            headIcon.setImageResource(R.drawable.nopic);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(headWidth, headWidth);
            // Only images after the first get a left margin, giving two gaps for three images.
            if (i > 0) {
                lp.setMargins(viewOffset, 0, 0, 0);
            }
            headIcon.setLayoutParams(lp);

            ImageLoader.getInstance().displayImage(imgUrls.get(i), headIcon,
                    BitMapUtils.getOptions());
            headIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pager receives the full imgUrls list, not only the first three, with the
                    // tapped index as ImageItem.
                    Intent intent = new Intent(mContext,
                            ImagePagerActivity_.class);
                    intent.putStringArrayListExtra(
                            "ImagePager", imgUrls);
                    intent.putExtra("ImageItem", position);
                    mContext.startActivity(intent);
                }
            });
            containImg.addView(headIcon);
        }
    }


}
