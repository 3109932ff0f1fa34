/*
 * Binds each MyRecordEntry of a record feed into a sign_dynamic_item row. The row shows the
 * avatar, name, distance, days, time, text, location, up to three thumbnails, the like count and
 * an inline list of comments. initViewHodler looks up the row's views into a ViewHolder, and
 * setViewHodler fills them for one position. Because rows are reused, each bind resets visibility
 * and listeners. Taps lead out of the row: liking calls the fragment and FeedManager, comment and
 * header taps open SignDynamicCommentActivity_, thumbnails open ImagePagerActivity_, and the more
 * button opens a ShowMorePopupView whose delete posts an EventRefreshFeed once the server confirms
 * it.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImagePagerActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignDynamicCommentActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.adapter.rungroup.FeedCommentAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshFeed;
import com.telmetia.seltavel.ui.fragment.sign.MyRecordFragment;
import com.telmetia.seltavel.ui.popupwindow.ShowMorePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyRecordAdapter extends BaseListAdapter<MyRecordAdapter.ViewHolder,MyRecordEntry> {
    /**
     * Shared by showMorePopup and its click callbacks. Each call replaces it, and the delete
     * callbacks dismiss whichever popup it holds when the server answers.
     */
    private PopupWindow popupWindow;
    private MyRecordFragment fragment;
    /**
     * Overwritten on every bind of a row that has comments, so it holds only the last such entry's
     * list.
     */
    private List<FeedCommentEntry> feedComments;
    /**
     * Used only by goToFeedDetail; the other click handlers launch through mContext instead.
     */
    private Context context;

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
        viewHolder.timeView = (TextView) convertView.findViewById(R.id.times);
        viewHolder.kmView=(TextView) convertView.findViewById(R.id.kmView);
        viewHolder.daysView=(TextView) convertView.findViewById(R.id.daysView);
        viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
        viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
        viewHolder.praiseView = (TextView) convertView.findViewById(R.id.praise);
        viewHolder.commentView = (TextView) convertView.findViewById(R.id.comment);
        viewHolder.location = (TextView) convertView.findViewById(R.id.location);
        //评论列表
        viewHolder.mMessageList=(ListView)convertView.findViewById(R.id.comment_list);
        viewHolder.header=convertView.findViewById(R.id.header);
        viewHolder.run_more=convertView.findViewById(R.id.run_more);
        viewHolder.topDiveView=convertView.findViewById(R.id.topDiveView);
        return viewHolder;
    }

    /**
     * The fragment is needed later for praise() and as the popup's activity. The context is kept
     * for goToFeedDetail.
     */
    public MyRecordAdapter(Context context,MyRecordFragment fragment) {
        super(context, R.layout.sign_dynamic_item);
        this.context=context;
        this.fragment=fragment;
    }

    @Override
    public void setViewHodler(final MyRecordAdapter.ViewHolder viewHolder, final int position) {
        // Only the first row shows the top divider. Both branches set the visibility, because a
        // reused row keeps whatever state its previous position left.
        if(position!=0){
            viewHolder.topDiveView.setVisibility(View.GONE);
        }else{
            viewHolder.topDiveView.setVisibility(View.VISIBLE);
        }
        final MyRecordEntry entry = getItem(position);
        // entry.user must be non-null here and in IsMine; the avatar is loaded with the circular
        // display options.
        ImageLoader.getInstance().displayImage(entry.user.getIcon(), viewHolder.avatar, BitMapUtils.getOptionsCircle());
        viewHolder.nameView.setText(entry.user.getName());
        viewHolder.kmView.setText(entry.distance+ "km");
        viewHolder.daysView.setText(entry.day + "天");
        // createTime is first formatted as a year-to-second string, and that string is then passed
        // to DateUtils.getData for display.
        viewHolder.timeView.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(entry.createTime)));

        /*判断正文是否显示*/
        if (entry.text != null && !entry.text.equals("")) {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(entry.text);
        } else {
            viewHolder.contentView.setVisibility(View.GONE);
        }
        // The thumbnails are rebuilt from scratch on every bind, since initImgLayout clears the
        // container first.
        initImgLayout(viewHolder.container, entry.imageUrls);

        if (entry.location != null && !entry.location.equals("")) {
            viewHolder.location.setVisibility(View.VISIBLE);
            viewHolder.location.setText(entry.location);
        } else {
            viewHolder.location.setVisibility(View.GONE);
        }
        /*显示点赞数*/
        if(entry.likedAmount>0){
            viewHolder.praiseView.setText(String.valueOf(entry.likedAmount));
        }else{
            viewHolder.praiseView.setText("赞");
        }
        /*判断是否显示展示图标*/
        if (entry.liked) {
            viewHolder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_praise, 0, 0, 0);
            viewHolder.praiseView.setOnClickListener(null);
        } else {
            viewHolder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_unpraise, 0, 0, 0);
            viewHolder.praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fragment updates the row for this position first, then the like request
                    // is sent for entry.id. Both callbacks ignore the result, so nothing here
                    // changes after the response.
                    fragment.praise(position);
                    FeedManager.getInstance().setLikeFeed(null, new SeltaVelJsonRequest.SuccessListener() {
                        @Override
                        public void onSuccess(JSONObject result) {

                        }
                    }, new SeltaVelJsonRequest.FailListener() {
                        @Override
                        public void onFail(int code, JSONObject result) {

                        }
                    }, entry.id);
                }
            });
        }
        /*进入评论*/
        viewHolder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment screen with the entry, its position and comeFrom 2. Unlike
                // goToFeedDetail, this uses mContext, sets NEW_TASK and passes the position.
                Intent intent = new Intent(mContext, SignDynamicCommentActivity_.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("entry", entry);
                intent.putExtra("position", position);
                intent.putExtra("comeFrom",2);
                mContext.startActivity(intent);
            }
        });
        /*评论列表*/
        if(entry.commentAmount>0){
            viewHolder.mMessageList.setVisibility(View.VISIBLE);
            FeedCommentAdapter FCadapter=new FeedCommentAdapter(mContext,true);
            feedComments=entry.feedComment;
            FCadapter.addList(feedComments);
            viewHolder.mMessageList.setAdapter(FCadapter);
            viewHolder.mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,View view,int row,long id){
                    goToFeedDetail(entry);
                }
            });
        }else{
            // A hidden list keeps whatever adapter a previous bind gave it; only its visibility
            // changes.
            viewHolder.mMessageList.setVisibility(View.GONE);
        }
        //头部点击
        viewHolder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFeedDetail(entry);
            }
        });
        //更多点击
        viewHolder.run_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup(viewHolder.run_more,entry);
            }
        });
    }

    //页面跳转
    private void goToFeedDetail(MyRecordEntry entry){
        // Passes only the entry, with no position or flags, and starts from the constructor's
        // context.
        Intent intent=new Intent(context,SignDynamicCommentActivity_.class);
        intent.putExtra("entry",entry);
        context.startActivity(intent);
    }

    //更多点击弹窗
    private void showMorePopup(View moreview,final MyRecordEntry entry) {
        // The popup gets the fragment's activity, one handler for all its buttons, and IsMine's
        // answer for the entry's author.
        popupWindow = new ShowMorePopupView(fragment.getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The popup closes and the refresh event is posted only after the server
                    // confirms the delete; a failed delete shows a message and closes it.
                    case R.id.more_delete:
                        FeedQManager.getInstance().deleteFeed(null, new SeltaVelJsonRequest.SuccessListener() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                Log.v("test", "more_delete");
                                popupWindow.dismiss();
                                ToastUtils.showToast("删除成功",0);
                                //发送EventBus
                                EventRefreshFeed refreshDeleteFeed = new EventRefreshFeed(entry.id, 0);
                                EventBus.getDefault().post(refreshDeleteFeed);
                            }
                        }, new SeltaVelJsonRequest.FailListener() {
                            @Override
                            public void onFail(int type, JSONObject obj) {
                                popupWindow.dismiss();
                                ToastUtils.showToast("删除失败", 0);
                            }
                        }, entry.id);
                        break;
                    case R.id.more_report:
                        // Reporting only shows a toast and closes the popup; no request is sent
                        // from here.
                        Toast.makeText(mContext, "您的举报已提交", Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                        break;
                }
            }
        }, IsMine(entry.user.getId()));
        // Receives the more button's screen position: x in index 0 and y in index 1.
        int[] location = new int[2];
        moreview.getLocationOnScreen(location);
        //注意：x必须先减去popupWindow的宽度
        popupWindow.showAtLocation(moreview, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth() + moreview.getWidth(), location[1] + moreview.getHeight() - 15);
        popupWindow.update();
    }

    /**
     * Compares the author id with the signed-in user's UUID. This needs a non-null id and a
     * non-null user from UserManager.
     */
    boolean IsMine(String id) {
        return id.equals(UserManager.getInstance().getUser().getUserUUID());
    }

    /**
     * 初始化ImgLayout，即界面上图片的布局
     */
    private void initImgLayout(LinearLayout container, final ArrayList<String> imgUrls) {
        // Clearing first stops a reused container from piling up the previous entry's images.
        container.removeAllViews();
        if (imgUrls != null && imgUrls.size() != 0) {
            container.setVisibility(View.VISIBLE);

            int imgSize = imgUrls.size();
            // 只显示 最多 三张图片
            if (imgSize > 3)
                imgSize = 3;
            int imgItemSpace = Util.dip2px(MainApplication.getInstance(), 4);
            // Three squares fill the screen width minus 20dp and two 4dp gaps, using integer
            // division. For example, on a 1080 px screen at density 3: (1080 - 60 - 24) / 3 = 332
            // px.
            int imgItemSize = (Util.getDisplayWidth(MainApplication.getInstance()) - Util.dip2px(MainApplication.getInstance(), 20) - 2 * imgItemSpace) / 3;
            for (int i = 0; i < imgSize; i++) {
                final int index = i;
                ImageView imgView = new ImageView(MainApplication.getInstance());
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Shows the placeholder until ImageLoader replaces it with the loaded image.
                imgView.setImageResource(R.drawable.nopic);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgItemSize, imgItemSize);
                // Only the second and third images get a left margin, which matches the two gaps
                // subtracted in the size calculation.
                if (i > 0) {
                    params.setMargins(imgItemSpace, 0, 0, 0);
                }
                imgView.setLayoutParams(params);
                //获取图片资源
                ImageLoader.getInstance().displayImage(imgUrls.get(i), imgView, BitMapUtils.getOptions());
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                ImagePagerActivity_.class);
                        // The pager receives all the URLs, including any past the third, and
                        // starts at the tapped index.
                        intent.putStringArrayListExtra("ImagePager", imgUrls);
                        intent.putExtra("ImageItem", index);
                        mContext.startActivity(intent);
                    }
                });

                container.addView(imgView);
            }

        } else {
            container.setVisibility(View.GONE);
        }
    }


    static class ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView timeView;
        TextView kmView;
        TextView daysView;
        TextView contentView;
        LinearLayout container;
        TextView commentView;
        TextView praiseView;
        TextView location;
        ListView mMessageList;
        View header;
        View run_more;
        View topDiveView;
    }
}
