/*
 * Supplies a generic list or grid adapter over a list of items, recycling views through a holder
 * stored in each row's tag. Subclasses create the holder once per inflated row and fill it on
 * every bind. The mutating helpers change the backing list and, by default, refresh the view.
 */
package com.telmetia.seltavel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：每行用layoutId布局，H为ViewHolder，T为数据项。
 * 子类在initViewHodler里找控件，在setViewHodler里按位置填数据。
 */
public abstract class BaseListAdapter<H, T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mItemList;
    private int mLayoutId;

    public BaseListAdapter(Context context, int layoutId) {
        this(context, layoutId, new ArrayList<T>());
    }

    /**
     * 直接使用传入的list，不复制
     */
    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        mContext = context;
        mLayoutId = layoutId;
        // The caller's list becomes the backing list, so outside changes show up in the adapter,
        // but only after notifyDataSetChanged.
        mItemList = items;
    }

    public abstract H initViewHodler(View convertView);

    public abstract void setViewHodler(H viewHolder, int position);

    public void addItem(T item) {
        // Appends at the end and refreshes.
        addItem(item, mItemList.size(), false, true);
    }

    /**
     * isReplace为true时替换position处的项，否则插入到position处
     */
    public void addItem(T item, int position, boolean isReplace, boolean isNotify) {
        if (isReplace) {
            // Replacing needs 0 <= position < size, while inserting also accepts position == size;
            // for a list of 3, set at 3 throws but add at 3 appends.
            mItemList.set(position, item);
        } else {
            mItemList.add(position, item);
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void addList(List<T> items) {
        addList(items, true);
    }

    public void addList(List<T> items, boolean isNotify) {
        // Passing isNotify false lets a caller batch several changes and refresh once.
        mItemList.addAll(items);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void delItem(int position) {
        mItemList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public T getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed before a row.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params; the adapter view attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = initViewHodler(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder from initViewHodler, so subclasses must
            // set every view on each bind or stale content remains.
            holder = (H) convertView.getTag();
        }
        setViewHodler(holder, position);
        return convertView;
    }
}
