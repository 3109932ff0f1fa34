/*
 * Binds chat group members to rows that show an avatar and a nickname, loading each avatar from
 * its address through the shared image loader.
 */
package com.telmetia.seltavel.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

/**
 * 群聊侧边菜单中的群成员：头像和昵称
 */
public class ChatGroupMemberApapter extends BaseListAdapter<ChatGroupMemberApapter.ViewHolder, ChatUserInfo> {

    public ChatGroupMemberApapter(Context context) {
        super(context, R.layout.chat_group_member_item);
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        ChatUserInfo member = getItem(position);
        viewHolder.name.setText(member.getNickname());
        // The image is requested on every bind so that a recycled row shows this member's avatar
        // rather than the previous one.
        ImageLoader.getInstance().displayImage(member.getAvatar(), viewHolder.avatar);
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.chat_member_avatar);
        viewHolder.name = (TextView) convertView.findViewById(R.id.chat_member_name);
        return viewHolder;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
