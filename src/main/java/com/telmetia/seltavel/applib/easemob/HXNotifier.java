/*
 * Keeps one system notification that sums up the chat messages received since the last reset. init
 * must run before onNewMsg or reset, because both use the context and NotificationManager it
 * saves. A provider must also be set before the first message, since onNewMsg calls it without a
 * null check. Each message from a group that is not muted raises the shared counters. The provider
 * then supplies the title, text, icon and launch intent, and app defaults replace a null or 0.
 * Every post reuses one id, so it replaces the previous notification.
 */
package com.telmetia.seltavel.applib.easemob;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 新消息的系统通知。屏蔽了消息提醒的群组不通知；reset 清除通知和计数。
 */
public class HXNotifier {
    /**
     * The same id serves notify, cancel and the PendingIntent request code, so reset cancels
     * exactly what onNewMsg posted.
     */
    private static final int NOTIFY_ID = 365;
    private static final String CHANNEL_ID = "chat_message";

    protected Context appContext;
    protected NotificationManager notificationManager;
    protected HXNotificationInfoProvider notificationInfoProvider;
    private List<String> notNotifyGroups;
    /**
     * 上次 reset 以来通知过的消息数和发送人
     */
    private int notificationNum = 0;
    /**
     * Holds each sender once: messages from A, A and B give a size of 2 while notificationNum is
     * 3.
     */
    private final Set<String> fromUsers = new HashSet<>();

    public void init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    public void setNotNotifyGroups(List<String> groups) {
        notNotifyGroups = groups;
    }

    public List<String> getNotNotifyGroups() {
        return notNotifyGroups;
    }

    public synchronized void onNewMsg(EMMessage message) {
        // Only group chats are muted, by matching the message's getTo() against the list. The list
        // is held by reference, so later changes to it take effect.
        if (message.getChatType() == EMMessage.ChatType.GroupChat && notNotifyGroups != null
                && notNotifyGroups.contains(message.getTo())) {
            return;
        }
        notificationNum++;
        fromUsers.add(message.getFrom());

        String title = notificationInfoProvider.getTitle(message);
        if (title == null) {
            title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        }
        String text = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);
        if (text == null) {
            // With the counts above, the default text reports 2 contacts and 3 messages.
            text = fromUsers.size() + "个联系人，发来" + notificationNum + "条消息";
        }
        int smallIcon = notificationInfoProvider.getSmallIcon(message);
        if (smallIcon == 0) {
            smallIcon = appContext.getApplicationInfo().icon;
        }
        // FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent and swaps in
        // the latest message's launch intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID,
                notificationInfoProvider.getLaunchIntent(message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(notificationInfoProvider.getDisplayedText(message))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Auto-cancel removes the notification on tap but leaves the counters as they are; only
        // reset sets them back to zero.
        notificationManager.notify(NOTIFY_ID, notification);
    }

    public synchronized void reset() {
        notificationNum = 0;
        fromUsers.clear();
        notificationManager.cancel(NOTIFY_ID);
    }

    /**
     * 通知的内容由使用者提供；返回null或0时使用默认内容
     */
    public interface HXNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }
}
