/*
 * Shows one sign-in record with its comment thread: a header view above a paged comment list
 * carries the record's author and text, a row of three image tiles and a grid of users who liked
 * it. init wires both pull-to-refresh and the list's load-more callback to onLoad, which hands a
 * batch of comment entries to the adapter. Tapping an image tile opens the image pager at that
 * tile's index, and tapping a liker opens that user's detail screen. The send button checks the
 * input field and, unless reHint marks a reply, submits a new comment through FeedManager, then
 * clears the field when the request succeeds.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apirequests.CommentOnFeedRequest;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.bean.querybean.sign.RecordCommentEntry;
import com.telmetia.seltavel.manager.FeedManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImagePagerActivity_;
import com.telmetia.seltavel.ui.adapter.sign.SignMyRecordLikeAdapter;
import com.telmetia.seltavel.ui.adapter.sign.SignRecordCommAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.sign_my_record_comment_ui)
public class SignMyRecordCommActivity extends BaseActionBarActivity {
	/**
	 * Page counter, reset to 0 at start-up and on every pull-to-refresh.
	 */
	private int mPage;
	@ViewById(R.id.swip_index)
	SwipeRefreshLayout swip;
	@ViewById(R.id.listView)
	LoadMoreListView mListView;

	private SignRecordCommAdapter commentAdapter;

	/**
	 * Rebuilt on each onLoad call and then passed to the adapter's addList.
	 */
	private List<RecordCommentEntry> commandslist;

	private RelativeLayout mPraiseGirdLayout;
	private GridView mPraiseGrid;
	private TextView praiseView;

	private SignMyRecordLikeAdapter likeAdapter;
	/**
	 * Full liked-user list; the grid's click handler indexes into this list rather than into the
	 * trimmed list that the grid adapter holds.
	 */
	List<LikedUserEntry> praiseNumbers;
	/**
	 * Read by every image tile's click handler when the tile is tapped, so the pager receives
	 * whatever list this field holds at that moment.
	 */
	private ArrayList<String> imageUrls;


	@ViewById(R.id.feed_comment)
	EditText mComment;

	@AfterViews
	protected void init() {
		setActionBarTitle(String.format(getString(R.string.sign_record_comm_title),9));
		mListView.setSelected(true);
		// Reaching the end of the list reuses the same onLoad path as the first load.
		mListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				onLoad();
			}
		});
		// The header is added before setAdapter below, because older ListView versions reject
		// addHeaderView once an adapter has been set.
		initHeadView();

		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swip.setRefreshing(true);
				// Resetting the page before onLoad makes a refresh behave like the first load.
				mPage = 0;
				onLoad();
				swip.setRefreshing(false);
			}
		});
		swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple,
				android.R.color.holo_blue_light, android.R.color.holo_green_light);

		mPage = 0;
		commentAdapter = new SignRecordCommAdapter(this);
		mListView.setAdapter(commentAdapter);
		mPage = 0;
		// Fills the list with the first batch of comments.
		onLoad();
	}

	private void initHeadView() {
		View headView = View.inflate(this, R.layout.sign_dynamic_comment_head_ui, null);
		mListView.addHeaderView(headView);

		ImageView avatar = (ImageView) headView.findViewById(R.id.avatar);
		ImageLoader.getInstance().displayImage("", avatar, BitMapUtils.getOptionsCircle());
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		TextView name = (TextView) headView.findViewById(R.id.name);
		name.setText("苍老师");
		TextView time = (TextView) headView.findViewById(R.id.times);
		time.setText("2013-1-4");
		TextView desc = (TextView) headView.findViewById(R.id.desc);
		desc.setText("里程:520km");
		TextView content = (TextView) headView.findViewById(R.id.content);
		content.setText("我啥也不想说");
		praiseView = (TextView) headView.findViewById(R.id.praise);
		praiseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		TextView comment = (TextView) headView.findViewById(R.id.comment);
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        TextView sign_praise = (TextView) headView.findViewById(R.id.sign_praise);
        sign_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list of users who liked the record.
                startActivity(new Intent(SignMyRecordCommActivity.this,SignLikeListActivity_.class));
            }
        });
		// 拼图
		LinearLayout container = (LinearLayout) headView.findViewById(R.id.container);
		initImgLayout(container);

		// 点过赞的成员
		mPraiseGirdLayout = (RelativeLayout) headView.findViewById(R.id.praise_number_list);
		// Forced visible, because the liked-user grid is filled on every screen.
		mPraiseGirdLayout.setVisibility(View.VISIBLE);
		mPraiseGrid = (GridView) headView.findViewById(R.id.feed_praise_user_grid);
		initPraiseMember();
	}

	private void initImgLayout(LinearLayout container) {
		container.removeAllViews();
		// Builds square tiles sized so that three tiles plus two gaps fill the width less 20dp.
		int imageNum = 3;
		int headPadding = Util.dip2px(MainApplication.getInstance(), 4.0F);
		// Example on a 1080px-wide screen at density 3: dip 20 is 60px and the padding is 12px, so
		// (1080 - 60 - 24) / 3 gives 332px per tile.
		int headWidth = (Util.getDisplayWidth(MainApplication.getInstance())
				- Util.dip2px(MainApplication.getInstance(), 20.0F) - headPadding * 2) / imageNum;
		imageUrls = new ArrayList<String>();
		for (int i = 0; i < imageNum; i++) {
			// Final copy of the loop index so the anonymous listener keeps this tile's own
			// position.
			final int index = i;
			ImageView headIcon = new ImageView(MainApplication.getInstance());
			headIcon.setImageResource(R.drawable.nopic);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(headWidth, headWidth);
			// Only the second and third tiles get a left margin, which gives the two gaps counted
			// as headPadding * 2 in the width above.
			if (i > 0) {
				lp.setMargins(headPadding, 0, 0, 0);
			}
			headIcon.setLayoutParams(lp);
			headIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SignMyRecordCommActivity.this, ImagePagerActivity_.class);
					intent.putStringArrayListExtra("ImagePager", imageUrls);
					intent.putExtra("ImageItem", index);
					startActivity(intent);

				}
			});
			container.addView(headIcon);
		}
	}

	private void initPraiseMember() {
		likeAdapter = new SignMyRecordLikeAdapter(MainApplication.getInstance().getApplicationContext());
		mPraiseGrid.setAdapter(likeAdapter);

		praiseNumbers = new ArrayList<LikedUserEntry>();
		for (int i = 0; i < 10; i++) {
			LikedUserEntry entry = new LikedUserEntry();
			praiseNumbers.add(entry);
		}

		List<LikedUserEntry> groupMemberList = new ArrayList<LikedUserEntry>();
		// With more than five likers the grid shows the first five plus one extra blank entry, so
		// ten likers give six cells; five or fewer are shown as they are.
		if (praiseNumbers.size() > 5) {
			for (int i = 0; i < 5; i++) {
				groupMemberList.add(praiseNumbers.get(i));
			}
			LikedUserEntry uc = new LikedUserEntry();
			groupMemberList.add(uc);
			likeAdapter.addList(groupMemberList);
		} else {
			groupMemberList = praiseNumbers;
			likeAdapter.addList(groupMemberList);
		}
		mPraiseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SignMyRecordCommActivity.this, FriendsDetailActivity_.class);
				// The clicked position is looked up in praiseNumbers, so cell n opens liker n of
				// the full list.
				intent.putExtra("userName", praiseNumbers.get(position).getName());
				intent.putExtra("userUUID", praiseNumbers.get(position).getId());
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds ten new comment entries and passes them to the adapter's addList.
	 */
	private void onLoad() {
		commandslist = new ArrayList<RecordCommentEntry>();
		for (int i = 0; i < 10; i++) {
			RecordCommentEntry entry = new RecordCommentEntry();
			commandslist.add(entry);
		}
		commentAdapter.addList(commandslist);
	}

	/**
	 * Decides the branch taken by the send button; a successful send replaces it with the hint
	 * text shown in the input field.
	 */
	private String reHint = "";

	@Click({ R.id.feed_comment_send })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_comment_send:
			String comment = mComment.getText().toString().trim();
			// The text is trimmed first, so input made only of whitespace is rejected with a
			// toast.
			if(comment == null || TextUtils.isEmpty(comment)) {
				ToastUtils.showToast("请输入至少一个文字！",Toast.LENGTH_LONG);
				return;
			}
			// Only a reHint that starts with the reply prefix takes the reply branch; any other
			// value, including the initial one, sends a new comment.
			if(!TextUtils.isEmpty(reHint) && reHint.startsWith("回复")) {
				//reply

			}else {
				//comment
				sendComment();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads and trims the field again, builds a CommentOnFeedRequest for the current user and
	 * submits it with the fragment manager; on success the field is cleared and its hint is set to
	 * reHint.
	 */
	private void sendComment() {
		CommentOnFeedRequest cofr = new CommentOnFeedRequest();
		cofr.setComment(mComment.getText().toString().trim());
		cofr.setFeedUUID("id");
		// Needs a logged-in user, because the result of getUser() is dereferenced directly.
		cofr.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
		FeedManager.getInstance().submitCommentOnFeed(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// After this assignment reHint no longer starts with the reply prefix, so the next
				// send is also a new comment.
				reHint = "写几句鼓励跑着吧...";
				mComment.setText("");
				mComment.setHint(reHint);
			}
		}, new SeltaVelJsonRequest.FailListener() {

			@Override
			public void onFail(int responseCode, JSONObject jsonObject) {

			}
		}, cofr);
	}
}
