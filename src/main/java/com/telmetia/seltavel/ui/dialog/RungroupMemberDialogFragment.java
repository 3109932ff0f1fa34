/*
 * Lets a user act on one run group member from a dialog: open the profile, start a private chat,
 * kick the member out, rename them in the group, or save or cancel them as a group manager.
 * Fragment arguments carry the title, the user and group ids and boolean flags. onInit turns the
 * flags into row visibility, and onClick runs the request for the tapped row. Each successful
 * group change dismisses the dialog, shows a toast and posts EventRefreshMember(true) on the
 * default EventBus so subscribers can reload the members. The fragment is built through
 * RungroupMemberDialogFragment_, which fills these fields from the argument bundle before onInit
 * runs.
 */
package com.telmetia.seltavel.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.querybean.user.UserInfoEntry;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.FailListener;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.SuccessListener;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.chat.ChatActivity_;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.event.EventRefreshMember;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.member_dialog_fragment)
public class RungroupMemberDialogFragment extends DialogFragment {

	private static final String TAG = RungroupMemberDialogFragment.class
			.getSimpleName();

	/**
	 * Filled from the arguments by the subclass in onCreate. A key left out keeps false or null.
	 */
	@FragmentArg
	boolean isManager;
	@FragmentArg
	boolean isMemberAdmin;
	@FragmentArg
	String userName;
	@FragmentArg
	boolean isMineManager;
	@FragmentArg
	boolean isCreator;
	@FragmentArg
	boolean isMineAdmin;
	@FragmentArg
	String userUUID;
	@FragmentArg
	String groupUUID;
	@FragmentArg
	String userUrl;
	@FragmentArg
	boolean isMineCreator;
	@ViewById(R.id.personal_chat)
	TextView personalChat;// 私聊按钮
	@ViewById(R.id.kickout)
	TextView kickoutTextView;
	@ViewById(R.id.personal_chat_divide_line)
	ImageView personalChatDivideLine;
	@ViewById(R.id.set_nickname)
	TextView nicknameTextView;
	@ViewById(R.id.set_admin_nickname)
	ImageView nicknameDevideTextView;
	@ViewById(R.id.set_admin_devide)
	ImageView setAdminDevideTextView;
	@ViewById(R.id.kickout_devide)
	ImageView kickoutDevideTextView;
	@ViewById(R.id.title)
	TextView titleTextView;
	@ViewById(R.id.set_admin)
	TextView setAdminTextView;

	/**
	 * Sets visibility in layers, and later checks override earlier ones. Example: isMemberAdmin,
	 * isMineManager, isMineCreator and isManager are true and isCreator is false. Kick out is
	 * hidden and then shown again, rename stays visible, and set admin is shown with the label for
	 * the isManager case.
	 */
	@AfterViews
	protected void onInit() {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		titleTextView.setText(userName);
		// Only the title, the personal row and cancel keep their layout visibility here; every
		// action row and divider, private chat included, is hidden.
		if(!isMemberAdmin){
			setAdminTextView.setVisibility(View.GONE);
			setAdminDevideTextView.setVisibility(View.GONE);
			kickoutTextView.setVisibility(View.GONE);
			kickoutDevideTextView.setVisibility(View.GONE);
			nicknameTextView.setVisibility(View.GONE);
			nicknameDevideTextView.setVisibility(View.GONE);
			personalChat.setVisibility(View.GONE);
			personalChatDivideLine.setVisibility(View.GONE);
		}else {
			if (isMineManager) {
				kickoutTextView.setVisibility(View.VISIBLE);
				kickoutDevideTextView.setVisibility(View.VISIBLE);
				nicknameTextView.setVisibility(View.VISIBLE);
				nicknameDevideTextView.setVisibility(View.VISIBLE);
				//如果被点击成员是管理员
				if (isManager) {
					kickoutTextView.setVisibility(View.GONE);
					kickoutDevideTextView.setVisibility(View.GONE);
				}
				//如果被点击成员是创建者
				if (isCreator) {
					nicknameTextView.setVisibility(View.GONE);
					nicknameDevideTextView.setVisibility(View.GONE);
				}
				// For a creator viewer this re-shows kick out even when the member is a manager,
				// undoing the hide above.
				if (isMineCreator) {
					setAdminTextView.setVisibility(View.VISIBLE);
					setAdminDevideTextView.setVisibility(View.VISIBLE);
					kickoutTextView.setVisibility(View.VISIBLE);
					kickoutDevideTextView.setVisibility(View.VISIBLE);
					if (isManager) {
						// The label follows the same isManager test that onClick uses to choose
						// between saving and cancelling the manager.
						setAdminTextView.setText("取消管理员");
					} else {
						setAdminTextView.setText("设为管理员");
					}
				} else {
					setAdminTextView.setVisibility(View.GONE);
					setAdminDevideTextView.setVisibility(View.GONE);
				}
			} else {
				setAdminTextView.setVisibility(View.GONE);
				setAdminDevideTextView.setVisibility(View.GONE);
				kickoutTextView.setVisibility(View.GONE);
				kickoutDevideTextView.setVisibility(View.GONE);
				nicknameTextView.setVisibility(View.GONE);
				nicknameDevideTextView.setVisibility(View.GONE);
			}
			// Checked after the manager branch, so isMineAdmin wins whatever isMineManager said:
			// set admin and kick out are hidden and rename is shown.
			if (isMineAdmin) {
				setAdminTextView.setVisibility(View.GONE);
				setAdminDevideTextView.setVisibility(View.GONE);
				kickoutTextView.setVisibility(View.GONE);
				kickoutDevideTextView.setVisibility(View.GONE);
				nicknameTextView.setVisibility(View.VISIBLE);
				nicknameDevideTextView.setVisibility(View.VISIBLE);
			}
		}
		// userUUID must be non-null because equals is called on it. When it matches the logged-in
		// user's id, the chat row and its divider are hidden on the user's own entry.
		if(userUUID.equals(UserManager.getInstance().getUser().getUserUUID())){
			personalChat.setVisibility(View.GONE);
			personalChatDivideLine.setVisibility(View.GONE);
		}
	}

	/**
	 * A row that onInit hid receives no taps, and no role check is repeated here.
	 */
	@SuppressLint("NewApi")
	@Click({ R.id.kickout, R.id.cancel, R.id.personal_chat, R.id.set_admin,
			R.id.personal, R.id.set_nickname })
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.kickout:
			// No failure listener is passed, so a failed kick leaves the dialog open with no toast
			// from this class.
			RunGroupManager.getInstance().deleteGroupMember(getFragmentManager(),
					new SuccessListener() {
						@Override
						public void onSuccess(JSONObject response) {
							dismissAllowingStateLoss();
							ToastUtils.showToast("踢出成员成功", Toast.LENGTH_SHORT);
							EventBus.getDefault().post(
									new EventRefreshMember(true));
						}
					}, null, groupUUID, userUUID);
			break;
		case R.id.set_nickname:
			// The input starts with the current name, stays on one line and is cut to 10
			// characters by LengthFilter. The trimmed text is sent, so "  Ann " goes out as "Ann".
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final EditText et = new EditText(getActivity());
			et.setHint("");
			et.setText(userName);
			et.setBackgroundResource(0);
			et.setSingleLine(true);
			et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			builder.setTitle("修改昵称").setView(et)
					.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RunGroupQManager.getInstance().changeMembersNickname(
									null, new SuccessListener() {
										@Override
										public void onSuccess(JSONObject response) {
											// dialog is the input dialog from the positive
											// button's onClick. It closes along with this fragment
											// only after the server call succeeds.
											dialog.dismiss();
											dismissAllowingStateLoss();
											ToastUtils.showToast("修改成功",
													Toast.LENGTH_SHORT);
											EventBus.getDefault().post(
													new EventRefreshMember(true));
										}
									}, null, groupUUID, userUUID, et.getText()
											.toString().trim());
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			builder.show();
			break;
		case R.id.personal:
			// Opens the profile screen with isMemberAdmin under the "sameGroup" key, plus the
			// name, id and userUrl, then closes this dialog.
			Intent intent = new Intent(getActivity(),
					FriendsDetailActivity_.class);
			intent.putExtra("sameGroup", isMemberAdmin);
			intent.putExtra("userName", userName);
			intent.putExtra("userUUID", userUUID);
			intent.putExtra("userUrl", userUrl);
			startActivity(intent);
			dismissAllowingStateLoss();
			break;
		case R.id.personal_chat:
			// Fetches the member's info, then reads it from the UserQManager singleton's
			// mUserInfoResponse rather than from the JSON passed in. If that field is null nothing
			// happens, and this dialog stays open on every path.
			UserQManager.getInstance().getUserInfo(
					getChildFragmentManager(),userUUID,
					new SuccessListener() {
						@Override
						public void onSuccess(JSONObject response) {
							UserInfoEntry entry = UserQManager.getInstance().mUserInfoResponse;
							if(entry !=null){
								ChatUserInfo chatUserInfo=new ChatUserInfo();
								chatUserInfo.setId(entry.getUserNumber());
								chatUserInfo.setAvatar(entry.getIcon());
								chatUserInfo.setNickname(entry.getName());
								// The contact is saved before the chat opens, keyed by the user
								// number that is also passed as USER_ID.
								HXSDKHelper.getInstance().saveContact(chatUserInfo);
								Intent intent = new Intent(MainApplication.getInstance(), ChatActivity_.class);
								intent.putExtra("CHAT_TYPE", 1);
								intent.putExtra("USER_ID", chatUserInfo.getId());
								intent.putExtra("USER_NAME",chatUserInfo.getNickname());
								startActivity(intent);
							}
						}
					},
					new FailListener() {
						@Override
						public void onFail(int code, JSONObject response) {
							ToastUtils.showToast("获取信息失败", Toast.LENGTH_SHORT);
						}
					},false);
			break;
		case R.id.cancel:
			dismissAllowingStateLoss();
			break;
		case R.id.set_admin:
			// A member who is not a manager is saved as one, and a manager is cancelled. Neither
			// request passes a failure listener.
			if (!isManager) {
				RunGroupManager.getInstance().saveGroupManager(getFragmentManager(),
						new SuccessListener() {
							@Override
							public void onSuccess(JSONObject response) {
								dismissAllowingStateLoss();
								ToastUtils.showToast("设为管理员成功",
										Toast.LENGTH_SHORT);
								EventBus.getDefault().post(
										new EventRefreshMember(true));
							}
						}, null, groupUUID, userUUID);
			} else {
				RunGroupQManager.getInstance().cancelGroupManager(null,
						new SuccessListener() {
							@Override
							public void onSuccess(JSONObject response) {
								dismissAllowingStateLoss();
								ToastUtils.showToast("取消管理员成功",
										Toast.LENGTH_SHORT);
								EventBus.getDefault().post(
										new EventRefreshMember(true));
							}
						}, null, groupUUID, userUUID);
			}
			break;
		default:
			break;
		}
	}

}
