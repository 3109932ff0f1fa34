/*
 * Shows one flat list of medals and section headers in a grid; an entry counts as a header when
 * its name equals one of the two header labels. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout and adds a click listener to the medal image, and onBindViewHolder
 * fills text and image from the list entry at that position. When the adapter is attached to a
 * GridLayoutManager, headers span the whole row and medals take one cell. Tapping a medal opens
 * MedalDetailActivity with a shared-element transition and passes the medal's fields as extras.
 */
package com.telmetia.seltavel.ui.activity.medal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.BitMapUtils;

import java.util.List;

public class MedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, indexed directly by adapter position, headers included.
     */
    public List<Medal> mMedalList;//勋章数据集
    /**
     * Each TitleViewHolder constructor overwrites this field, so it holds the text view of the
     * most recently created header holder.
     */
    private TextView themeTitle;
    /**
     * Must be an Activity, because launch casts it to start the transition.
     */
    private Context context;

    public enum ITEM_TYPE {
        ITEM_TYPE_Title,
        ITEM_TYPE_Medal
    }


    public MedalAdapter(List<Medal> mMedalList, Context context) {
        this.mMedalList = mMedalList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types are enum ordinals, matching the values getItemViewType returns.
        if (viewType == ITEM_TYPE.ITEM_TYPE_Title.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_list_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Medal.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal, parent, false);
            final MedalViewHolder holder = new MedalViewHolder(view);
            holder.medalImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at creation, because a recycled
                    // holder is moved to other positions.
                    int position = holder.getLayoutPosition();
                    Medal medal = mMedalList.get(position);
                    Intent intent = new Intent(context, MedalDetailActivity.class);
                    // These extra keys must match the ones MedalDetailActivity reads in onCreate.
                    intent.putExtra("medalName", medal.getMedalName());
                    intent.putExtra("medalImage", medal.getMedalPic());
                    intent.putExtra("medalTime",medal.getMedalTime());
                    intent.putExtra("medalCode",medal.getMedalCode());
                    launch(v, intent);
                }
            });


            return holder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            Medal medal = mMedalList.get(position);
            TextView title = (TextView) holder.itemView.findViewById(R.id.item_title_name);
            title.setText(medal.getMedalName());
            title.setBackgroundResource(medal.getImage());
        } else if (holder instanceof MedalViewHolder) {
            Medal medal = mMedalList.get(position);
            ImageLoader.getInstance().displayImage(medal.getMedalPic(),((MedalViewHolder) holder).medalImage, BitMapUtils.getOptions());
            ((MedalViewHolder) holder).medalname.setText(medal.getMedalName());
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take every span (3 in MedalListActivity), so each section starts on
                    // a fresh grid row.
                    return (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_Title.ordinal()) ? gridManager.getSpanCount() : 1;

                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only the exact label strings make a header, so a medal whose name equals either label
        // would also be shown as a header.
        return (mMedalList.get(position).getMedalName().equals("已获得")) ?
                ITEM_TYPE.ITEM_TYPE_Title.ordinal() : (mMedalList.get(position).getMedalName().equals("未获得")) ?
                ITEM_TYPE.ITEM_TYPE_Title.ordinal() : ITEM_TYPE.ITEM_TYPE_Medal.ordinal();
    }

    @Override
    public int getItemCount() {
        return mMedalList.size();
    }


    //标题
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
            themeTitle = (TextView) itemView.findViewById(R.id.item_title_name);
        }
    }

    //勋章
    public class MedalViewHolder extends RecyclerView.ViewHolder {
        public View medalView;
        public TextView medalname;
        public ImageView medalImage;

        public MedalViewHolder(View view) {
            super(view);
            medalView = view;
            medalname = (TextView) view.findViewById(R.id.tv_item_medal_name);
            medalImage = (ImageView) view.findViewById(R.id.iv_item_medal);

        }
    }

    private void launch(View view, Intent intent) {
        ActivityOptionsCompat activityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, view, "medal_share_view");
        ActivityCompat.startActivity((Activity) context, intent, activityOptions.toBundle());
    }


}
