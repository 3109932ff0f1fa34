/*
 * Binds group search results to list rows. Each row shows the group's image, its name, an optional
 * location with a pin icon, a privacy label with the member count, an optional description and a
 * join button. initViewHodler looks up the row views once and saves the button's layout-defined
 * background and text; setViewHodler restores those for groups that can still be joined. Tapping
 * join sends a join request with the group's UUID. On success the button takes the requested look,
 * the GroupCommand is marked as requested so later binds keep that state, and an
 * EventJoinGroup(true) is posted on the default EventBus.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.GroupCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.event.EventJoinGroup;
import com.telmetia.seltavel.util.BitMapUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class SearchGroupAdapter extends BaseListAdapter<SearchGroupAdapter.ViewHolder,GroupCommand> {

    /**
     * The Activity is kept so setViewHodler can load the location pin drawable from its resources.
     */
    public SearchGroupAdapter(Activity context) {
        super(context, R.layout.recommend_list_item);
        this.context=context;
    }
    Activity context;

    /**
     * By their view ids, tv1 to tv4 hold the name, the location, the privacy and member line and
     * the description; joinBackground and joinText hold the button's look as the layout defines
     * it.
     */
    static class ViewHolder{
        ImageView icon;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        Button join;
        Drawable joinBackground;
        CharSequence joinText;

    }

    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
        viewHolder.tv1 = (TextView) view.findViewById(R.id.name);
        viewHolder.tv2 = (TextView) view.findViewById(R.id.position);
        viewHolder.tv3 = (TextView) view.findViewById(R.id.numb);
        viewHolder.tv4 = (TextView) view.findViewById(R.id.discrimb);
        viewHolder.join= (Button) view.findViewById(R.id.join);
        // These are captured before any bind changes the button. A recycled row that last showed a
        // joined or requested group can then be reset when it is bound to a joinable one.
        viewHolder.joinBackground = viewHolder.join.getBackground();
        viewHolder.joinText = viewHolder.join.getText();
        return viewHolder;
    }

    @Override
    public void setViewHodler(final ViewHolder viewHolder, int position) {
        final GroupCommand groupCommand=getItem(position);
        // No load is started for an empty or null URL, and the icon view is left as it is.
        if(!TextUtils.isEmpty(groupCommand.getImageUrl())){
            ImageLoader.getInstance().displayImage(groupCommand.getImageUrl(),viewHolder.icon,BitMapUtils.getOptionsCircle());
        }
        viewHolder.tv1.setText(groupCommand.getName());
        if(groupCommand.getLocation()!=null) {
            Drawable d = context.getResources().getDrawable(R.drawable.ic_position_blue);// 图片的id
            // setCompoundDrawables draws nothing unless bounds are set, and using the minimum size
            // keeps the drawable's own dimensions.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());// 给定大小
            viewHolder.tv2.setCompoundDrawables(d, null, null, null);
            viewHolder.tv2.setText(groupCommand.getLocation());
            viewHolder.tv2.setVisibility(View.VISIBLE);
        }else{
            // Hidden when there is no location; the branch above shows it again for recycled rows.
            viewHolder.tv2.setVisibility(View.INVISIBLE);
        }
        String grouptype;
        // Matching is exact. "PUBLIC" and "PRIVATE" get their own labels and any other value gets
        // the third label; a null privacy throws a NullPointerException at this call.
        if(groupCommand.getGroupPrivacy().equals("PUBLIC")){
            grouptype="公开";
        }else if(groupCommand.getGroupPrivacy().equals("PRIVATE")){
            grouptype="私密";
        }else{
            grouptype="封闭";
        }
        // For example, a public group with 12 members shows the public label, " · ", 12 and the
        // count suffix.
        viewHolder.tv3.setText(grouptype+" · "+groupCommand.getMemberAmount()+"人");


        // An empty or null description uses GONE, unlike the location's INVISIBLE, so the row
        // collapses instead of keeping the space.
        if(!TextUtils.isEmpty(groupCommand.getDescription())) {
            viewHolder.tv4.setText(groupCommand.getDescription());
            viewHolder.tv4.setVisibility(View.VISIBLE);
        }else{
            // Like the location, the description view is hidden here and shown again above.
            viewHolder.tv4.setVisibility(View.GONE);
        }
        // The joined and requested branches clear the click listener so a recycled row does not
        // keep one attached by an earlier unjoined group.
        if(groupCommand.isJoint()){
            // The joined flag is checked before the requested flag, so a group marked both ways
            // shows the joined state.
            Log.d("tjy","-------isJoint------");
            viewHolder.join.setBackgroundResource(R.drawable.btn_huise);
            viewHolder.join.setText("已加入");
            viewHolder.join.setOnClickListener(null);
        }else if(groupCommand.isRequestJoin()){
            Log.d("tjy","-------isRequestJoin------");
            viewHolder.join.setBackgroundResource(R.drawable.btn_huise);
            viewHolder.join.setText("已申请");
            viewHolder.join.setOnClickListener(null);
        }else{
            Log.d("tjy","-------not------");
            // Restores the captured look and re-enables the button, because onSuccess below
            // disables it and this holder may be reused for another group.
            viewHolder.join.setBackgroundDrawable(viewHolder.joinBackground);
            viewHolder.join.setText(viewHolder.joinText);
            viewHolder.join.setEnabled(true);
            viewHolder.join.setClickable(true);
            viewHolder.join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The callback captures this holder and this GroupCommand and updates both, so
                    // the row changes at once and the model still carries the state on the next
                    // bind.
                    RunGroupManager.getInstance().requestJoinGroup(null, new SeltaVelJsonRequest.SuccessListener() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            viewHolder.join.setBackgroundResource(R.drawable.btn_huise);
                            viewHolder.join.setText("已申请");
                            viewHolder.join.setEnabled(false);
                            viewHolder.join.setClickable(false);
                            // Without this flag, the next bind of this position would take the
                            // joinable branch and restore the default button.
                            groupCommand.setRequestJoin(true);
                            // Posted after the row is updated, so subscribers hear only of
                            // requests that succeeded.
                            EventBus.getDefault().post(new EventJoinGroup(true));
                        }
                    }, null,groupCommand.getGroupUUID());
                }
            });
        }

    }
}
