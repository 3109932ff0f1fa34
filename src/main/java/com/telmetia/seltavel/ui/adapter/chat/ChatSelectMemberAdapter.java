/*
 * Binds selectable users to rows showing an avatar, a nickname and a check icon. The adapter only
 * displays each user's selected flag and never changes it, so whoever toggles the flag must
 * refresh the list.
 */
package com.telmetia.seltavel.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.chat.ChatSelectUser;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

/**
 * 选择群聊成员：头像、昵称和选中状态（点击时由使用者切换状态图标）
 */
public class ChatSelectMemberAdapter extends BaseListAdapter<ChatSelectMemberAdapter.ViewHolder, ChatSelectUser> {

    public ChatSelectMemberAdapter(Context context) {
        super(context, R.layout.chat_select_member_item);
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        ChatSelectUser user = getItem(position);
        viewHolder.name.setText(user.getNickname());
        ImageLoader.getInstance().displayImage(user.getAvatar(), viewHolder.avatar);
        // The icon is set in both states because a recycled row would otherwise keep the previous
        // user's check mark.
        viewHolder.state.setImageResource(user.isSelected() ? R.drawable.icon_selecte_pressed : R.drawable.icon_selecte);
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.select_chat_member_avatar);
        viewHolder.name = (TextView) convertView.findViewById(R.id.select_chat_member_name);
        viewHolder.state = (ImageView) convertView.findViewById(R.id.select_chat_member_state);
        return viewHolder;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView state;
    }
}
