/*
 * Shows a RecyclerView row of audience avatars for a list of member identifiers. Each bind asks
 * UserQManager for that member's user info. On success it reads the result from the manager's
 * shared mUserInfoResponse field rather than from the JSON passed to the callback. A tap repeats
 * the lookup and opens FriendsDetailActivity_ with the fetched name, id and icon. Both failure
 * callbacks are empty, so a failed lookup leaves the avatar unchanged or the tap without effect.
 */
package com.telmetia.seltavel.ui.adapter.live;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.util.BitMapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveAudienceAdpater  extends RecyclerView.Adapter<LiveAudienceAdpater.AatarViewHolder> {
    Context context;
    LayoutInflater mLayoutInflater;
    /**
     * Replaced by the constructor's list; each string is passed as the second argument to
     * getUserInfo.
     */
    List<String> membersList =new ArrayList<String>();
    public LiveAudienceAdpater(Context context,List<String> members) {

        this.context=context;
        this.membersList = members;
    }

    @Override
    public AatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AatarViewHolder(LayoutInflater.from(context).inflate(R.layout.avatar_list_item, parent, false));

    }

    @Override
    public void onBindViewHolder(final AatarViewHolder holder, final int position) {
        // The holder is kept out of recycling, so the asynchronous avatar callback below cannot
        // land on a view that has since been rebound to another member.
        holder.setIsRecyclable(false);
        UserQManager.getInstance().getUserInfo(null, membersList.get(position), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null icon falls back to head_default; otherwise the icon URL is loaded with
                // circular BitMapUtils options.
                if(UserQManager.getInstance().mUserInfoResponse.getIcon() != null){
                    ImageLoader.getInstance().displayImage(UserQManager.getInstance().mUserInfoResponse.getIcon(),holder.headView, BitMapUtils.getOptionsCircle());
                }else{
                    holder.headView.setImageResource(R.drawable.head_default);
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errCode, JSONObject response) {
            }
        },false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches again on tap instead of reusing the bind result, so the extras come from
                // whatever mUserInfoResponse holds when this response arrives.
                UserQManager.getInstance().getUserInfo(null, membersList.get(position), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Passes the fetched name, id and icon under the keys userName, userUUID
                        // and userUrl.
                        Intent intent = new Intent(context,FriendsDetailActivity_.class);
                        intent.putExtra("userName",UserQManager.getInstance().mUserInfoResponse.getName());
                        intent.putExtra("userUUID",UserQManager.getInstance().mUserInfoResponse.getId());
                        intent.putExtra("userUrl",UserQManager.getInstance().mUserInfoResponse.getIcon());
                        context.startActivity(intent);
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int errCode, JSONObject response) {
                    }
                },false);
            }
        });

    }

    static class AatarViewHolder extends RecyclerView.ViewHolder{
        ImageView headView;

        public AatarViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView)itemView.findViewById(R.id.avatar);

        }
    }

    @Override
    public int getItemCount() {
        return membersList.size();
    }



}
