/*
 * Lists the messages of one chat-room conversation as name-and-text rows in layout_room_msgs_item.
 * The constructor copies the conversation's messages into an array and marks them all read.
 * getCount and setViewHodler read only that array, which is filled once in the constructor. Each
 * row prefixes the sender's userName attribute and renders the body with emoji spans built by
 * SmileUtils.
 */
package com.telmetia.seltavel.ui.adapter.live;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.SmileUtils;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter<MessageListAdapter.ViewHolder, EMConversation> {
    private Context context;
    private List<EMMessage> allEMessageList;
    /**
     * Array of the conversation's messages taken at construction; stays null if getAllMessages
     * returned null.
     */
    EMMessage[] messages=null;

    public MessageListAdapter(Context context,EMConversation conversation) {
        super(context, R.layout.layout_room_msgs_item);
        this.context=context;
        allEMessageList = conversation.getAllMessages();
        // Marking read happens at construction, so creating the adapter clears the conversation's
        // unread state.
        conversation.markAllMessagesAsRead();

        if(allEMessageList != null){
            messages = allEMessageList.toArray(new EMMessage[0]);
        }

    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder=new ViewHolder();
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.content = (TextView)convertView.findViewById(R.id.content);

        return viewHolder;
    }

    @Override
    public void setViewHodler(final ViewHolder viewHolder, final int position) {
        EMMessage message = messages[position];
        // Every message is cast to TextMessageBody, so the list expects only text messages.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        Spannable span = SmileUtils.getSmiledText(context, txtBody.getMessage());
        try {
            // Only "chat" and "tip" messages are filled in; other types and those with a null userName
            // keep whatever a recycled row showed.
            if(message.getStringAttribute("type") != null && message.getStringAttribute("type").equals("chat")) {
                // Chat messages use text_white for the body and tips use live_text_color. The name
                // gets a trailing colon, so a userName of "abc" shows as "abc:".
                viewHolder.content.setTextColor(context.getResources().getColor(R.color.text_white));
                if (message.getStringAttribute("userName") != null) {
                    viewHolder.name.setText(message.getStringAttribute("userName") + ":");
                    viewHolder.content.setText(span, TextView.BufferType.SPANNABLE);
                }
            }else if(message.getStringAttribute("type") != null && message.getStringAttribute("type").equals("tip")){
                viewHolder.content.setTextColor(context.getResources().getColor(R.color.live_text_color));
                if (message.getStringAttribute("userName") != null) {
                    viewHolder.name.setText(message.getStringAttribute("userName") + ":");
                    viewHolder.content.setText(span, TextView.BufferType.SPANNABLE);
                }
            }

        } catch (EaseMobException e) {
            // An attribute read that throws EaseMobException clears both fields, so the row shows
            // nothing rather than an earlier message.
            e.printStackTrace();
            viewHolder.name.setText("");
            viewHolder.content.setText("");
        }

    }


    static class ViewHolder{
        TextView name;
        TextView content;

    }
}
