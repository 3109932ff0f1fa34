/*
 * Shows the filter options as plain strings in the platform's one-line list item.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * 跑班筛选弹框的选项列表
 */
public class RunFilterAdapter extends BaseListAdapter<RunFilterAdapter.ViewHolder, String> {

    public RunFilterAdapter(List<String> list, Context context) {
        // simple_list_item_1 supplies the text1 view that initViewHodler looks up.
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) convertView.findViewById(android.R.id.text1);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        viewHolder.text.setText(getItem(position));
    }

    static class ViewHolder {
        TextView text;
    }
}
