/*
 * Puts one header slot in front of a subclass's rows. getItemCount adds one to the subclass count.
 * Position 0 always gets an empty full-width FrameLayout holder, and every other position is
 * shifted down by one before it reaches the subclass.
 */
package com.telmetia.seltavel.ui.view.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * RecyclerView适配器, whose adapter position 0 is the header (view type 0) and whose rows come
 * from the subclass's *Impl methods at raw positions (adapter position - 1).
 */
public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;

    private List<T> mData;

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder holder, ParallaxRecyclerAdapter adapter, int rawPosition);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, ParallaxRecyclerAdapter adapter, int viewType);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter adapter);

    /**
     * Stores the list and redraws everything; the row count still comes from getItemCountImpl.
     */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-header row reports type 1, so onCreateViewHolderImpl always receives 1.
        return position == 0 ? VIEW_TYPE_HEADER : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View header = new FrameLayout(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An anonymous subclass is needed because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return onCreateViewHolderImpl(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is never bound; adapter position 3, for example, binds raw position 2.
        if (position > 0) {
            onBindViewHolderImpl(holder, this, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + 1;
    }
}
