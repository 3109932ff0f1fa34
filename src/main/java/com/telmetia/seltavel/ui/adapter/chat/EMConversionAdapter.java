/*
 * Binds message conversations of three kinds (run notifications, group chats and one-to-one chats)
 * to a shared row layout. setViewHodler picks the unread count and the mute flag for the contact
 * type, then hands everything to bindRow. createViewHolder, bindRow and isMuted are package-level
 * statics, so EMGroupAdapter draws its rows the same way with the same layout.
 */
package com.telmetia.seltavel.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.EMContact;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.SmileUtils;

import java.util.Date;
import java.util.List;

/**
 * 消息会话列表：约跑通知、群聊和单聊。每行显示头像、名称、未读数、最后一条消息及时间，
 * 屏蔽了消息提醒的群聊显示免打扰图标。
 */
public class EMConversionAdapter extends BaseListAdapter<EMConversionAdapter.ViewHolder, EMContact> {

    private Context context;

    public EMConversionAdapter(Context context) {
        super(context, R.layout.group_chat_emgroup_item);
        this.context = context;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        EMContact contact = getItem(position);
        // 约跑通知没有会话，未读数由服务器给出
        int unreadCount = contact.getType() == EMContact.NOTIFICATION
                ? contact.getUnreadMsgCount() : contact.getEmConversation().getUnreadMsgCount();
        // bindRow accepts a null conversation and then clears the last-message fields. Only group
        // contacts are checked against the mute list, so other types never show the muted icon.
        bindRow(context, viewHolder, contact.getName(), contact.getAvatars(), contact.getEmConversation(),
                unreadCount, contact.getType() == EMContact.GROUP && isMuted(contact.getEasemobId()));
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        return createViewHolder(convertView);
    }

    static boolean isMuted(String emGroupId) {
        // A null list from the helper means no muted groups, so the method returns false.
        List<String> notNotifyGroups = HXSDKHelper.getInstance().getNotNotifyGroups();
        return notNotifyGroups != null && notNotifyGroups.contains(emGroupId);
    }

    static ViewHolder createViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        // Exactly four avatar slots exist, which caps how many avatars a row can show.
        viewHolder.avatars = new ImageView[]{
                (ImageView) convertView.findViewById(R.id.group_avatar_1),
                (ImageView) convertView.findViewById(R.id.group_avatar_2),
                (ImageView) convertView.findViewById(R.id.group_avatar_3),
                (ImageView) convertView.findViewById(R.id.group_avatar_4)};
        viewHolder.unReadPointView = (TextView) convertView.findViewById(R.id.chat_group_unread_point);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.chat_group_name);
        viewHolder.lastMsgView = (TextView) convertView.findViewById(R.id.chat_group_last_msg);
        viewHolder.lastMsgDateView = (TextView) convertView.findViewById(R.id.chat_group_last_msg_date);
        viewHolder.nobell = (ImageView) convertView.findViewById(R.id.chat_group_nobell);
        return viewHolder;
    }

    /**
     * 头像最多四个；会话为空时不显示最后一条消息
     */
    static void bindRow(Context context, ViewHolder viewHolder, String name, String[] avatars,
                        EMConversation conversation, int unreadCount, boolean muted) {
        viewHolder.nameView.setText(name);
        // Example: with two avatars, slots 0 and 1 show them and slots 2 and 3 are hidden. A null
        // array hides all four slots, and avatars past the fourth are ignored.
        for (int i = 0; i < viewHolder.avatars.length; i++) {
            if (avatars != null && i < avatars.length) {
                viewHolder.avatars[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(avatars[i], viewHolder.avatars[i]);
            } else {
                viewHolder.avatars[i].setVisibility(View.GONE);
            }
        }
        if (unreadCount > 0) {
            // Concatenating with an empty string turns the count into text; passing the int
            // directly would be read as a string resource ID.
            viewHolder.unReadPointView.setText("" + unreadCount);
            viewHolder.unReadPointView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unReadPointView.setVisibility(View.GONE);
        }
        EMMessage lastMessage = conversation == null ? null : conversation.getLastMessage();
        if (lastMessage != null) {
            // Only text messages show a preview, run through SmileUtils so that emoji codes become
            // spans. Other message types show an empty preview but still show the time.
            if (lastMessage.getType() == EMMessage.Type.TXT) {
                viewHolder.lastMsgView.setText(SmileUtils.getSmiledText(context,
                        ((TextMessageBody) lastMessage.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
            } else {
                viewHolder.lastMsgView.setText("");
            }
            viewHolder.lastMsgDateView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        } else {
            // Both fields are cleared rather than left alone because the row may be a recycled one
            // still showing another conversation.
            viewHolder.lastMsgView.setText("");
            viewHolder.lastMsgDateView.setText("");
        }
        viewHolder.nobell.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder {
        ImageView[] avatars;
        TextView unReadPointView;
        TextView nameView;
        TextView lastMsgView;
        TextView lastMsgDateView;
        ImageView nobell;
    }
}
