/*
 * Adapter for the drug-need record list. Each row shows the drug name, count, specification,
 * creation date and review state, with the five text views found once and kept in a ViewHolder
 * stored as the view's tag. Rows are read by position from the list handed to the constructor.
 */
package com.renrino.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.net.response.MediRecordListInfo;

import java.util.ArrayList;

/**
 * 需求记录 rows: one drug need a row, with its name, count, specification, date and review state.
 * It keeps the activity's list, which the activity fills before notifying.
 */
public class MediRecordListAdapter extends MyBaseAdapter<MediRecordListInfo> {

    public MediRecordListAdapter(Context context, ArrayList<MediRecordListInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Comes from the recycled view's tag, which only the inflating branch below sets.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medi_record_list, null);
            holder.medi_record_name = (TextView) convertView.findViewById(R.id.medi_record_name);
            holder.medi_record_num = (TextView) convertView.findViewById(R.id.medi_record_num);
            holder.medi_record_spec = (TextView) convertView.findViewById(R.id.medi_record_spec);
            holder.medi_record_date = (TextView) convertView.findViewById(R.id.medi_record_date);
            holder.medi_record_state = (TextView) convertView.findViewById(R.id.medi_record_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list by index, so the list must only change before a notifyDataSetChanged
        // call.
        MediRecordListInfo info = list.get(position);
        holder.medi_record_name.setText(info.getDrugsname());
        // Count and specification get fixed labels in front; the date is shown as the server sends
        // it.
        holder.medi_record_num.setText("数量: " + info.getDrugsnum());
        holder.medi_record_spec.setText("规格: " + info.getSampleto());
        holder.medi_record_date.setText(info.getCreatedate());
        // "0" is the state a new need is created with, still waiting for review.
        holder.medi_record_state.setText("0".equals(info.getCheckstate()) ? "待审核" : "已审核");
        return convertView;
    }

    /**
     * Holds the row's five text views so they are looked up only once per inflated row.
     */
    private class ViewHolder {
        public TextView medi_record_name;
        public TextView medi_record_num;
        public TextView medi_record_spec;
        public TextView medi_record_date;
        public TextView medi_record_state;
    }
}
