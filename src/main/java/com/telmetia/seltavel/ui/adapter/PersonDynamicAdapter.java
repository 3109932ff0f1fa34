/*
 * Binds a list of FeedEntry items to list rows and picks one of six row layouts from each item's
 * feed-type string. getItemViewType maps the type to a layout index. getView inflates that layout
 * on first use, caches its child views in a ViewHolder through the view tag, then fills in text,
 * images loaded by ImageLoader, and click listeners. Taps open detail activities through Intents,
 * show a "more" popup for delete or report, or send a like request whose count is updated locally
 * first. feedCommands is the one shared list, and every method that changes it calls
 * notifyDataSetChanged so the list redraws.
 */
package com.telmetia.seltavel.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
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
import com.telmetia.seltavel.bean.querybean.sign.MyRecordEntry;
import com.telmetia.seltavel.manager.FeedManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.FeedQManager;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.FeedDetailActivity_;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImagePagerActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignDynamicCommentActivity_;
import com.telmetia.seltavel.ui.adapter.rungroup.FeedCommentAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshFeed;
import com.telmetia.seltavel.ui.popupwindow.ShowCommentPraisePopupView;
import com.telmetia.seltavel.ui.popupwindow.ShowMorePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonDynamicAdapter extends BaseAdapter{
    /**
     * Backing list for all rows; getView, getItem and getItemViewType use a row position as a
     * direct index into it, so it must only change through the methods below that call
     * notifyDataSetChanged.
     */
    List<FeedEntry> feedCommands = new ArrayList<FeedEntry>();
    LayoutInflater mLayoutInflater;
    private Activity mContext;
    // PopupWindow对象
    private PopupWindow popupWindow;
    /**
     * Set by showSpeechPopup and read back inside that popup's click handler to dismiss it.
     */
    ShowCommentPraisePopupView praisePopupView;
    /**
     * Passed to FeedManager.setLikeFeed by showSpeechPopup; praise passes null instead.
     */
    private FragmentManager fm;
    /**
     * Written by getW with the display width in pixels.
     */
    private int mWinth;
	EditText mComment; 
    ImageView mSendBt;
	/**
	 * Overwritten with the comment list of whichever row getView bound most recently, so it does
	 * not belong to any particular row.
	 */
	List<FeedCommentEntry> feedComments; 
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

   		public void onClick(View v) {
    	}
    };
    
    /**
     * The getView cases declare local variables with the same name, which shadow this field.
     */
    FeedCommentAdapter adapter;
    /**
     * Only stored and returned by the two accessors below.
     */
    boolean isJoin;
    
    /**
     * Reads the current display width through the activity's window manager, caches it in mWinth
     * and logs it; it relies on mContext, which the constructor sets.
     */
    private int getW(){
    	DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获得宽度
		mWinth = dm.widthPixels;
		Log.d("tjy","-------mWinth="+mWinth);
		return mWinth;
    }
	/**
	 * The inflater and the activity both come from the same context; the activity is kept because
	 * startActivity, resources and getWindowManager are all called on it.
	 */
	public PersonDynamicAdapter(Activity context,FragmentManager fm) {
		mLayoutInflater = LayoutInflater.from(context);
		this.fm = fm;
		mContext = context;
	}

	public boolean isJoin() {
		return isJoin;
	}
	public void setIsJoin(boolean isJoin) {
		this.isJoin = isJoin;
	}

	@Override
	public int getCount() {
		return feedCommands.size();
	}

	@Override
	public Object getItem(int position) {
		return feedCommands.get(position);
	}

	/**
	 * The position serves as the id, so the ids of later rows shift whenever a row is removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * One holder class serves every row layout; each getView case fills only the fields its own
	 * layout has and leaves the others null, so a case must never read a field that another case
	 * set.
	 */
	public static class ViewHolder {
		ImageView feed_icon;
		ImageView diy;
		ImageView user_icon;
		ImageView speech;
		TextView time;
		TextView name;				
		TextView distance;
		TextView speed;
		TextView runTime;
		TextView description;
		TextView mTime;	
		TextView messageNum;
		TextView location;
		TextView more;
		TextView feedTv;
		TextView comment;
		TextView praise;
		TextView kmView;
		TextView daysView;
		TextView month;
		TextView day;
		TextView AClocation;
		TextView ACtime;
		ListView mMessageList;
		GridView mImageGridView;
		LinearLayout layout;
		LinearLayout container; 
		View header;
		View run_more;
		RelativeLayout relat;
	}
	
	
	/**
	 * Must stay above the highest index getItemViewType returns (5). The framework only passes
	 * back a convertView of the same type, which lets each case cast getTag to a holder from its
	 * own layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * Empties the backing list and redraws, so getCount drops to zero.
	 */
	public void clear() {
		feedCommands.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * RUN maps to 0, USERCONTENT and WATERMARK both map to 1, ADDGROUP to 2, ACTIVITY to 4 and
	 * CLOCK_RECORD to 5, and any other string falls through to 3. For example, "WATERMARK" fails
	 * the RUN, USERCONTENT, ADDGROUP and ACTIVITY tests and returns 1, sharing the user-content
	 * layout. Because equals is called on getFeedType, a null type throws NullPointerException.
	 */
	@Override
	public int getItemViewType(int position) {
		return (feedCommands.get(position).getFeedType().equals("RUN") ? 0
                : (feedCommands.get(position).getFeedType().equals("USERCONTENT") ? 1 :
				(feedCommands.get(position).getFeedType().equals("ADDGROUP") ? 2 :
						 (feedCommands.get(position).getFeedType().equals("ACTIVITY") ? 4 :
						(feedCommands.get(position).getFeedType().equals("WATERMARK") ? 1 :
                            (feedCommands.get(position).getFeedType().equals("CLOCK_RECORD") ? 5 : 3))))));
	}

	/**
	 * Each case inflates its layout only when convertView is null and otherwise reuses the cached
	 * holder. Every bind must reset text, visibility, images and listeners, because a recycled
	 * view still carries the previous item's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the anonymous click listeners below can capture the item bound to this
		// row.
		final FeedEntry feedItem = feedCommands.get(position);
		// This fresh holder is used only when a view is inflated; it is replaced by the tagged
		// holder when convertView is recycled.
		ViewHolder viewHolder = new ViewHolder();
		switch (getItemViewType(position)) {
			case 0:
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.run_group_feed_list_item, null);
					viewHolder.time = (TextView)convertView.findViewById(R.id.run_time);
					viewHolder.name = (TextView)convertView.findViewById(R.id.user_name);
					viewHolder.distance = (TextView)convertView.findViewById(R.id.run_distance);
					viewHolder.speed = (TextView)convertView.findViewById(R.id.run_speed);
					viewHolder.mTime = (TextView)convertView.findViewById(R.id.time);
					viewHolder.messageNum = (TextView)convertView.findViewById(R.id.message_num);
					viewHolder.feed_icon = (ImageView)convertView.findViewById(R.id.run_icon);
					viewHolder.user_icon = (ImageView)convertView.findViewById(R.id.group_user_icon);
					viewHolder.mMessageList = (ListView)convertView.findViewById(R.id.comment_list);
					viewHolder.location = (TextView)convertView.findViewById(R.id.run_location);
					viewHolder.more = (TextView)convertView.findViewById(R.id.run_more);
					viewHolder.description = (TextView)convertView.findViewById(R.id.description);
                    viewHolder.praise = (TextView) convertView.findViewById(R.id.praise);
                    viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
	
				// Location is hidden when null or empty; otherwise it is shown with a pin drawable
				// on its left.
				if (feedItem.getLocation() != null && feedItem.getLocation().length() > 0) {
					viewHolder.location.setVisibility(View.VISIBLE);
					viewHolder.location.setText(feedItem.getLocation());
					// setBounds is required here because setCompoundDrawables, unlike the
					// WithIntrinsicBounds variant, draws a drawable with empty bounds as nothing.
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.add_location_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					viewHolder.location.setCompoundDrawables(drawable, null, null, null);
				} else {
					viewHolder.location.setVisibility(View.GONE);
				}
	
				// The create time is first formatted as a full date-time string and then passed to
				// DateUtils.getData for display.
				viewHolder.mTime.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
				viewHolder.name.setText(feedItem.getUser().getName());
				viewHolder.distance.setText(feedItem.getDistance()+ "");
				viewHolder.speed.setText(feedItem.getPace()+ "");
				// Seconds are multiplied by 1000 because the formatter takes milliseconds; for
				// example, 90 seconds becomes 90000.
				viewHolder.time.setText(TimeUtil.getFormatedTimeHMS(feedItem.getTotalSeconds() * 1000));
				
				if (!TextUtils.isEmpty(feedItem.getText())) {
					viewHolder.description.setText(feedItem.getText());
					viewHolder.description.setVisibility(View.VISIBLE);
				} else {
					viewHolder.description.setVisibility(View.GONE);
				}
				
				// Falls back to a placeholder image so a recycled row never keeps the previous
				// item's picture.
				if (!TextUtils.isEmpty(feedItem.getImg())) {
					ImageLoader.getInstance().displayImage(feedItem.getImg(), viewHolder.feed_icon, BitMapUtils.getOptions());
				} else {
					viewHolder.feed_icon.setImageResource(R.drawable.nopic);
				}
	
				viewHolder.feed_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToFeedDetail(feedItem);
					}
				});
				
				if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
					ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), viewHolder.user_icon, BitMapUtils.getOptionsCircle());
				} else {
					// The fallback clears any image already loaded and shows the default background.
					viewHolder.user_icon.setImageDrawable(null);
					viewHolder.user_icon.setBackgroundResource(R.drawable.feed_default_icon);
				}

			
				// Copied into a final local because viewHolder is reassigned above and so cannot
				// be captured by the anonymous listener.
				final TextView moreView = viewHolder.more;
				viewHolder.more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							showMorePopup(moreView,feedItem);
					}
				});
				
				// Shows the like count when it is positive and the plain "赞" label when it is
				// zero.
				if(feedItem.getLikedAmount() > 0) {
					viewHolder.praise.setText(String.valueOf(feedItem.getLikedAmount()));
				} else {
					viewHolder.praise.setText("赞");
				}

				// An unliked item gets a click listener that calls praise. A liked one has its
				// listener cleared, so a second tap sends nothing and any listener left over from
				// a recycled row is removed.
				if(feedItem.getLiked() == false) {
					viewHolder.praise.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							 praise(feedItem);
							 
						}
					});
					viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_unpraise, 0, 0, 0);
				} else {
					viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_praise, 0, 0, 0);
					viewHolder.praise.setOnClickListener(null);
				}

                // Passing type 0 means clickComment always opens the feed detail screen for this
                // row.
                viewHolder.comment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        clickComment(0, feedItem);

                    }
                });
				
				// 展示评论 
				if(feedItem.getCommentAmount() > 0) { 
					// A new FeedCommentAdapter is built on every bind and filled with this item's
					// comments; tapping any comment opens the feed detail.
					viewHolder.mMessageList.setVisibility(View.VISIBLE);
					FeedCommentAdapter adapter = new FeedCommentAdapter(mContext,true);
					feedComments = feedItem.getFeedComment();
					adapter.addList(feedComments);
					viewHolder.mMessageList.setAdapter(adapter);
					viewHolder.mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
							goToFeedDetail(feedItem);
						}
					});
				} else {
					viewHolder.mMessageList.setVisibility(View.GONE);
				}
								
				break;
			// This case serves both USERCONTENT and WATERMARK items; they differ only in the image
			// block at the end of the case.
			case 1:
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.user_feed_list_item, null);
					viewHolder.time = (TextView)convertView.findViewById(R.id.finish_run_time);
					viewHolder.name = (TextView)convertView.findViewById(R.id.user_name);
					viewHolder.location = (TextView)convertView.findViewById(R.id.run_location);
					viewHolder.user_icon = (ImageView)convertView.findViewById(R.id.user_icon);
					viewHolder.messageNum = (TextView)convertView.findViewById(R.id.message_num);
					viewHolder.mMessageList = (ListView)convertView.findViewById(R.id.comment_list);
					viewHolder.feedTv = (TextView)convertView.findViewById(R.id.feed_tv);
					viewHolder.more = (TextView)convertView.findViewById(R.id.run_more);
                    viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
                    viewHolder.praise = (TextView) convertView.findViewById(R.id.praise);
					viewHolder.feed_icon = (ImageView)convertView.findViewById(R.id.run_icon);
					viewHolder.container = (LinearLayout)convertView.findViewById(R.id.container);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
	
				// A zero create time clears the text, so a recycled row shows no stale time.
				if (0 != feedItem.getCreateTime()) {
					viewHolder.time.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
				} else {
					viewHolder.time.setText("");
				}
				viewHolder.name.setText(feedItem.getUser().getName());
				
				// Null or empty text hides the text view; the click listener below is attached
				// either way.
				if(feedItem.getText() != null && feedItem.getText().length() > 0) {
					viewHolder.feedTv.setText(feedItem.getText());
					viewHolder.feedTv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.feedTv.setVisibility(View.GONE);
				}
				viewHolder.feedTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToFeedDetail(feedItem);
					}
				});

				if (feedItem.getLocation() != null && feedItem.getLocation().length() > 0) {
					viewHolder.location.setVisibility(View.VISIBLE);
					viewHolder.location.setText(feedItem.getLocation());
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.add_location_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					viewHolder.location.setCompoundDrawables(drawable, null, null, null);
				} else {
					viewHolder.location.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
					ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), viewHolder.user_icon, BitMapUtils.getOptionsCircle());
				} else {
					viewHolder.user_icon.setImageDrawable(null);
					viewHolder.user_icon.setBackgroundResource(R.drawable.feed_default_icon);
				}
				
				final TextView moreView2 = viewHolder.more;
                viewHolder.more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMorePopup(moreView2,feedItem);
                    }
                });
				
				if(feedItem.getLikedAmount() > 0) {
                    viewHolder.praise.setText(String.valueOf(feedItem.getLikedAmount()));
                } else {
                    viewHolder.praise.setText("赞");
                }

                if(feedItem.getLiked() == false) {
                    viewHolder.praise.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            praise(feedItem);

                        }
                    });
                    viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_unpraise, 0, 0, 0);
                } else {
                    viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_praise, 0, 0, 0);
                    viewHolder.praise.setOnClickListener(null);
                }

                viewHolder.comment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        clickComment(0, feedItem);

                    }
                });
				
				if(feedItem.getCommentAmount() > 0) { 
					viewHolder.mMessageList.setVisibility(View.VISIBLE);
					FeedCommentAdapter adapter = new FeedCommentAdapter(mContext,true);
					feedComments = feedItem.getFeedComment();
					adapter.addList(feedComments);
					viewHolder.mMessageList.setAdapter(adapter);
					viewHolder.mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							goToFeedDetail(feedItem);										
						}
					});
				} else {
					viewHolder.mMessageList.setVisibility(View.GONE);
				}
				
				// WATERMARK shows a single image, the first URL, in feed_icon and hides the grid
				// container. Other types hide feed_icon and show up to three thumbnails through
				// initImgLayout.
				if(feedItem.getFeedType().equals("WATERMARK")) {
					viewHolder.feed_icon.setVisibility(View.VISIBLE);
					viewHolder.container.setVisibility(View.GONE);
					if(feedItem.getImageUrls() != null && feedItem.getImageUrls().size() > 0) {
						ImageLoader.getInstance().displayImage(feedItem.getImageUrls().get(0), viewHolder.feed_icon, BitMapUtils.getOptions());
					} else {						
						viewHolder.feed_icon.setImageResource(R.drawable.nopic);
					}
				} else {
					viewHolder.feed_icon.setVisibility(View.GONE);
					if(feedItem.getImageUrls() != null && feedItem.getImageUrls().size() > 0) {
						initImgLayout(viewHolder.container,feedItem.getImageUrls());
					} else {
						viewHolder.container.setVisibility(View.GONE);
					}
				}

				break;
	
			// ADDGROUP rows show only a time, the user icon and the feed text; the view named
			// user_info receives the feed text, not the user's name.
			case 2:
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.group_feed_list_item, null);
					viewHolder.time = (TextView)convertView.findViewById(R.id.time);
					viewHolder.name = (TextView)convertView.findViewById(R.id.user_info);
					viewHolder.user_icon = (ImageView)convertView.findViewById(R.id.user_icon);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
	
				viewHolder.time.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
				viewHolder.name.setText(feedItem.getText());
				
				if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
					ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), viewHolder.user_icon, BitMapUtils.getOptionsCircle());
				} else {
					viewHolder.user_icon.setImageDrawable(null);
					viewHolder.user_icon.setBackgroundResource(R.drawable.feed_default_icon);
				}

				break;
			// Same layout and binding as case 2; it is reached by any feed type that
			// getItemViewType does not list.
			case 3:

                Log.d("tjy","--------3-----");
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.group_feed_list_item, null);
					viewHolder.time = (TextView)convertView.findViewById(R.id.time);
					viewHolder.name = (TextView)convertView.findViewById(R.id.user_info);
					viewHolder.user_icon = (ImageView)convertView.findViewById(R.id.user_icon);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
	
				viewHolder.time.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
				viewHolder.name.setText(feedItem.getText());
				
				if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
					ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), viewHolder.user_icon, BitMapUtils.getOptionsCircle());
				} else {
					viewHolder.user_icon.setImageDrawable(null);
					viewHolder.user_icon.setBackgroundResource(R.drawable.feed_default_icon);
				}
				
				break;
			// ACTIVITY rows add a date badge, the activity time and location, and a background
			// image, and every tappable area opens the activity detail.
			case 4:
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.activity_feed_list_item, null);
					viewHolder.time = (TextView)convertView.findViewById(R.id.finish_run_time);
					viewHolder.name = (TextView)convertView.findViewById(R.id.user_name);
					viewHolder.user_icon = (ImageView)convertView.findViewById(R.id.user_icon);
					viewHolder.feedTv = (TextView)convertView.findViewById(R.id.feed_tv);
					viewHolder.more = (TextView)convertView.findViewById(R.id.run_more);
					
					viewHolder.diy = (ImageView)convertView.findViewById(R.id.date_bg_diy);
					viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.date_bg);
					viewHolder.month = (TextView)convertView.findViewById(R.id.month);
					viewHolder.day = (TextView)convertView.findViewById(R.id.day);
					viewHolder.AClocation = (TextView)convertView.findViewById(R.id.aclocation);
					viewHolder.ACtime = (TextView)convertView.findViewById(R.id.actime);
					
					viewHolder.relat = (RelativeLayout)convertView.findViewById(R.id.act_relat);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
	
				if (0 != feedItem.getCreateTime()) {
					viewHolder.time.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
				} else {
					viewHolder.time.setText("");
				}
				viewHolder.name.setText(feedItem.getUser().getName());
				
				// ACTIVITY text is expected to hold a "#...#" topic: split("#") gives st[0] before
				// the first hash and st[1] inside it. Text with no hash is shown as it is, and a
				// null text throws on length().
				if(feedItem.getText().length() > 0) {
					String st[] = feedItem.getText().split("#");
					// For example, "Join #Morning Run# now" splits into ["Join ", "Morning Run", "
					// now"], so the view shows "Join " followed by a space and the colored
					// "#Morning Run#"; any text after the second hash is not displayed.
					viewHolder.feedTv.setText(st.length > 1 ? setSpannableString(st[0], "#"+st[1]+"#", "") : (CharSequence) feedItem.getText());
					viewHolder.feedTv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.feedTv.setVisibility(View.GONE);
				}
				
				viewHolder.feedTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToActivityDetail(feedItem);
					}
				});

				if (!TextUtils.isEmpty(feedItem.getUser().getIcon())) {
					ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), viewHolder.user_icon, BitMapUtils.getOptionsCircle());
				} else {
					viewHolder.user_icon.setImageDrawable(null);
					viewHolder.user_icon.setBackgroundResource(R.drawable.feed_default_icon);
				}
				
				final TextView moreView3 = viewHolder.more;
				viewHolder.more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							showMorePopup(moreView3,feedItem);
					}
				});
				
				// Month, day and the full date line all come from the activity's start time, not
				// the feed's create time.
				viewHolder.month.setText(DateUtils.getFormatedMonth(feedItem.getStartTime()));
				viewHolder.day.setText(DateUtils.getFormatedDay(feedItem.getStartTime()));
				viewHolder.ACtime.setText(DateUtils.getFormatedMDEHM(feedItem.getStartTime()));
				viewHolder.AClocation.setText(feedItem.getActivityLocation());
				// The date badge and the surrounding layout open the same activity detail as the
				// text does.
				viewHolder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToActivityDetail(feedItem);
					}
				});
				viewHolder.relat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToActivityDetail(feedItem);
					}
				});
				// With no image URL, the image is cleared and a fixed background is shown instead.
				if (!TextUtils.isEmpty(feedItem.getImg())) {
					ImageLoader.getInstance().displayImage(feedItem.getImg(), viewHolder.diy, BitMapUtils.getOptions(0));
				} else {
					viewHolder.diy.setImageDrawable(null);
					viewHolder.diy.setBackgroundResource(R.drawable.pic_bg);
				}
				break;
			// CLOCK_RECORD rows differ from the others: the comment button, the comment list and
			// the header all open SignDynamicCommentActivity instead of the feed detail.
			case 5:
				if(convertView == null){
					convertView = mLayoutInflater.inflate(R.layout.sign_dynamic_item,null);
					viewHolder.name = (TextView) convertView.findViewById(R.id.name);
	                viewHolder.time = (TextView) convertView.findViewById(R.id.times);
					viewHolder.kmView = (TextView) convertView.findViewById(R.id.kmView);
					viewHolder.daysView = (TextView) convertView.findViewById(R.id.daysView);
					viewHolder.feedTv = (TextView) convertView.findViewById(R.id.content);
					viewHolder.AClocation = (TextView) convertView.findViewById(R.id.location);
					viewHolder.header = convertView.findViewById(R.id.header);
					viewHolder.run_more = convertView.findViewById(R.id.run_more);
					viewHolder.mMessageList = (ListView)convertView.findViewById(R.id.comment_list);
					viewHolder.comment = (TextView)convertView.findViewById(R.id.comment);
					viewHolder.praise = (TextView)convertView.findViewById(R.id.praise);
					viewHolder.user_icon = ((ImageView)convertView.findViewById(R.id.avatar));
					viewHolder.container = (LinearLayout)convertView.findViewById(R.id.container);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder)convertView.getTag();
				}
				
				viewHolder.name.setText(feedItem.getUser().getName());
				// The name color is set on every bind, so this layout always uses the register
				// text color.
				viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.text_register));
				// Distance gets a "km" suffix and the day count gets a "天" suffix, both appended
				// to the raw values.
				viewHolder.kmView.setText(feedItem.getDistance()+"km");
				viewHolder.time.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
				
				viewHolder.daysView.setText(feedItem.getDay()+"天");
				viewHolder.feedTv.setText(feedItem.getText());
				if(feedItem.getLocation() != null && !feedItem.getLocation().equals("")){
					viewHolder.AClocation.setVisibility(View.VISIBLE);
					viewHolder.AClocation.setText(feedItem.getLocation());
				}else{
					viewHolder.AClocation.setVisibility(View.GONE);
				}
				
				if(feedItem.getLikedAmount() > 0) {
					viewHolder.praise.setText(String.valueOf(feedItem.getLikedAmount()));
				}else{
					viewHolder.praise.setText("赞");
				}

				// Same like logic as the other cases, with the branches reversed: a liked item has
				// its listener cleared and an unliked one gets a praise listener.
				if(feedItem.getLiked() == true){
					viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_praise, 0, 0, 0);
					viewHolder.praise.setOnClickListener(null);
				}else{
					viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_unpraise, 0, 0, 0);
					viewHolder.praise.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view){
							praise(feedItem);
						}
					});
				}
				
				viewHolder.comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						goToSignDynamicDetail(feedItem);
					}
				});
			
				if(feedItem.getCommentAmount() > 0){ 
					viewHolder.mMessageList.setVisibility(View.VISIBLE);
					FeedCommentAdapter FCadapter = new FeedCommentAdapter(mContext,true);
					feedComments = feedItem.getFeedComment();
					FCadapter.addList(feedComments);
					viewHolder.mMessageList.setAdapter(FCadapter);
					viewHolder.mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id){
							
							goToSignDynamicDetail(feedItem);
						}
					});
				}else{
					viewHolder.mMessageList.setVisibility(View.GONE);
				}
				
				
				viewHolder.header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						goToSignDynamicDetail(feedItem);
					}
				});
				final View runMoreView = viewHolder.run_more;
				viewHolder.run_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showMorePopup(runMoreView, feedItem);
					}
				});

				if (!TextUtils.isEmpty(feedItem.getUser().getIcon()))
					ImageLoader.getInstance().displayImage(feedItem.getUser().getIcon(), viewHolder.user_icon, BitMapUtils.getOptionsCircle());
				else {
					viewHolder.user_icon.setImageDrawable(null);
					viewHolder.user_icon.setBackgroundResource(R.drawable.feed_default_icon);
				}
				
				// Called without a null check because initImgLayout itself hides the container
				// when the list is null or empty.
				initImgLayout(viewHolder.container,feedItem.getImageUrls());
				break;
		}
		
		return convertView;
	}


	/**
	 * Appends all the given feeds to the end; duplicates are not checked.
	 */
	public void addList(List<FeedEntry> feeds) {
		this.feedCommands.addAll(feeds);
		notifyDataSetChanged();
	}
	
	/**
	 * When isDel is true, removes the item at position and then appends the entry at the end of
	 * the list, not at position. For example, [A,B,C] with position 1 becomes [A,C,E]. Unlike
	 * delList, an out-of-range position throws IndexOutOfBoundsException.
	 */
	public void addList(FeedEntry entry, int position, boolean isDel) {
		if (isDel)
			this.feedCommands.remove(position);
		this.feedCommands.add(entry);
		notifyDataSetChanged();
	}
	

	/**
	 * Positions outside 0 to getCount()-1 are silently ignored, and no redraw happens in that
	 * case.
	 */
	public void delList(int position) {

		if (position >= 0 && position < getCount()) {
			this.feedCommands.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Passes the feed id, its author's id and its type as extras; the NEW_TASK flag is set on the
	 * Intent.
	 */
	private void goToFeedDetail(FeedEntry feedCommand) {
		Intent intent = new Intent(mContext, FeedDetailActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("feedID", feedCommand.getId());
		intent.putExtra("userID", feedCommand.getUser().getId());
		intent.putExtra("feedType", feedCommand.getFeedType());
		mContext.startActivity(intent); 
	}
	
	/**
	 * Converts the feed to a MyRecordEntry and sends it as the single "entry" extra.
	 */
	private void goToSignDynamicDetail(FeedEntry entry){
		Intent intent = new Intent(mContext,SignDynamicCommentActivity_.class);
		intent.putExtra("entry",getMyRecordEntry(entry));
		mContext.startActivity(intent); 
	}
	
	/**
	 * The group id comes from the group details currently held by RunGroupQManager, so that
	 * response must already be loaded before an activity row is tapped.
	 */
	private void goToActivityDetail(FeedEntry feedCommand) {
		Intent intent = new Intent(mContext, ActivityDetailActivity_.class);
		intent.putExtra("groupID", RunGroupQManager.getInstance().mGroupDetailsResponse.getId());
		intent.putExtra("activityid", feedCommand.getAssociationId());
		intent.putExtra("isDetail", true);
		intent.putExtra("feedID", feedCommand.getId());
		mContext.startActivity(intent);
	}

	/**
	 * Copies the fields field by field; the user, comment list and image list are assigned by
	 * reference, so the new entry shares them with the feed.
	 */
	private MyRecordEntry getMyRecordEntry(FeedEntry feedCommand){
		MyRecordEntry entry = new MyRecordEntry();
		
		entry.id = feedCommand.getId();
		entry.createTime = feedCommand.getCreateTime();
		entry.feedType = feedCommand.getFeedType();
		entry.likedAmount = feedCommand.getLikedAmount();
		entry.commentAmount = feedCommand.getCommentAmount();
		entry.liked = feedCommand.getLiked();
		entry.text = feedCommand.getText();
		entry.location = feedCommand.getLocation();
		entry.user = feedCommand.getUser();
		entry.feedComment = feedCommand.getFeedComment();
		entry.imageUrls = feedCommand.getImageUrls();
		entry.distance = feedCommand.getDistance();
		entry.day = feedCommand.getDay();
		return entry;
	}
	
	// 显示更多的选项
	private void showMorePopup(View view, final FeedEntry feedItem) {
		// 创建自定义界面的popupwindow
		popupWindow = new ShowMorePopupView(mContext, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.more_delete:
					FeedQManager.getInstance().deleteFeed(null,
							new SeltaVelJsonRequest.SuccessListener() {

								@Override
								public void onSuccess(JSONObject jsonObject) {
									Log.v("test", "more_delete");
									popupWindow.dismiss();
									ToastUtils.showToast("删除成功",Toast.LENGTH_SHORT);
									EventBus.getDefault().post(new EventRefreshFeed(feedItem.getId(), 0));
								}
							}, null, feedItem.getId());
					break;
				case R.id.more_report:
					Toast.makeText(mContext, "您的举报已提交", Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
					break;
				}

			}
		}, IsMine(feedItem.getUser().getId()));
		// 计算坐标位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.showAtLocation(view, 0, (location[0] - popupWindow.getWidth() + view.getWidth()),
				(location[1] + view.getHeight()) - 15);
		Log.v("this", "location[0]:" + location[0] + " view.getWidth():"
				+ view.getWidth() + " popupWindow.getWidth():"
				+ popupWindow.getWidth());
		Log.v("this", "location[1]:" + location[1] + " view.getHeight():"
				+ view.getHeight() + " popupWindow.getHeight():"
				+ popupWindow.getHeight());
		popupWindow.update();
	}

	/**
	 * The message entry opens the activity detail when type is 4 and the feed detail otherwise.
	 * The like entry toggles the like, and the server response's isLiked decides whether the local
	 * count goes up or down by one.
	 */
	private void showSpeechPopup(View view, final FeedEntry feedItem ,final int type) {

		praisePopupView = new ShowCommentPraisePopupView(mContext, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.message_layout:
					praisePopupView.dismiss();
					if (type == 4) {
						goToActivityDetail(feedItem);
					} else
						goToFeedDetail(feedItem);
					break;
				case R.id.praise_layout:
					FeedManager.getInstance().setLikeFeed(fm,
							new SeltaVelJsonRequest.SuccessListener() {

								@Override
								public void onSuccess(JSONObject jsonObject) {
									praisePopupView.dismiss();

									if (FeedManager.getInstance().likeFeedResponse
											.isLiked()) {
										ToastUtils.showToast("点赞成功！",Toast.LENGTH_LONG);
										feedItem.setLikedAmount(feedItem
												.getLikedAmount() + 1);
										feedItem.setLiked(true);
										notifyDataSetChanged();
									} else {
										ToastUtils.showToast("取消点赞成功！",Toast.LENGTH_LONG);
										feedItem.setLikedAmount(feedItem
												.getLikedAmount() - 1);
										feedItem.setLiked(false);
										notifyDataSetChanged();
									}
								}
							},
							new SeltaVelJsonRequest.FailListener() {

								@Override
								public void onFail(int responseCode,
										JSONObject jsonObject) {
								}
							}, feedItem.getId());
					break;
				}

			}
		}, Util.dip2px(mContext, 145), Util.dip2px(mContext, 40),
				feedItem.getLiked());
		// The label offers "取消" when the feed is already liked and "赞" otherwise.
		if (feedItem.getLiked()) {
			praisePopupView.setText("取消");			
		} else {
			praisePopupView.setText("赞");
		}
		// 计算坐标位置
		int[] location = new int[2];

		view.getLocationOnScreen(location);
		Log.v("this", "location[0]:" + location[0] + " view.getWidth():"
				+ view.getWidth() + " praisePopupView.getWidth():"
				+ praisePopupView.getWidth());
		Rect mRect = new Rect();
		mRect.set(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
		// Places the popup 10 px to the left of the anchor and centers it vertically on the
		// anchor. For example, an anchor at y 1000 with height 40 and a popup height of 120 gives
		// y = 1000 - 40 = 960.
		praisePopupView.showAtLocation(view, 0, location[0]
				- praisePopupView.getWidth() - 10, location[1]
				- (praisePopupView.getHeight() - view.getHeight()) / 2);

		praisePopupView.update();
	}

	/**
	 * Compares the feed author's id with the logged-in user's UUID; a null id throws
	 * NullPointerException.
	 */
	boolean IsMine(String id) {

		return id.equals(UserManager.getInstance().getUser()
				.getUserUUID());

	}

	/**
	 * Builds start, a space, colored, a space, then end. The color span runs from start.length()
	 * to start.length()+colored.length()+1, so it also covers the space before the colored part.
	 * For example, start "Join" and colored "#Run#" give "Join #Run# " with the color over the
	 * characters from index 4 up to index 10.
	 */
	public static SpannableString setSpannableString(String start, String colored, String end) {
		SpannableString spannable = new SpannableString(start+" "+colored+" "+end);
		spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5e43")),  
				start.length(), start.length()+colored.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(end.length()>0)
			spannable.setSpan(new StyleSpan(Typeface.NORMAL), start.length()+colored.length()+2, start.length()+colored.length()+end.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Marks the feed liked and bumps the count locally before the request is sent, so the list
	 * redraws at once; a failed request restores the local count and liked flag.
	 */
	private void praise(final FeedEntry feedItem){
		
		 feedItem.setLikedAmount(feedItem.getLikedAmount() + 1); 
		 feedItem.setLiked(true); 
		 notifyDataSetChanged(); 
		 // No fragment manager is passed, and the success callback is empty because the local
		 // state was already updated above.
		 FeedManager.getInstance().setLikeFeed(null,
				 new SeltaVelJsonRequest.SuccessListener()	{ 
			 @Override
			 public void onSuccess(JSONObject jsonObject) { 
				} },
				new SeltaVelJsonRequest.FailListener() { 
					@Override
					public void onFail(int responseCode, JSONObject jsonObject) {
						// Rolls back the local increment and the liked flag, then redraws so the
						// row shows the earlier state again.
						feedItem.setLikedAmount(feedItem.getLikedAmount() - 1);
						feedItem.setLiked(false);
						notifyDataSetChanged();
					} 
					}, feedItem.getId());
	}

    /**
     * Type 4 opens the activity detail and any other value opens the feed detail; the callers in
     * getView pass 0.
     */
    private void clickComment(int type , final FeedEntry feedItem){
        if(type == 4){
            goToActivityDetail(feedItem);
        }else
            goToFeedDetail(feedItem);
    }

	/**
	 * Shows up to three equal square thumbnails of the given URLs side by side; tapping one opens
	 * the image pager at that index.
	 */
	private void initImgLayout(LinearLayout container,List<String> imgUrls) {
		
		// The container comes from a recycled row, so the previous item's thumbnails are removed
		// first.
		container.removeAllViews();
		
		if(imgUrls == null || imgUrls.size() == 0) {
			container.setVisibility(View.GONE);
			return;
		}
		
		container.setVisibility(View.VISIBLE);
		
		int imgSize = imgUrls.size();
		
		// Anything past the third URL is neither displayed nor passed to the pager.
		if(imgSize > 3) {
			imgSize = 3;
		}
		
		// This capped copy is what the pager receives, so it can browse only the thumbnails shown
		// in the row.
		final ArrayList<String> list = new ArrayList<String>();
		for(int i = 0; i < imgSize; i++){    		
			list.add(imgUrls.get(i));
		}   	
		int headPadding = Util.dip2px(MainApplication.getInstance(), 4);
		// Each side equals the display width minus 20 dp of margin and two 4 dp gaps, divided by
		// three. For example, on a 1080 px display where dip2px gives 60 and 12, the side is (1080
		// - 60 - 24) / 3 = 332 px.
		int headWidth = (Util
				.getDisplayWidth(MainApplication.getInstance())
				- Util.dip2px(MainApplication.getInstance(), 20) - headPadding * 2) / 3;
			for(int i = 0; i < imgSize; i++){
				final int position = i;
				// Views are built with the application context, while the click handler uses the
				// activity to start the pager.
				ImageView headIcon = new ImageView(MainApplication.getInstance());
				headIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The placeholder stays visible until ImageLoader finishes loading the real image.
				headIcon.setImageResource(R.drawable.nopic);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						headWidth, headWidth);
				// Only the second and third thumbnails get a left margin, which matches the two
				// gaps counted in headWidth.
				if(i > 0)
					lp.setMargins(headPadding, 0, 0, 0);
				headIcon.setLayoutParams(lp);	
				ImageLoader.getInstance().displayImage(imgUrls.get(i),headIcon, BitMapUtils.getOptions());
				headIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, ImagePagerActivity_.class);
						intent.putStringArrayListExtra("ImagePager", list);
						// Captured through the final copy of i so each thumbnail opens the pager
						// at its own index.
						intent.putExtra("ImageItem",position);
						mContext.startActivity(intent);
					}
					
				});
				container.addView(headIcon);
			}
	}

}
