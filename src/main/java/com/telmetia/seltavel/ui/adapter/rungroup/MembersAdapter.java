/*
 * Shows a group's members as rows with a circular avatar, a name, a manager badge and a "more"
 * button. addList feeds the same entries to the base list that backs the rows and to memberList.
 * The lookup helpers scan memberList to work out the signed-in user's standing in the group.
 * Tapping "more" gathers those results, the tapped member's own flags and the group ID from the
 * GroupDetailsEntry given at construction. It passes them to a RungroupMemberDialogFragment_,
 * which is shown through the stored FragmentManager.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupMemberListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.dialog.RungroupMemberDialogFragment_;
import com.telmetia.seltavel.util.BitMapUtils;

import java.util.ArrayList;
import java.util.List;

public class MembersAdapter extends BaseListAdapter<MembersAdapter.ViewHolder, GroupMemberListEntry> {
    /**
     * Used only to show the member dialog from the "more" button.
     */
    FragmentManager mfm;
    /**
     * Second copy of the entries passed to addList, which is the only place here that fills it;
     * isAdmin, isMineManager and isMineCreator search only this list.
     */
    List<GroupMemberListEntry> memberList;
    /**
     * Source of the group ID handed to the member dialog.
     */
    GroupDetailsEntry mGroupCommand;
    public MembersAdapter(Context context,FragmentManager fm, GroupDetailsEntry groupCommand)
    {
        super(context, R.layout.run_group_member_item);
        mfm = fm;
        mGroupCommand = groupCommand;
        memberList = new ArrayList<GroupMemberListEntry>();
    }
    @Override
    public void addList(List<GroupMemberListEntry> items) {
        // Both lists are grown together so the rows and the role checks see the same members.
        mItemList.addAll(items);
        memberList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.more = (ImageView) convertView.findViewById(R.id.more);
        viewHolder.admin = (ImageView) convertView.findViewById(R.id.admin);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        final GroupMemberListEntry groupMemberCommand = getItem(position);

        ImageLoader.getInstance().displayImage(groupMemberCommand.getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());

        viewHolder.name.setText(groupMemberCommand.getName());
        // The manager flag may be null; only an explicit TRUE shows the badge.
        if(groupMemberCommand.getIsManager()!=null && groupMemberCommand.getIsManager())
        {
            viewHolder.admin.setVisibility(View.VISIBLE);
        }else{
            viewHolder.admin.setVisibility(View.GONE);
        }
        // The badge image is chosen even when the badge is hidden: creators get admin_icon,
        // everyone else the green variant.
        if(groupMemberCommand.getIsCreator()) {
            viewHolder.admin.setImageResource(R.drawable.admin_icon);
        }else
        {
            viewHolder.admin.setImageResource(R.drawable.admin_icon_green);
        }
        viewHolder.more.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                {
                    // Tapping "more" on the row for the fixed ID checked by isLittleSecret does
                    // nothing.
                    if (!isLittleSecret(groupMemberCommand.getId())) {
                        // isMineAdmin is true when the tapped row is the signed-in user;
                        // isMemberAdmin is true when the signed-in user's ID appears anywhere in
                        // memberList.
                        boolean isMineAdmin = isMine(groupMemberCommand.getId());
                        boolean isMemberAdmin = isAdmin(UserManager.getInstance().getUser().getUserUUID());

                        new RungroupMemberDialogFragment_.FragmentBuilder_()
                                .userName(groupMemberCommand.getName()).isManager(Boolean.TRUE.equals(groupMemberCommand.getIsManager()))
                                .groupUUID(mGroupCommand.getId()).isMemberAdmin(isMemberAdmin)
                                .isCreator(groupMemberCommand.getIsCreator())
                                .isMineAdmin(isMineAdmin).userUrl(groupMemberCommand.getIcon()).
                                isMineManager(isMineManager(UserManager.getInstance().getUser().getUserUUID())).
                                isMineCreator(isMineCreator(UserManager.getInstance().getUser().getUserUUID()))
                                .userUUID(groupMemberCommand.getId()).build().show(mfm, "memberdialog");
                    }
                }
            }
        });
    }
    /**
     * Returns true as soon as any entry's ID equals userUUID, without looking at the manager or
     * creator flags; userUUID must be non-null because equals is called on it.
     */
    boolean isAdmin(String userUUID)
    {
        if(memberList != null) {
            for (GroupMemberListEntry userCommand:memberList) {
                if(userUUID.equals(userCommand.getId()))
                {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }
    /**
     * True only if the given user is in the list and flagged as manager; a null manager flag on
     * the matching entry counts as not a manager.
     */
    boolean isMineManager(String userUUID)
    {
        if(memberList != null) {
            for (GroupMemberListEntry userCommand:memberList) {
                if(userUUID.equals(userCommand.getId()) && Boolean.TRUE.equals(userCommand.getIsManager()))
                {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }
    /**
     * Same scan as isMineManager, but it tests the matching entry's creator flag instead.
     */
    boolean isMineCreator(String userUUID)
    {
        if(memberList != null) {
            for (GroupMemberListEntry userCommand:memberList) {
                if(userUUID.equals(userCommand.getId()) && userCommand.getIsCreator())
                {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }
    /**
     * Compares the given ID with the signed-in user's ID from UserManager; the user must be
     * present or getUser() chains fail.
     */
    boolean isMine(String userUUID)
    {
        return UserManager.getInstance().getUser().getUserUUID().equals(userUUID)?true:false;
    }
    // Special account whose member dialog is never shown
    boolean isLittleSecret(String userUUID)
    {
        return userUUID.equals("1387778888")?true:false;
    }
    /**
     * Caches the four row views that setViewHodler fills for each position.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView more;
        ImageView admin;
    }
}
