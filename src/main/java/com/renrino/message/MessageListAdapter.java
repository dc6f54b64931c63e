package com.renrino.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.response.MessageInfo;
import com.renrino.util.DateUtil;
import com.renrino.view.listview.ListViewClickHelp;

import java.util.ArrayList;

/**
 * 消息adapter 适配器
 */
public class MessageListAdapter extends BaseAdapter {
    private ArrayList<MessageInfo> infos;
    private Context mContext;
    private ListViewClickHelp help;

    public MessageListAdapter(ArrayList<MessageInfo> infos, Context mContext, ListViewClickHelp help) {
        // The adapter keeps the activity's list itself. Changes made there show up after
        // notifyDataSetChanged.
        this.infos = infos;
        this.mContext = mContext;
        this.help = help;
    }


    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holdler holdler = null;
        if (convertView == null) {
            holdler = new Holdler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list_hz, null);
            holdler.mIvMsgIcon = (ImageView) convertView.findViewById(R.id.msg_icon);
            holdler.red_icon = (ImageView) convertView.findViewById(R.id.red_icon);
            holdler.mIvMsgChecked = (ImageView) convertView.findViewById(R.id.msg_checked_icon);
            holdler.mTvTitle = (TextView) convertView.findViewById(R.id.msg_title);
            holdler.mTvTime = (TextView) convertView.findViewById(R.id.msg_time);
            holdler.mTvContent = (TextView) convertView.findViewById(R.id.msg_content);
            holdler.mLLMsgChecked = (LinearLayout) convertView.findViewById(R.id.msg_checked_ll);
            convertView.setTag(holdler);
        } else {
            holdler = (Holdler) convertView.getTag();
        }
        // Rows are recycled, so every visible part is reset for each bind.
        holdler.mIvMsgIcon.setImageResource(R.drawable.big_lanch_icon);

        MessageInfo info = infos.get(position);
        if (info.isShowCheck()) {
            holdler.mLLMsgChecked.setVisibility(View.VISIBLE);
        } else {
            holdler.mLLMsgChecked.setVisibility(View.GONE);
        }

        if (info.isChecked()) {
            holdler.mIvMsgChecked.setImageResource(R.drawable.checked_icon);
        } else {
            holdler.mIvMsgChecked.setImageResource(R.drawable.no_checked_icon);
        }
        // The red dot marks an unread message.
        if (info.isread) {//是否阅读
            holdler.red_icon.setVisibility(View.GONE);
        } else {
            holdler.red_icon.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind so a recycled row reports its current position,
        // not the one it was created for.
        holdler.mLLMsgChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, position);
            }
        });

        // Type 1 is titled as a system message. The notice and confirm types use shared constants,
        // and any other type gets an empty title.
        if (info.msgtype == 1)
            holdler.mTvTitle.setText("系统消息");
        else if (info.msgtype == TuoenRequestUtils.RequestIndex.MSG_TYPE_NOTICE)
            holdler.mTvTitle.setText("通知消息");
        else if (info.msgtype == TuoenRequestUtils.RequestIndex.MSG_TYPE_USER_SURE)
            holdler.mTvTitle.setText("确认消息");
        else
            holdler.mTvTitle.setText("");

        // createdate carries no time of day. It is padded with midnight so getTimeFormatText
        // receives a full timestamp, and the time part is always 00:00:00.
        holdler.mTvTime.setText(DateUtil.getTimeFormatText(info.createdate + " 00:00:00"));
        holdler.mTvContent.setText(info.getContent());

        return convertView;
    }

    private class Holdler {
        private ImageView mIvMsgIcon;
        private ImageView mIvMsgChecked;
        private TextView mTvTitle;
        private TextView mTvTime;
        private TextView mTvContent;
        private LinearLayout mLLMsgChecked;
        private ImageView red_icon;
    }
}
