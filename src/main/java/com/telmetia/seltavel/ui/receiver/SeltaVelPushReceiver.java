/*
 * Receives push-service callbacks; only a notification click leads anywhere, and the text-message
 * callback just logs. A click with action type 0 matches the notification's activity name against
 * PushEnum names and starts one screen in a new task. That screen is the notification-info action,
 * the main screen with a display extra, or the activity-detail screen with ids from the
 * custom-content JSON. It can also be the task-detail screen, after a decoded task is stored in
 * RunGroupManager. A name that matches no branch, or a detail type with empty custom content,
 * starts nothing.
 */
package com.telmetia.seltavel.ui.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.telmetia.seltavel.manager.FriendsManager;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.activity.task.TaskDetailActivity_;
import com.telmetia.seltavel.util.PushEnum;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送消息接受器，负责接收消息并实现跳转
 * */
public class SeltaVelPushReceiver extends XGPushBaseReceiver {
	@Override
	public void onNotifactionShowedResult(Context arg0, XGPushShowedResult msg) {
	}
 
	/**
	 * 信鸽推送点击消息响应事件
	 * */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		// 0 表示通知被点击
		if (message.getActionType() == 0L) {
			// 用户在通知栏点击后被打开的activity
			if (message.getActivityName().equals(PushEnum.FEEDUP.toString())
					|| message.getActivityName().equals(PushEnum.FEEDCOMMENT.toString())
					|| message.getActivityName().equals(PushEnum.GROUPNOTIFICATION.toString())) {
				// An implicit intent by action string, so it opens whichever activity declares
				// that action.
				Intent messageintent = new Intent(
						"com.telmetia.seltavel.ui.activity.rungroup.NOTIFICATION_INFO");
				messageintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(messageintent);
			} else if(message.getActivityName().equals(PushEnum.FRIENDS.toString())||
					message.getActivityName().equals(PushEnum.PHONEBOOK.toString())){
				//跳转到朋友列表
				Log.d("tjy","----FRIENDS=");
				FriendsManager.getInstance().setHaveNewFriend(true);
				Intent intent = new Intent(context, MainSeltavelActivity_.class);
				// The three main-screen branches differ only in display: friends here, then
				// rungroup, then activity; count is 1 in each.
				intent.putExtra("count",1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("display", "friends");
				context.startActivity(intent);
			}
			else if(message.getActivityName().equals(PushEnum.GROUPFEED.toString())||
					message.getActivityName().equals(PushEnum.RUN_GROUP_PK_LAUNCH.toString())||
					message.getActivityName().equals(PushEnum.RUN_GROUP_PK_ACCEPTED.toString())||
					message.getActivityName().equals(PushEnum.RUN_GROUP_PK_COMPLETED.toString())){
				//跑团页面
				Intent intent = new Intent(context, MainSeltavelActivity_.class);
				intent.putExtra("count",1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("display", "rungroup");
				context.startActivity(intent);
			}
			else if(message.getActivityName().equals(PushEnum.OFFICIALACTIVITY.toString())||
					message.getActivityName().equals(PushEnum.ACTIVITYDETAIL.toString())){
				//官方活动列表
				Intent intent = new Intent(context, MainSeltavelActivity_.class);
				intent.putExtra("count",1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("display", "activity");
				context.startActivity(intent);
			} else if (message.getActivityName().equals(PushEnum.ACTIVITY_CREATE.toString())
					||message.getActivityName().equals(PushEnum.ACTIVITY_UPDATE.toString())
					||message.getActivityName().equals(PushEnum.ACTIVITY_JOIN.toString())
					||message.getActivityName().equals(PushEnum.INFORMATION_CREATE.toString())
					||message.getActivityName().equals(PushEnum.INFORMATION_COMMENT.toString())
					||message.getActivityName().equals(PushEnum.INFORMATION_RECOMMENT.toString())
					||message.getActivityName().equals(PushEnum.ACTIVITY_REMIND.toString())
					||message.getActivityName().equals(PushEnum.ACTIVITY_INVITE_JOIN.toString())
					||message.getActivityName().equals(PushEnum.ONLINE_ACTIVITY_REMIND.toString())) {
				//跳转到活动详情页
				Intent intent = new Intent(context, ActivityDetailActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Null or empty custom content skips the launch, so the click opens nothing.
				if (message.getCustomContent() != null && message.getCustomContent().length() >0) {
					String activityId = null;
					String groupId = null;
					// getString throws when a key is missing, and ids set before the throw are
					// kept. E.g. content {"activityId":"7"} on a non-online type gives activityId
					// 7 and a null groupID, and the screen still starts.
					try {
						JSONObject jsonObject = new JSONObject(message.getCustomContent());
						activityId = jsonObject.getString("activityId");
						// Only ONLINE_ACTIVITY_REMIND reads no groupId; it marks the source as
						// ACTIVITY_ONLINE instead, so groupID goes out null.
						if (!message.getActivityName().equals(PushEnum.ONLINE_ACTIVITY_REMIND.toString())){
                            groupId = jsonObject.getString("groupId");
                        }else {
						    intent.putExtra("source", ActivityDetailActivity.ACTIVITY_ONLINE);
                        }
					}  catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("groupID", groupId);
					intent.putExtra("activityid", activityId);
					intent.putExtra("isDetail", true);
					context.startActivity(intent);
				}
			} else if (message.getActivityName().equals(PushEnum.TASKDETAIL.toString())){
				Intent intent = new Intent(context, TaskDetailActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (message.getCustomContent() != null && message.getCustomContent().length() >0) {
					Gson gson = new Gson();
					GroupTaskCommand groupTask = null;
					try {
						// The task arrives as the groupTaskCommand field of the custom content,
						// read as text and decoded by Gson into GroupTaskCommand.
						String task = new JSONObject(message.getCustomContent()).getString("groupTaskCommand");
						groupTask = gson.fromJson(task, GroupTaskCommand.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If the field is missing or decoding yields null, nothing is launched.
					if (groupTask != null) {
						// The full task is stored on the manager before launch; the intent itself
						// carries only the group id and isPush.
						RunGroupManager.getInstance().setGroupTask(groupTask);
						intent.putExtra("groupID", groupTask.getGroupId());
						intent.putExtra("isPush", true);
						context.startActivity(intent);
					}
				}
			}
		}
	}
	
	

	/**
	 * Registration and tag results are ignored.
	 */
	@Override
	public void onRegisterResult(Context arg0, int arg1,
			XGPushRegisterResult arg2) {

	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Pass-through messages are only logged; nothing is shown or started.
		Log.d("tjy","----onTextMessage----CustomContent="+message.getCustomContent()+"---------Content="+message.getContent());
	}

	/**
	 * 注销
	 * */
	@Override
	public void onUnregisterResult(Context arg0, int arg1) {

	}

}
