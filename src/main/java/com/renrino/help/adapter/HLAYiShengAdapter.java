/*
 * Binds each Expert to a recycled list row, showing the expert's name and, with a fixed label in
 * front, the work unit; a ViewHolder stored in the row's tag caches both TextViews so reused rows
 * skip the findViewById lookups.
 */
package com.renrino.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.net.response.Expert;

public class HLAYiShengAdapter extends ArrayAdapter<Expert> {

    public HLAYiShengAdapter(Context context) {
        // Resource id 0 is passed because getView is overridden and inflates its own row layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row needs its views looked up; a recycled row already carries its
        // holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means the row layout's root layout parameters are not applied from the
            // ListView.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hla_list_yisheng, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.danweiView = (TextView) convertView.findViewById(R.id.danwei);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is read from the adapter's own array, filled by the caller through add or
        // addAll.
        Expert yiSheng = getItem(position);
        holder.nameView.setText(yiSheng.name);
        holder.danweiView.setText("工作单位: " + yiSheng.workunit);

        return convertView;
    }

    class ViewHolder {

        TextView nameView;
        TextView danweiView;

    }

}
