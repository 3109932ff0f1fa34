/*
 * Inflates a message list and an input area into a vertical LinearLayout and ties them to a
 * chat-room conversation from the chat SDK. init stores the room id, and refreshSelectLast
 * rebuilds the adapter from that conversation on the UI thread. Item clicks look up the message at
 * the same position in the conversation. Sends and input hiding go out through
 * MessageViewListener. Both refresh and item clicks use chatroomId, which only init sets.
 */
package com.telmetia.seltavel.ui.view.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.live.MessageListAdapter;

/**
 * 直播间的聊天消息：上面是聊天室会话里的消息列表，下面是默认隐藏的输入框和发送按钮。
 */
public class RoomMessagesView extends LinearLayout {

    public interface MessageViewListener {
        /** 点了发送，content 是输入的非空文字 */
        void onMessageSend(String content);

        void onItemClickListener(EMMessage message);

        /** 输入框收起，底部栏该显示回来 */
        void onHiderBottomBar();
    }

    private final ListView listView;
    private final View inputLayout;
    private final EditText inputView;
    private final View sendView;
    private String chatroomId;
    private MessageViewListener messageViewListener;

    public RoomMessagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_room_messages, this);
        listView = (ListView) findViewById(R.id.room_message_list);
        inputLayout = findViewById(R.id.room_input_layout);
        inputView = (EditText) findViewById(R.id.room_input);
        sendView = findViewById(R.id.room_send);
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means whitespace-only input is ignored, and the listener gets the
                // trimmed text.
                String content = inputView.getText().toString().trim();
                if (messageViewListener != null && content.length() > 0) {
                    messageViewListener.onMessageSend(content);
                    // The field is cleared only after a send was handed off; with no listener set,
                    // the typed text stays.
                    inputView.setText("");
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (messageViewListener != null) {
                    // The click position indexes the conversation's full message list, so it
                    // matches only while the adapter shows those messages one row each, in the
                    // same order.
                    messageViewListener.onItemClickListener(EMChatManager.getInstance()
                            .getConversation(chatroomId).getAllMessages().get(position));
                }
            }
        });
    }

    /**
     * 绑定聊天室并显示它已有的消息
     */
    public void init(String chatroomId) {
        this.chatroomId = chatroomId;
        refreshSelectLast();
    }

    public void setMessageViewListener(MessageViewListener listener) {
        messageViewListener = listener;
    }

    /**
     * 重新读取聊天室的消息并滚到最后一条。消息回调可能不在主线程，所以放到主线程做。
     */
    public void refreshSelectLast() {
        // post runs the block later on the view's UI thread, so this may be called from any
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                // A new adapter each time reads the whole conversation again instead of appending
                // to the old one.
                MessageListAdapter adapter = new MessageListAdapter(getContext(),
                        EMChatManager.getInstance().getConversation(chatroomId));
                listView.setAdapter(adapter);
                // count - 1 is the last row, so the list scrolls to the newest message.
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    /**
     * 显示或收起输入框；收起时通知显示底部栏
     */
    public void setShowInputView(boolean show) {
        // GONE also frees the input's space in the layout.
        inputLayout.setVisibility(show ? VISIBLE : GONE);
        if (!show && messageViewListener != null) {
            messageViewListener.onHiderBottomBar();
        }
    }

    public EditText getInputView() {
        return inputView;
    }

    public View getSendView() {
        return sendView;
    }
}
