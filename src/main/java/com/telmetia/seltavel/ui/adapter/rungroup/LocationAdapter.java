/*
 * Shows places as two-line rows, with the name above the address, one row per PoisCommand.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seltavel.core.apiresponsecommands.PoisCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

public class LocationAdapter extends BaseListAdapter<LocationAdapter.ViewHolder, PoisCommand> {


    public LocationAdapter(Context context) {
        super(context, R.layout.location_list_item);
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name = (TextView) convertView.findViewById(R.id.location_name);
        viewHolder.address = (TextView) convertView.findViewById(R.id.sub_location_name);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        // Both values are passed straight to setText, so the item at each position must be
        // non-null.
        PoisCommand poisCommand = getItem(position);
        viewHolder.name.setText(poisCommand.getName());
        viewHolder.address.setText(poisCommand.getAddress());
    }

    /**
     * Caches the two text views found in initViewHodler so each bind only sets text.
     */
    static class ViewHolder {
        TextView name;
        TextView address;
    }
}
