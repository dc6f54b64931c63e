/*
 * List adapter over SeekHelpList items that shows only each item's title, inflating the row layout
 * when no recycled row is given and reusing it otherwise.
 */
package com.renrino.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.net.response.SeekHelpList;

import java.util.List;

/**
 * 求助与捐助条目的标题列表（帮助页各栏、搜索结果、我的求助）
 */
public class SeekHelpTitleAdapter extends MyBaseAdapter<SeekHelpList> {

    public SeekHelpTitleAdapter(Context context, List<SeekHelpList> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout attributes are not applied against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_list, null);
        }
        ((TextView) convertView.findViewById(R.id.item_title)).setText(list.get(position).title);
        return convertView;
    }
}
