/*
 * Shows which third-party accounts (QQ, WeChat, phone number) are linked to the current user and
 * lets the user link or unlink each one. On view setup it fetches the linked types, then posts
 * codes to a handler that repaints each row and flips its flag. QQ and WeChat taps go through
 * ShareSDK authorization, whose callbacks send the platform id to the server. Phone linking opens
 * the register screen and is confirmed later by an EventBind on the EventBus. Unlinking asks for
 * confirmation first. Every visual change runs through the handler, which ignores messages once
 * the fragment is detached.
 */
package com.telmetia.seltavel.ui.fragment.binding;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.MessageResponse;
import com.telmetia.seltavel.bean.querybean.user.BindingAccount;
import com.telmetia.seltavel.bean.querybean.user.SocialAccountTypes;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.activity.register.RegisterActivity_;
import com.telmetia.seltavel.ui.event.EventBind;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
@EFragment(R.layout.binding_account_fragment)
public class BindingFragment extends Fragment implements PlatformActionListener {
	@ViewById(R.id.binding_QQ)
	RelativeLayout bindingQQ;

	@ViewById(R.id.binding_wechat)
	RelativeLayout bindingWechat;

	@ViewById(R.id.binding_phone)
	RelativeLayout bindingPhone;

	@ViewById(R.id.binding_QQ_ic)
	TextView QQ_ic;

	@ViewById(R.id.binding_QQ_in)
	TextView QQ_in;

	@ViewById(R.id.binding_wechat_ic)
	TextView wechat_ic;

	@ViewById(R.id.binding_wechat_in)
	TextView wechat_in;

	@ViewById(R.id.binding_phone_ic)
	TextView phone_ic;

	@ViewById(R.id.binding_phone_in)
	TextView phone_in;
	
	/**
	 * These strings are compared with SocialAccountTypes.toString(), sent to the server as the
	 * account type, and carried in message code 4 to pick the row to reset.
	 */
	String Qq = "QQ";
	String WECHAT = "WECHAT";
	String MOBILEPHONENUMBER = "MOBILEPHONENUMBER";

	List<SocialAccountTypes> types;

	/**
	 * Stays false until the bound-account list has been applied, so taps before then do nothing.
	 */
	boolean clicked = false;
	/**
	 * True means the row is unlinked and a tap starts linking. False means it is linked and a tap
	 * unlinks. Codes 1, 2 and 3 set the matching flag to false, and code 4 sets it back to true.
	 */
	boolean qqBinding = true;
	boolean wechatBinding = true;
	boolean phoneBinding = true;

	/**
	 * Message codes: 0 is a success toast; 1, 2 and 3 mark QQ, WeChat and phone as linked; 4
	 * resets the row named by msg.obj to unlinked; 5 re-enables the QQ and WeChat rows after an
	 * authorization error.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Views and resources may no longer be usable once the fragment is detached, so late
			// messages are dropped.
			if (isAdded()) {
				if (msg.what == 1) {
					Drawable qqHighlighted = MainApplication.getInstance().getResources()
							.getDrawable(R.drawable.icon_qq_highlighted);
					// setCompoundDrawables draws nothing without bounds, so each drawable is sized
					// to its intrinsic minimum first.
					qqHighlighted.setBounds(0, 0, qqHighlighted.getMinimumWidth(), qqHighlighted.getMinimumHeight());
					QQ_ic.setCompoundDrawables(qqHighlighted, null, null, null);
					QQ_in.setText(R.string.removeBinding);
					QQ_in.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_register_hint));
					qqBinding = false;
				} else if (msg.what == 2) {
					Drawable wechatHighlighted = MainApplication.getInstance().getResources()
							.getDrawable(R.drawable.icon_weixin_highlighted);
					wechatHighlighted.setBounds(0, 0, wechatHighlighted.getMinimumWidth(), wechatHighlighted.getMinimumHeight());
					wechat_ic.setCompoundDrawables(wechatHighlighted, null, null, null);
					wechat_in.setText(R.string.removeBinding);
					wechat_in.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_register_hint));
					wechatBinding = false;
				} else if (msg.what == 0) {
					if (getActivity() != null)
						Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 4) {
					String type = (String) msg.obj;
					if (type.equals(Qq)) {
						Drawable qqNormal = MainApplication.getInstance().getResources().getDrawable(R.drawable.icon_qq_normal);
						qqNormal.setBounds(0, 0, qqNormal.getMinimumWidth(), qqNormal.getMinimumHeight());
						QQ_ic.setCompoundDrawables(qqNormal, null, null, null);
						QQ_in.setText(R.string.goBinding);
						QQ_in.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_red));
						qqBinding = true;
					} else if (type.equals(WECHAT)) {
						Drawable wechatNormal = MainApplication.getInstance().getResources().getDrawable(R.drawable.icon_weixin_normal);
						wechatNormal.setBounds(0, 0, wechatNormal.getMinimumWidth(), wechatNormal.getMinimumHeight());
						wechat_ic.setCompoundDrawables(wechatNormal, null, null, null);
						wechat_in.setText(R.string.goBinding);
						wechat_in.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_red));
						wechatBinding = true;
					} else if (type.equals(MOBILEPHONENUMBER)) {
						Drawable phoneNormal = MainApplication.getInstance().getResources().getDrawable(R.drawable.icon_phone_normal);
						phoneNormal.setBounds(0, 0, phoneNormal.getMinimumWidth(), phoneNormal.getMinimumHeight());
						phone_ic.setCompoundDrawables(phoneNormal, null, null, null);
						phone_in.setText(R.string.goBinding);
						phone_in.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_red));
						phoneBinding = true;
					}
				} else if (msg.what == 3) {
					Drawable phoneHighlighted = MainApplication.getInstance().getResources()
							.getDrawable(R.drawable.icon_phone_highlighted);
					phoneHighlighted.setBounds(0, 0, phoneHighlighted.getMinimumWidth(), phoneHighlighted.getMinimumHeight());
					phone_ic.setCompoundDrawables(phoneHighlighted, null, null, null);
					phone_in.setText(R.string.removeBinding);
					phone_in.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_register_hint));
					phoneBinding = false;
				} else if (msg.what == 5) {
					bindingQQ.setClickable(true);
					bindingWechat.setClickable(true);
					Toast.makeText(getActivity(), "绑定失败，请使用其他方式", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@AfterViews
	void init() {
		((BaseFragmentActivity) getActivity()).setActionBarTitle("账号绑定");
		// The guard keeps the fragment from being registered twice if the views are set up again.
		// onDestroy removes the registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// If this request fails the user is told, and clicked stays false so the three rows don't
		// act on the default flags.
		UserQManager.getInstance().getBindingAccount(null, new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				types = UserQManager.getInstance().mBindingAccountTypes;
				initDate();
			}
		}, new SeltaVelJsonRequest.FailListener() {

			@Override
			public void onFail(int respond, JSONObject jsonObject) {
				ToastUtils.showToast("获取绑定信息失败，请稍后重试", Toast.LENGTH_SHORT);
			}
		}, UserManager.getInstance().getUser().getUserUUID());
	}

	private void initDate() {
		// Each returned type repaints its row. Unknown types are skipped, and an empty list leaves
		// all three rows in the unlinked state. For example, [QQ, MOBILEPHONENUMBER] posts codes 1
		// and 3, so qqBinding and phoneBinding become false while wechatBinding stays true.
		for (SocialAccountTypes type : types) {
			if (type.toString().equals(Qq)) {
				Log.v("test", "qq");
				handler.sendEmptyMessage(1);
			} else if (type.toString().equals(WECHAT)) {
				Log.v("test", "wechat");
				handler.sendEmptyMessage(2);
			} else if (type.toString().equals(MOBILEPHONENUMBER)) {
				Log.v("test", "mobile");
				handler.sendEmptyMessage(3);
			}
		}
		clicked = true;
	}

	@Click({ R.id.binding_QQ, R.id.binding_wechat, R.id.binding_phone })
	void onClick(View v) {
		Log.v("test", "4 clicked:" + clicked + " wechatBinding:" + wechatBinding + " qqBinding:" + qqBinding + " phoneBinding:"
				+ phoneBinding);
		if (!clicked) {
			return;
		} else {
			switch (v.getId()) {
			case R.id.binding_QQ:
				// The row is disabled while authorization is pending. onComplete, onCancel, an
				// error (code 5) or removeBinding turns it back on.
				bindingQQ.setClickable(false);
				Log.v("test", "binding_QQ:");
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				if (qqBinding) {
					authorize(qq);
				} else {
					qq.removeAccount();
					removeBinding(Qq);
				}
				break;
			case R.id.binding_wechat:
				bindingWechat.setClickable(false);
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				// Without the WeChat client, authorization cannot start, so the row is re-enabled
				// right away.
				if (wechat.isClientValid()) {
					if (wechatBinding) {
						authorize(wechat);
					} else {
						wechat.removeAccount();
						removeBinding(WECHAT);
					}
				} else {
					bindingWechat.setClickable(true);
					ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.binding_phone:
				// Phone linking happens in RegisterActivity_. Its success comes back as an
				// EventBind handled by onEventMainThread, not through this method.
				if (phoneBinding) {
					Intent toPhone = new Intent(getActivity(), RegisterActivity_.class);
					toPhone.putExtra("isBinding", true);
					startActivity(toPhone);
				} else {
					removeBinding(MOBILEPHONENUMBER);
				}
				break;
			}
		}
	}

	/**
	 * showUser triggers authorization and a user-info fetch, and the result arrives in onComplete,
	 * onCancel or onError on this fragment.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform plat, int arg1) {
		// Both rows are re-enabled because the listener does not track which platform was
		// cancelled.
		bindingQQ.setClickable(true);
		bindingWechat.setClickable(true);
		ToastUtils.showToast(plat.getName() + "绑定被取消", Toast.LENGTH_SHORT);
	}

	@Override
	public void onComplete(Platform plat, int arg1, HashMap<String, Object> paraHashMap) {
		Log.v("test", "plat " + plat.getName());
		// QQ is linked by the user id stored in the platform's database, and WeChat by the unionid
		// field of the returned user data.
		if (plat instanceof QQ) {
			bindingQQ.setClickable(true);
			bindingAccount(Qq, plat.getDb().getUserId());
		} else if (plat instanceof Wechat) {
			bindingWechat.setClickable(true);
			bindingAccount(WECHAT, String.valueOf(paraHashMap.get("unionid")));// 第三方账户的唯一标识
		}
		// Clears the platform's stored authorization after its id has been read, so the next link
		// attempt authorizes again.
		plat.removeAccount();
	}

	private void bindingAccount(final String type, String id) {
		Log.v("test", "type" + type);
		final BindingAccount bindingAccount = new BindingAccount();
		bindingAccount.setSocialAccountType(type);
		bindingAccount.setSocialAccountId(id);
		// The second argument is 1 here and 2 in removeBinding. On success the toast comes first,
		// then the row repaint.
		UserQManager.getInstance().bindingThirdPartyAccount(null, 1, new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				handler.sendEmptyMessage(0);
				if (type.equals(Qq)) {
					handler.sendEmptyMessage(1);
				}

				else if (type.equals(WECHAT)) {
					handler.sendEmptyMessage(2);
				}
			}
		}, new SeltaVelJsonRequest.FailListener() {

			@Override
			public void onFail(int respond, JSONObject jsonObject) {
				Gson gson = new Gson();
				// The failure body is parsed as a MessageResponse, and its message is shown as the
				// toast text.
				MessageResponse messageResponse = gson.fromJson(jsonObject.toString(), MessageResponse.class);
				Toast.makeText(getActivity(), messageResponse.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}, bindingAccount, UserManager.getInstance().getUser().getUserUUID());
	}

	private void removeBinding(final String type) {
		Log.v("test", "retype " + type);
		// Clicking the row disabled it, so it is re-enabled before the dialog, whether or not the
		// user confirms.
		bindingQQ.setClickable(true);
		bindingWechat.setClickable(true);
		final BindingAccount bindingAccount = new BindingAccount();
		// Only the type is set. No account id is sent for an unlink.
		bindingAccount.setSocialAccountType(type);
		// The negative button carries the confirm label and runs the unlink request, while the
		// positive button carries the cancel label and only closes the dialog.
		new AlertDialog.Builder(getActivity()).setTitle("确定取消绑定？").setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				UserQManager.getInstance().bindingThirdPartyAccount(null, 2, new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						Message msg = new Message();
						msg.what = 4;
						// The type travels in msg.obj, so the handler's code 4 knows which of the
						// three rows to reset.
						msg.obj = type;
						handler.sendMessage(msg);
					}
				}, new SeltaVelJsonRequest.FailListener() {

					@Override
					public void onFail(int respond, JSONObject jsonObject) {
						Gson gson = new Gson();
						MessageResponse messageResponse = gson.fromJson(jsonObject.toString(), MessageResponse.class);
						Toast.makeText(getActivity(), messageResponse.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}, bindingAccount, UserManager.getInstance().getUser().getUserUUID());
				dialog.dismiss();
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// onError re-enables the rows through the handler (code 5), so the toast and clickable
		// changes run on the handler's looper.
		handler.sendEmptyMessage(5);
	}

	/**
	 * Posted when phone linking finishes in RegisterActivity_: a success toast, then the phone row
	 * marked as linked.
	 */
	public void onEventMainThread(EventBind eventBind) {
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
