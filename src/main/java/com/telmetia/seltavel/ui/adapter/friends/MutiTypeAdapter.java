/*
 * Joins several BaseListAdapter instances into one list, end to end in the order they were added,
 * and routes each row and click to the adapter that owns it. Each sub-adapter is its own view
 * type, so its index in mSubListAdapter is both its view type and the index of its click listener
 * in mSubListeners. getItemViewType and getSubPosition turn a list position into that index and a
 * position inside the sub-adapter. getItem, getView and onItemClick all rely on that mapping.
 */
package com.telmetia.seltavel.ui.adapter.friends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MutiTypeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    
    /**
     * Parallel lists in which entry i of each belongs together. They stay aligned because
     * addAdapter is the only place that appends to them.
     */
    ArrayList<BaseListAdapter>  mSubListAdapter = new ArrayList<BaseListAdapter>();
    ArrayList<AdapterView.OnItemClickListener> mSubListeners = new ArrayList<AdapterView.OnItemClickListener>();
    
    /**
     * listener may be null, in which case taps on that adapter's rows are dropped. ListView reads
     * getViewTypeCount only when the adapter is set, so adapters belong here before that.
     */
    public void addAdapter(BaseListAdapter subAdapter, 
            AdapterView.OnItemClickListener listener){
        mSubListAdapter.add(subAdapter);
        mSubListeners.add(listener);
        notifyDataSetChanged();
    }
    
    /**
     * Matches by exact runtime class, so a subclass instance does not match. Only the first
     * adapter of that class gets the item, and an unmatched class is ignored.
     */
    public void addItem(Class<? extends BaseListAdapter> cls, Object item){
        for(BaseListAdapter subAdpater : mSubListAdapter){
            if(subAdpater.getClass().equals(cls)){
                (subAdpater).addItem(item);
                notifyDataSetChanged();
                break;
            }
        }
    }
    
    public <T> void addItemList(Class<? extends BaseListAdapter> cls, List<T> items){
        for(BaseListAdapter subAdpater : mSubListAdapter){
            if(subAdpater.getClass().equals(cls)){
                (subAdpater).addList(items);
                notifyDataSetChanged();
                break;
            }
        }
    }
    
    /**
     * Clears every sub-adapter; unlike removeItemList, it does not call notifyDataSetChanged on
     * this combined adapter.
     */
    public void clear(){
        for(BaseListAdapter subAdpater : mSubListAdapter){
            subAdpater.clear();
        }
    }
    
    public void removeItemList(Class<? extends BaseListAdapter> cls){
    	for(BaseListAdapter subAdpater : mSubListAdapter){
    		if(subAdpater.getClass().equals(cls)){
    			subAdpater.clear();
    			notifyDataSetChanged();
    			break;
    		}
    	}
    }

    @Override
    public int getItemViewType(int position) {
        // 得到当前item 属于哪种样式
        int tmpCount = 0;
        // Walks running totals of the sub-adapter counts. With counts 3 and 2, position 4 is not
        // below 3 but is below 5, so the type is 1. A position past the end falls back to 0.
        for(int i = 0; i < mSubListAdapter.size(); i ++){
            tmpCount += mSubListAdapter.get(i).getCount();
            if(position < tmpCount){
                return i;
            }
        }
        return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        // 得到当前  有几种样式的Item
        return mSubListAdapter.size();
    }
    
    @Override
    public int getCount() {
        int allCount = 0;
        for(BaseListAdapter subAdapter: mSubListAdapter){
            allCount += subAdapter.getCount();
        }
        return allCount;
    }

    @Override
    public Object getItem(int position) {
        // With counts 3 and 2, position 4 maps to adapter 1, item 1.
        return mSubListAdapter.get(getItemViewType(position)).getItem(getSubPosition(position));
    }
    
    /**
     * Subtracts each earlier adapter's count until the position falls inside the current adapter;
     * lastcount stays 0 because the position itself shrinks. With counts 3 and 2, position 4 is
     * not below 3, becomes 1, and 1 is below 2, so 1 is returned.
     */
    private int getSubPosition(int position){
        int lastcount = 0;
        for(int i = 0; i < mSubListAdapter.size(); i++){
            if(position < (lastcount +  mSubListAdapter.get(i).getCount())){
                return position ;
            }
            position -= mSubListAdapter.get(i).getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Hands the row to the owning sub-adapter at its local position. ListView recycles views per
     * view type, so each sub-adapter receives only views of its own type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 对Item 的view 进行重现
        return mSubListAdapter.get(getItemViewType(position)).getView(getSubPosition(position), convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Subtracts the list's header rows; a tap on a header row is ignored.
        position -= ((ListView) parent).getHeaderViewsCount();
        // Also ignores taps on rows past the data, such as footers. The id passed on is still the
        // ListView's own.
        if(position >= 0 && position < getCount()){
            AdapterView.OnItemClickListener listener = mSubListeners.get(getItemViewType(position));
            if(listener != null){
                // The sub-listener gets the local position, which is how AddFriendsMethodAdapter
                // and ContactAdapter index their own items.
                listener.onItemClick(parent, view, getSubPosition(position), id);
            }
        }
    }

}
