/*
 * Adapts DonationRecord items to list rows that show name, mobile number and ID card number, each
 * behind a fixed label. The inflated row keeps its three TextViews in a ViewHolder set as the
 * view's tag, so when the ListView hands back a recycled convertView only the texts are rewritten.
 */
package com.renrino.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.net.response.DonationRecord;

public class HuaMCAdapter extends ArrayAdapter<DonationRecord> {

    public HuaMCAdapter(Context context) {
        // Resource id 0 is unused because getView inflates item_mingce itself.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout parameters on the row's root are not applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mingce, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone_view);
            holder.idcardView = (TextView) convertView.findViewById(R.id.idcard_view);
            // Storing the holder here is what lets the else branch below cast getTag back; both
            // branches must agree on the tag type.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DonationRecord record = getItem(position);
        // Fields are concatenated as they are, so a null field shows as the text null after the
        // label.
        holder.nameView.setText("姓名: " + record.name);
        holder.phoneView.setText("手机号: " + record.mobile);
        holder.idcardView.setText("身份证号: " + record.idcard);

        return convertView;
    }

    class ViewHolder {

        TextView nameView;
        TextView phoneView;
        TextView idcardView;

    }

}
