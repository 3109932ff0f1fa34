/*
 * Lists recommended run groups with an avatar, a name, a line with location, privacy and member
 * count, a description, and a join button shown only while the user has neither joined nor
 * applied. Tapping join on a PUBLIC group sends the request at once with an empty message. Any
 * other privacy value first opens an input dialog for an application reason. JoinRequest sends the
 * request through RunGroupQManager. On success it updates the button, marks the entry as
 * requested, posts EventJoinGroup and refreshes the list.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupRecommendedListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.dialog.EasemobGroupChangeNameDialog;
import com.telmetia.seltavel.ui.event.EventJoinGroup;
import com.telmetia.seltavel.util.BitMapUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class NoviceRecommendAdapter extends BaseListAdapter<NoviceRecommendAdapter.ViewHolder, GroupRecommendedListEntry> {
    /**
     * Handed to the reason dialog and to requestJoinGroup.
     */
    FragmentManager fm;
    Context context;
    public NoviceRecommendAdapter(Context context,FragmentManager fm) {
        super(context, R.layout.novice_recommend_list_item);
        this.context = context;
        this.fm = fm;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.information = (TextView) convertView.findViewById(R.id.information);
        viewHolder.discrimb = (TextView) convertView.findViewById(R.id.discrimb);
        viewHolder.join = (TextView) convertView.findViewById(R.id.join);
        return viewHolder;
    }

    @Override
    public void setViewHodler(final ViewHolder viewHolder, int position) {
        final GroupRecommendedListEntry command = getItem(position);
        // A null address is still passed when the icon is empty, so the loader replaces whatever
        // avatar the recycled row last showed.
        if(!TextUtils.isEmpty(command.getIcon())) {
            ImageLoader.getInstance().displayImage(command.getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.icon, BitMapUtils.getOptionsCircle());
        }
        viewHolder.name.setText(command.getName());
        // Privacy maps PUBLIC to 公开, PRIVATE to 私密 and any other non-empty value to 封闭; an empty
        // value leaves just the count, e.g. "/12人", while a public group at location "X" with 12
        // members reads "X 公开/12人".
        String infor="";
        if(!TextUtils.isEmpty(command.getGroupPrivacy())) {
            if (command.getGroupPrivacy().equals("PUBLIC")) {
                infor = "公开";
            } else if (command.getGroupPrivacy().equals("PRIVATE")) {
                infor = "私密";
            } else {
                infor = "封闭";
            }
        }
        infor = infor +"/"+command.getMemberAmount()+"人";
        if(command.getLocation() != null) {
            // setCompoundDrawables draws nothing without bounds, so the bounds are taken from the
            // drawable's minimum size.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_location);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.information.setCompoundDrawables(drawable,null,null,null);
            viewHolder.information.setText(command.getLocation() + " "+ infor);
        } else {
            // Without a location the icon is cleared, so a recycled row does not keep the pin from
            // an earlier item.
            viewHolder.information.setCompoundDrawables(null,null,null,null);
            viewHolder.information.setText(infor);
        }
        if(!TextUtils.isEmpty(command.getDescription())) {
            viewHolder.discrimb.setText(command.getDescription());
        } else {
            // Fallback text shown when the group has no description.
            viewHolder.discrimb.setText("团长很懒，还未添加任何描述~");
        }
        // A null joined flag is written back into the entry as false, so the unboxing in the next
        // test cannot fail.
        if(command.getIsJoined() == null)
        {
            command.setIsJoined(false);
        }
        // The button stays hidden once the user has joined or applied; after a successful request
        // the rebind lands here and hides it.
        if (!command.getIsJoined() && !command.getIsRequest()) {
            viewHolder.join.setVisibility(View.VISIBLE);
            viewHolder.join.setText("+ 加入");
            viewHolder.join.setTextColor(context.getResources().getColor(R.color.text_red));
            viewHolder.join.setBackgroundResource(R.drawable.run_group_editer_bg);
            viewHolder.join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Public groups join with an empty reason; for every other privacy value the
                    // reason typed in the dialog is sent only when the positive button is pressed.
                    if ("PUBLIC".equals(command.getGroupPrivacy())) {
                        JoinRequest(viewHolder, command, "");
                    } else {
                        new EasemobGroupChangeNameDialog.EditDialogFragmentBuilder().title("请输入您的申请理由").editHint("我是...").positiveLinstner(new EasemobGroupChangeNameDialog.OnPostiveListener() {
                            @Override
                            public void onPostiveClick(View view, String mess) {
                                JoinRequest(viewHolder, command, mess);
                            }
                        }).build().show(fm, "join");
                    }
                }
            });
        }
        else
        {
            viewHolder.join.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a join request for the group's ID with mess as the reason; the null argument takes the
     * place of a second listener, so only success is handled here.
     */
    private void JoinRequest(final ViewHolder viewHolder, final GroupRecommendedListEntry command,final String mess) {
        RunGroupQManager.getInstance().requestJoinGroup(fm, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The holder is restyled at once; notifyDataSetChanged then rebinds the rows, and
                // because isRequest is now true the rebind hides the button.
                viewHolder.join.setText("已申请");
                viewHolder.join.setTextColor(context.getResources().getColor(R.color.text_register_hint));
                viewHolder.join.setBackgroundDrawable(null);
                command.setIsRequest(true);
                // Announces the request on the default EventBus to any subscriber.
                EventBus.getDefault().post(new EventJoinGroup(true));
                notifyDataSetChanged();
            }
        }, null,command.getId(), mess);
    }
    public static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView information;
        TextView discrimb;
        TextView join;
    }
}
