/*
 * Lists a run group's chat groups by reusing EMConversionAdapter's holder, row binding and mute
 * check on the same row layout, so these rows match the conversation rows.
 */
package com.telmetia.seltavel.ui.adapter.chat;

import android.content.Context;
import android.view.View;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.chat.EMChatGroup;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

/**
 * 跑团内的群聊列表，每行与消息会话列表相同：群头像、群名、未读数、最后一条消息及时间
 */
public class EMGroupAdapter extends BaseListAdapter<EMConversionAdapter.ViewHolder, EMChatGroup> {

    private Context context;

    public EMGroupAdapter(Context context) {
        super(context, R.layout.group_chat_emgroup_item);
        this.context = context;
    }

    @Override
    public void setViewHodler(EMConversionAdapter.ViewHolder viewHolder, int position) {
        EMChatGroup group = getItem(position);
        String groupId = group.getEmGroup().getGroupId();
        // Every row is a group, so the mute check always runs. The conversation must be non-null
        // here because its unread count is read before bindRow.
        EMConversionAdapter.bindRow(context, viewHolder, group.getEmGroup().getGroupName(), group.getAvatars(),
                group.getConversation(), group.getConversation().getUnreadMsgCount(),
                EMConversionAdapter.isMuted(groupId));
    }

    @Override
    public EMConversionAdapter.ViewHolder initViewHodler(View convertView) {
        return EMConversionAdapter.createViewHolder(convertView);
    }
}
