/*
 * Renders a list of run-group notifications and sends taps on them to the screens they concern.
 * The row binder splits each message on '#' into a styled string. It then switches on the
 * notification type to pick the avatar, show an accept button, an extra note or a tag, and attach
 * click handlers. The handlers for profiles, feeds, groups and activities mark the entry read
 * locally, open a detail screen, report the read to the server and redraw the list. Group and feed
 * screens open only after a detail request succeeds, and they read the result that the query
 * manager keeps.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.DetailFeedEntry;
import com.telmetia.seltavel.bean.querybean.feed.FeedEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.bean.querybean.group.NotificationEntry;
import com.telmetia.seltavel.bean.querybean.sign.MyRecordEntry;
import com.telmetia.seltavel.manager.FriendsManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.FailListener;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.SuccessListener;
import com.telmetia.seltavel.querymanager.FeedQManager;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.activity.pk.PKListDetailActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.FeedDetailActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignDynamicCommentActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshNotification;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Adapter over NotificationEntry items using the ViewHolder below. getItem, getCount and the
 * mContext used by several navigation methods come from the base class, since this class declares
 * none of them.
 */
public class NotificationAdapter extends BaseListAdapter<NotificationAdapter.ViewHolder, NotificationEntry> {
    /**
     * Caches a row's child views. initViewHodler looks them up once per inflated row, and
     * setViewHodler reuses them on every bind.
     */
    static class ViewHolder {
        ImageView icon;
        TextView notification;
        TextView time;
        Button accept;
        ImageView read;
        LinearLayout item;
        TextView mess;
        TextView tagView;
    }

    /**
     * Passed to FriendsManager when an accept button approves an invitation.
     */
    FragmentManager mfm;
    /**
     * Used to start profile screens from icon clicks and from goToPersonal; the other navigation
     * methods use the inherited mContext.
     */
    private Context context;

    /**
     * Rows are inflated from run_group_notification_item by the base class; fm and context are
     * kept for the click handlers below.
     */
    public NotificationAdapter(Context context, FragmentManager fm) {
        super(context, R.layout.run_group_notification_item);
        this.mfm = fm;
        this.context = context;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.notification = (TextView) convertView.findViewById(R.id.notification);
        viewHolder.time = (TextView) convertView.findViewById(R.id.time);
        viewHolder.accept = (Button) convertView.findViewById(R.id.accept);
        viewHolder.read = (ImageView) convertView.findViewById(R.id.read);
        // The whole row; its click handler, when a branch sets one, opens the detail screen for
        // the notification.
        viewHolder.item = (LinearLayout) convertView.findViewById(R.id.notification_layout);
        viewHolder.mess = (TextView) convertView.findViewById(R.id.mess);
        viewHolder.tagView = (TextView) convertView.findViewById(R.id.tagView);
        return viewHolder;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds of row: 0 for plain notifications and 1 for those that need the user to act,
        // matching what getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to type 0 without calling getItem.
        if (position >= 0 && position < getCount()) {
            int type = 0;
            final NotificationEntry userNotificationCommand = getItem(position);
            // Type 1 covers a PK launch that still has an action pending and every request to join
            // a group; a PK launch whose getHasAction is false stays type 0.
            if ((userNotificationCommand.getNotificationType().equals("RUN_GROUP_PK_LAUNCH") && userNotificationCommand.getHasAction()) || userNotificationCommand.getNotificationType().equals("JOINGROUPREQUEST")) {//需要点击的
                type = 1;
            }
            return type;
        } else {
            return 0;
        }
    }

    @Override
    public void setViewHodler(final ViewHolder viewHolder, final int position) {
        final NotificationEntry userNotificationCommand = getItem(position);

        viewHolder.time.setText(DateUtils.getFormatedDateYMDHMS(userNotificationCommand.getSendAt()));
        // Reset every part that some branch below turns on, so a row only shows what its own type
        // needs. A type that matches no branch keeps these defaults and has no row click.
        viewHolder.accept.setVisibility(View.INVISIBLE);
        viewHolder.mess.setVisibility(View.GONE);
        viewHolder.tagView.setVisibility(View.GONE);
        viewHolder.item.setOnClickListener(null);
        // Unread entries show the dot, but several branches below hide it again whatever the flag
        // says.
        if (userNotificationCommand.getIsRead()) {
            viewHolder.read.setVisibility(View.GONE);
        } else {
            viewHolder.read.setVisibility(View.VISIBLE);
        }
        // String.split drops trailing empty pieces, so 'A#B#' yields two parts and an empty
        // message yields one.
        String[] mess = stringSplit(userNotificationCommand.getMessage());
        // Five parts give two highlighted segments: 'a#b#c#d#e' is shown as 'a #b# c#d#e' with
        // '#b#' and '#d#' colored.
        if (mess.length == 5) {
            viewHolder.notification.setText(setSpannableString(mess[0], "#" + mess[1] + "#", mess[2], "#" + mess[3] + "#", mess[4]));
        } else if (mess.length > 2) {
            viewHolder.notification.setText(setSpannableString(mess[0], "#" + mess[1] + "#", mess[2]));
        } else if (mess.length < 2) {
            viewHolder.notification.setText(setSpannableString(mess[0], "", ""));
        } else {
            // Exactly two parts: the second is highlighted and nothing follows it.
            viewHolder.notification.setText(setSpannableString(mess[0], "#" + mess[1] + "#", ""));
        }

        // Group invitation: the sender's avatar opens their profile, and the row opens the invited
        // group.
        if (userNotificationCommand.getNotificationType().equals("GROUPINVITATION")) {//跑团邀请
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            viewHolder.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToGroupDetail(userNotificationCommand);
                }
            });
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("FRIENDINVITATION")) {//好友请求
            // Friend requests only link the avatar; the row gets no click handler and no accept
            // button.
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("FRIENDINVITATIONAPPROVED")) {//接受了好友请求
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("JOINGROUPREQUESTAPPROVED")) {//接受了跑团请求
            // Approval of the current user's join request shows the user's own avatar, and tapping
            // it opens the current user's profile rather than the sender's.
            ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, FriendsDetailActivity_.class);
                    intent.putExtra("userName", UserManager.getInstance().getUser().getName());
                    intent.putExtra("userUUID", UserManager.getInstance().getUser().getUserUUID());
                    intent.putExtra("userUrl", UserManager.getInstance().getUser().getImageUrl());
                    context.startActivity(intent);
                }
            });
            viewHolder.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToGroupDetail(userNotificationCommand);
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("JOINGROUPREQUESTAPPROVED_FOR_MANAGER")) {//同意加入跑团(管理员)
            // Unlike goToPersonal, this icon click neither marks the entry read nor passes
            // sameGroup.
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, FriendsDetailActivity_.class);
                    intent.putExtra("userName", userNotificationCommand.getSender().getName());
                    intent.putExtra("userUUID", userNotificationCommand.getSender().getId());
                    intent.putExtra("userUrl", userNotificationCommand.getSender().getIcon());
                    context.startActivity(intent);
                }
            });
            viewHolder.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToGroupDetail(userNotificationCommand);
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("JOINGROUPREQUEST")) {//请求加入跑团
            // An optional note from the requester sits in the entry's data and is shown under the
            // main text only when data is present.
            if (userNotificationCommand.getData() != null) {
                viewHolder.mess.setText(userNotificationCommand.getDataEntry().getMessage());
                viewHolder.mess.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            // Join requests never show the unread dot; the accept button takes its place.
            viewHolder.read.setVisibility(View.GONE);
            viewHolder.accept.setVisibility(View.VISIBLE);
            viewHolder.accept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Approves the request named by this notification's id; only the success path
                    // hides the button.
                    FriendsManager.getInstance().actionIvitation(mfm, userNotificationCommand.getId(), "APPROVE", new SuccessListener() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            viewHolder.accept.setVisibility(View.INVISIBLE);
                            // Posting the refresh event lets a subscriber reload the notification
                            // list; this adapter does not change its own data here.
                            EventBus.getDefault().post(new EventRefreshNotification());
                        }
                    }, null);
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("COMMENTONFEED")) {// 评论了我的动态
            // Comment notifications: the avatar opens the commenter's profile and the row opens
            // the commented feed through goToFeedDetail.
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            if (userNotificationCommand != null) {
                if (userNotificationCommand.getNotificationType().equalsIgnoreCase("RUN")) {//跑步的动态
                }
                viewHolder.item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToFeedDetail(userNotificationCommand);
                    }
                });
            }
        } else if (userNotificationCommand.getNotificationType().equals("COMMENTONFEEDREPLY")) { // 回复了我的评论
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            viewHolder.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToFeedDetail(userNotificationCommand);
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("ADDTOGROUP")) { //管理员把你直接添加入群
            // Being added to a group only links the avatar; the row itself has no click handler.
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("LIKEFEED")) {//给你的动态点赞
            // Likes are handled like comments: avatar to profile, row to the liked feed.
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            if (userNotificationCommand != null) {
                if (userNotificationCommand.getNotificationType().equalsIgnoreCase("RUN")) {//跑步的动态

                }
                viewHolder.item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToFeedDetail(userNotificationCommand);
                    }
                });
            }
        } else if (userNotificationCommand.getNotificationType().equals("GROUPINVITATIONAPPROVED")) //接受你加入了跑团
        {
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            if (userNotificationCommand != null) {
                if (userNotificationCommand == null) {

                    viewHolder.item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToGroupDetail(userNotificationCommand);
                        }
                    });
                } else {
                    viewHolder.item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToGroupDetail(userNotificationCommand);
                        }
                    });
                }

            }
        } else if (userNotificationCommand.getNotificationType().equals("GROUPINVITATIONAPPROVED_FOR_MANAGER")) //管理员同意邀请
        {
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            if (userNotificationCommand != null) {
                if (userNotificationCommand == null) {
                    viewHolder.item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToGroupDetail(userNotificationCommand);
                        }
                    });
                } else {
                    viewHolder.item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToGroupDetail(userNotificationCommand);
                        }
                    });
                }
            }
        }
        else if (userNotificationCommand.getNotificationType().equals("ACTIVITY_JOIN")//报名活动成功
                || userNotificationCommand.getNotificationType().equals("ACTIVITY_COMMENT")
                || userNotificationCommand.getNotificationType().equals("ACTIVITY_RECOMMENT")
                || userNotificationCommand.getNotificationType().equals("ACTIVITY_PRAISE")
                || userNotificationCommand.getNotificationType().equals("ACTIVITY_INVITE_JOIN")) {
            // All activity notifications share one handler. Their association id must hold the
            // group and activity ids joined by '$', as goToActivityDetail splits it.
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            viewHolder.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToActivityDetail(userNotificationCommand);
                }
            });
        }

        else if (userNotificationCommand.getNotificationType().equals("RUN_GROUP_PK_LAUNCH") && userNotificationCommand.getHasAction()) {//别人向我发起PK
            // PK launch still awaiting a reply, marked by the tag view instead of the unread dot.
            // This check comes before the general RUN_GROUP_PK_LAUNCH check below, which would
            // otherwise take these entries too.
            viewHolder.read.setVisibility(View.GONE);
            viewHolder.tagView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(),
                    viewHolder.icon,
                    BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            viewHolder.read.setVisibility(View.GONE);
            viewHolder.accept.setVisibility(View.GONE);
            // On success the refresh event carries this row's position. On failure the button is
            // shown again with a toast.
            viewHolder.accept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    FriendsManager.getInstance().actionIvitation(mfm, userNotificationCommand.getId(), "APPROVE", new SuccessListener() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            ToastUtils.showToast("接受成功", 0);
                            viewHolder.accept.setVisibility(View.INVISIBLE);
                            EventBus.getDefault().post(new EventRefreshNotification(position));
                        }
                    },new FailListener() {
                        @Override
                        public void onFail(int responseCode, JSONObject jsonObject) {
                            viewHolder.accept.setVisibility(View.VISIBLE);
                            ToastUtils.showToast("接受失败", 0);

                        }
                    });

                }
            });
            // The row opens the PK by its association id; this path does not mark the notification
            // read.
            viewHolder.item.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    gotoPKDetail(userNotificationCommand.getAssociationId());
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("RUN_GROUP_PK_ACCEPTED") || userNotificationCommand.getNotificationType().equals("RUN_GROUP_PK_REJECTED") || userNotificationCommand.getNotificationType().equals("RUN_GROUP_PK_LAUNCH")) {//PK被接受、被拒绝或无需处理的PK发起

            // Accepted, rejected and non-actionable launched PKs also use the tag instead of the
            // unread dot.
            viewHolder.read.setVisibility(View.GONE);
            viewHolder.tagView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(),
                    viewHolder.icon,
                    BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            // Reports the notification as read on the server every time the row is bound, with no
            // tap needed; the local isRead flag is left as it is.
            NotificationAdapter.this.setRead(userNotificationCommand.getId());
            viewHolder.item.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    gotoPKDetail(userNotificationCommand.getAssociationId());
                }
            });
        } else if (userNotificationCommand.getNotificationType().equals("RUN_GROUP_PK_COMPLETED")) {//PK比赛完成
            viewHolder.read.setVisibility(View.GONE);
            viewHolder.tagView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(userNotificationCommand.getSender().getIcon(),
                    viewHolder.icon,
                    BitMapUtils.getOptionsCircle());
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goToPersonal(userNotificationCommand);
                }
            });
            // As above, a completed PK is reported read on each bind.
            NotificationAdapter.this.setRead(userNotificationCommand.getId());
            viewHolder.item.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    gotoPKDetail(userNotificationCommand.getAssociationId());
                }
            });
        }
    }

    private String[] stringSplit(String str) {
        // '#' is not a regex metacharacter here, so each '#' in the message splits it, and every
        // '#'-wrapped name becomes its own part.
        return str.split("#");
    }

    /**
     * Joins the parts as 'start red end' with single spaces and colors the middle part. For
     * example, start 'Tom' and red '#Run#' with end 'x' give 'Tom #Run# x': normal style on [0,3)
     * and color on [3, 3+5+1=9), which covers the space and '#Run#'.
     */
    protected SpannableString setSpannableString(String start, String red, String end) {
        SpannableString spannable = new SpannableString(start + " " + red + " " + end);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#556b94")),
                start.length(),
                (start.length() + (red.length()) + 1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The trailing style span is skipped for an empty end, which is what one- and two-part
        // messages pass.
        if (end != null && end.length() > 0) {
            spannable.setSpan(new StyleSpan(Typeface.NORMAL),
                    (start.length() + (red.length()) + 2),
                    (start.length() + (red.length()) + end.length() + 1),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    protected SpannableString setSpannableString(String start, String red, String end, String red1, String end1) {
        // No spaces surround the second highlighted part. With 'a', '#b#', 'c', '#d#', 'e' the
        // text is 'a #b# c#d#e', and the second color span runs from 1+3+1+2=7 to 7+3=10, exactly
        // '#d#'.
        SpannableString spannable = new SpannableString(start + " " + red + " " + end + red1 + end1);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#556b94")),
                start.length(),
                (start.length() + (red.length()) + 1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (end != null && end.length() > 0) {
            spannable.setSpan(new StyleSpan(Typeface.NORMAL),
                    (start.length() + (red.length()) + 2),
                    (start.length() + (red.length()) + end.length() + 1),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#556b94")),
                (start.length() + (red.length()) + end.length() + 2),
                (start.length() + (red.length()) + end.length() + red1.length() + 2),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (end1 != null && end1.length() > 0) {
            spannable.setSpan(new StyleSpan(Typeface.NORMAL),
                    (start.length() + (red.length()) + end.length() + red1.length() + 2),
                    (start.length() + (red.length()) + end.length() + red1.length() + end1.length() + 1),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 去个人详情
     *
     * @param userNotificationCommand
     */
    protected void goToPersonal(final NotificationEntry userNotificationCommand) {
        // Marking the entry read first lets the notifyDataSetChanged at the end hide the unread
        // dot without waiting for the server.
        userNotificationCommand.setIsRead(true);
        Intent intent = new Intent(context, FriendsDetailActivity_.class);
        intent.putExtra("userName", userNotificationCommand.getSender().getName());
        intent.putExtra("userUUID", userNotificationCommand.getSender().getId());
        intent.putExtra("userUrl", userNotificationCommand.getSender().getIcon());
        // Feed comment, reply and like notifications tell the profile screen that the sender
        // shares a group.
        if (userNotificationCommand.getNotificationType().equals("COMMENTONFEED") || userNotificationCommand.getNotificationType().equals("COMMENTONFEEDREPLY") || userNotificationCommand.getNotificationType().equals("LIKEFEED")) {
            intent.putExtra("sameGroup", true);
        }
        context.startActivity(intent);
        // The result of the read report is ignored; both listeners are empty.
        RunGroupQManager.getInstance().postNotificationRead(null, new SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
            }
        }, new FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        }, userNotificationCommand.getId());
        this.notifyDataSetChanged();
    }

    /**
     * Reports a notification as read on the server only; it neither changes the entry nor redraws
     * the list.
     */
    private void setRead(String id) {
        RunGroupQManager.getInstance().postNotificationRead(null, new SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
            }
        }, new FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        }, id);
    }

    /**
     * 去动态详情
     *
     * @param feedCommand
     */
    private void goToFeedDetail(final NotificationEntry feedCommand) {
        feedCommand.setIsRead(true);

        // The screen opens only after the feed detail request for the association id succeeds; on
        // failure a toast tells the user the feed was deleted.
        FeedQManager.getInstance().getFeedDetail(null, new SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The feed is taken from the query manager's shared response field rather than
                // from the JSON passed in.
                DetailFeedEntry mFeedCommand = FeedQManager.getInstance().mFeedDetailResponse;
                Intent intent;
                // Clock-in records open the sign comment screen with the feed turned into a
                // MyRecordEntry; any other or missing feed type opens the general feed detail
                // screen.
                if (mFeedCommand.getFeedType() != null && mFeedCommand.getFeedType().equals("CLOCK_RECORD")) {
                    intent = new Intent(mContext, SignDynamicCommentActivity_.class);
                    intent.putExtra("entry", getMyRecordEntry(mFeedCommand));
                } else {
                    intent = new Intent(mContext, FeedDetailActivity_.class);
                    intent.putExtra("isNotification", true);
                    intent.putExtra("feedID", feedCommand.getAssociationId());
                    intent.putExtra("userID", feedCommand.getSender().getId());
                    intent.putExtra("feedType", mFeedCommand.getFeedType());
                    intent.putExtra("feedItem", mFeedCommand);
                }
                mContext.startActivity(intent);
            }
        }, new FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                ToastUtils.showToast("该动态已被删除！", Toast.LENGTH_LONG);
            }
        }, feedCommand.getAssociationId());
        // The read report goes out right away, in parallel with the detail request, so it is sent
        // whether or not that request later succeeds.
        RunGroupQManager.getInstance().postNotificationRead(null, new SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
            }
        }, new FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        }, feedCommand.getId());
        this.notifyDataSetChanged();
    }

    /**
     * 去跑团详情
     *
     * @param groupCommand
     */
    public void goToGroupDetail(final NotificationEntry groupCommand) {
        groupCommand.setIsRead(true);
        // Fetches the group named by the association id for the current user. The detail screen
        // opens by intent action only on success, and on failure a toast says the group was
        // disbanded.
        RunGroupQManager.getInstance().getGroupDetail(null, new SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Reads the group from the manager's shared response field, so the id passed on is
                // the one the server returned.
                GroupDetailsEntry mGroup = RunGroupQManager.getInstance().mGroupDetailsResponse;
                Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO");
                intent.putExtra("groupID", mGroup.getId());
                mContext.startActivity(intent);
            }
        }, new FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                ToastUtils.showToast("该跑团已经被管理员解散！", Toast.LENGTH_LONG);
            }
        }, groupCommand.getAssociationId(), UserManager.getInstance().getUser().getUserUUID());
        RunGroupQManager.getInstance().postNotificationRead(null, new SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
            }
        }, new FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        }, groupCommand.getId());
        this.notifyDataSetChanged();
    }

    /**
     * 去活动详情
     *
     * @param groupCommand
     */
    private void goToActivityDetail(final NotificationEntry groupCommand) {
        groupCommand.setIsRead(true);
            Intent intent = new Intent(mContext, ActivityDetailActivity_.class);
            // The association id packs the group and activity ids separated by '$', escaped
            // because split takes a regex; for example 'g1$a7' gives 'g1' and 'a7'. An id without
            // '$' gives one part, and id[1] then throws.
            String[] id = groupCommand.getAssociationId().split("\\$");
            intent.putExtra("groupID", id[0]);
            intent.putExtra("activityid", id[1]);
            intent.putExtra("isDetail",true);
            mContext.startActivity(intent);

        RunGroupQManager.getInstance().postNotificationRead(null, new SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
            }
        }, new FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        }, groupCommand.getId());
        this.notifyDataSetChanged();
    }

    /**
     * 去PK详情
     *
     * @param pkID
     */
    private void gotoPKDetail(String pkID) {
        // Unlike the other navigation methods, this neither marks the entry read nor redraws the
        // list.
        Intent intent = new Intent(mContext, PKListDetailActivity_.class);
        intent.putExtra("pkID", pkID);
        mContext.startActivity(intent);
    }

    /**
     * Copies the feed's fields one by one into a MyRecordEntry, the type the sign comment screen
     * receives; a DetailFeedEntry is accepted here as a FeedEntry.
     */
    private MyRecordEntry getMyRecordEntry(FeedEntry feedCommand) {
        MyRecordEntry entry = new MyRecordEntry();
        entry.id = feedCommand.getId();
        entry.createTime = feedCommand.getCreateTime();
        entry.feedType = feedCommand.getFeedType();
        entry.likedAmount = feedCommand.getLikedAmount();
        entry.commentAmount = feedCommand.getCommentAmount();
        entry.liked = feedCommand.getLiked();
        entry.text = feedCommand.getText();
        entry.location = feedCommand.getLocation();
        entry.user = feedCommand.getUser();
        entry.feedComment = feedCommand.getFeedComment();
        entry.imageUrls = feedCommand.getImageUrls();
        entry.distance = feedCommand.getDistance();
        entry.day = feedCommand.getDay();
        return entry;
    }
}
