package com.telmetia.seltavel.ui.adapter.chat;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.ChatUserUtils;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.SmileUtils;

import java.util.Date;

/**
 * Binds one EMGroup per row; avatars, unread count and last message come from the chat manager,
 * not from the listed item.
 */
public class EMGroupAdapter2 extends BaseListAdapter<EMGroupAdapter2.ViewHolder, EMGroup> {

	Context context;
	
	public EMGroupAdapter2(Context context) {
		super(context, R.layout.group_chat_emgroup_item);
		this.context = context;
	}
	
	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		EMGroup groupItme = getItem(position);
		viewHolder.groupNameView.setText(groupItme.getGroupName());
		
		// Avatars come from the group as held by EMGroupManager, looked up by id, rather than the
		// listed item; a null result here would throw.
		EMGroup group = EMGroupManager.getInstance().getGroup(groupItme.getGroupId());
		if(group.getMembers() != null){
			// At most four member avatars fill the four fixed slots; groups with fewer members
			// leave the remaining slots untouched.
			for(int i = 0;i < 4 && (i < group.getMembers().size());i++){
				ChatUserInfo member = ChatUserUtils.getUserInfo(group.getMembers().get(i));
				ImageView imageview = null;
				if(i == 0){
					imageview = (ImageView) viewHolder.groupAvatar.findViewById(R.id.group_avatar_1);
				}else if(i == 1){
					imageview = (ImageView) viewHolder.groupAvatar.findViewById(R.id.group_avatar_2);
				}else if(i == 2){
					imageview = (ImageView) viewHolder.groupAvatar.findViewById(R.id.group_avatar_3);
				}else if(i == 3){
					imageview = (ImageView) viewHolder.groupAvatar.findViewById(R.id.group_avatar_4);
				}
				// A missing user info or avatar URL leaves that slot showing whatever a recycled
				// row last drew.
				if(imageview != null && member != null && member.getAvatar() != null){
					ImageLoader.getInstance().displayImage(member.getAvatar(), imageview);
				}
			}
		}
		
		// 未读消息
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(groupItme.getGroupId());
		
		if(conversation != null){
			int unReadCount = conversation.getUnreadMsgCount();
			// The badge is only made visible here, never hidden, so a recycled row keeps its old
			// badge when the count is zero.
			if(unReadCount > 0){
				viewHolder.unReadPointView.setText("" + unReadCount);
				viewHolder.unReadPointView.setVisibility(View.VISIBLE);
			}
			
			EMMessage lastMessage = conversation.getLastMessage();
			if (lastMessage != null) {
				// Only text, voice, image and location types set the preview; other types leave
				// the previous text in place while the date still updates.
				if (lastMessage.getType() == EMMessage.Type.TXT) {
					TextMessageBody txtBody = (TextMessageBody) lastMessage
							.getBody();
					
					// Text bodies go through SmileUtils so emoticon codes render as spans, hence
					// the SPANNABLE buffer type.
					Spannable span = SmileUtils.getSmiledText(context,
							txtBody.getMessage());
					// 设置内容
					viewHolder.groupLastMsgView.setText(span,
							TextView.BufferType.SPANNABLE);
					
				} else if (lastMessage.getType() == EMMessage.Type.VOICE) {
					viewHolder.groupLastMsgView.setText(lastMessage.getFrom()
							+ " 发送了一段语音");
				} else if (lastMessage.getType() == EMMessage.Type.IMAGE) {
					viewHolder.groupLastMsgView.setText(lastMessage.getFrom()
							+ " 发送了一张图片");
				} else if (lastMessage.getType() == EMMessage.Type.LOCATION) {
					viewHolder.groupLastMsgView.setText(lastMessage.getFrom()
							+ " 发送了一个位置");
				}
				viewHolder.groupLastMsgDateView.setText(DateUtils
						.getTimestampString(new Date(lastMessage.getMsgTime())));
			}
		}
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.groupAvatar = (RelativeLayout) convertView.findViewById(R.id.group_multie_avatar);
		viewHolder.unReadPointView = (TextView) convertView.findViewById(R.id.chat_group_unread_point);
		viewHolder.groupNameView = (TextView) convertView.findViewById(R.id.chat_group_name);
		viewHolder.groupLastMsgView = (TextView) convertView.findViewById(R.id.chat_group_last_msg);
		viewHolder.groupLastMsgDateView = (TextView) convertView.findViewById(R.id.chat_group_last_msg_date);
		viewHolder.groupNobell = (ImageView) convertView.findViewById(R.id.chat_group_nobell);
		return viewHolder;
	}

	static class ViewHolder{
		RelativeLayout groupAvatar;
		ImageView groupNobell;
		TextView unReadPointView;
        TextView groupNameView;
        TextView groupLastMsgView;
        TextView groupLastMsgDateView;
	}
}
