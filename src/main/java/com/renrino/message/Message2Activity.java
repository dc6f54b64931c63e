package com.renrino.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.DbUtils;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.chat.ChatActivity;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.MsgCountRequest;
import com.renrino.net.response.UserNameInfo;
import com.renrino.util.DateUtil;
import com.renrino.util.DateUtils;
import com.renrino.view.glide.GlideRoundTransform;
import com.renrino.view.listview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class Message2Activity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private MyAdapter adapter;
    private Map<String, EMConversation> msgMap;
    private ArrayList<MsgInfo> allMsgInfos;
    private TextView mTvNoReadMsgCount;
    private View headVeiw;

    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, Message2Activity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message list shows only data, so nothing depends on saved state; it is rebuilt in
        // onResume.
        setContentView(R.layout.activity_msg_list);
        addBackListener();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload on every resume because returning from a chat can change last messages and unread
        // counts. Both loads start over: initData clears the list, and the badge is set again from
        // the server.
        initData();
        requestNoReadMsg();
    }

    private void requestNoReadMsg() {
        dispatchNetWork(new MsgCountRequest(), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The header badge count comes from the server, not from the chat client's
                // per-conversation counts.
                int noReadCount = response.getResultObj()
                        .getJSONObject("resultMap")
                        .getInteger("noReadCount");
                if (noReadCount == 0) {
                    // INVISIBLE rather than GONE keeps the badge's space in the header, so the
                    // layout does not shift when the count changes.
                    mTvNoReadMsgCount.setVisibility(View.INVISIBLE);
                    mTvNoReadMsgCount.setText("0");
                } else {
                    mTvNoReadMsgCount.setVisibility(View.VISIBLE);
                    mTvNoReadMsgCount.setText(String.valueOf(noReadCount));
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // A failed count request shows the same state as a count of zero.
                mTvNoReadMsgCount.setVisibility(View.INVISIBLE);
                mTvNoReadMsgCount.setText("0");
            }
        });
    }

    private void initView() {
        TextView rightText = (TextView) findViewById(R.id.right_text);
        rightText.setText("发消息");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.startActivity(Message2Activity.this);
            }
        });
        listView = (XListView) findViewById(R.id.listView);
        listView.setXListViewListener(this);
        // Both pull modes are off, so onRefresh and onLoadMore below are not triggered by pulling.
        // The list is reloaded only in onResume.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        allMsgInfos = new ArrayList();
        adapter = new MyAdapter(this, allMsgInfos);
        // This row sits above the conversation rows and opens the system message screen, not a
        // chat.
        headVeiw = LayoutInflater.from(this).inflate(R.layout.view_system, null);
        mTvNoReadMsgCount = (TextView) headVeiw.findViewById(R.id.msg_noread);
        headVeiw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.startActivity(Message2Activity.this);
            }
        });
        listView.addHeaderView(headVeiw);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the rows above the data. Here there are two, headVeiw being
                // one, so position 2 maps to adapter index 0.
                ChatActivity.startActivity(Message2Activity.this,
                        adapter.getItem(position - 2).getUserName(),
                        adapter.getItem(position - 2).getName(),
                        adapter.getItem(position - 2).getTxpic());
            }
        });
    }

    private void initData() {
        // Clearing before the rebuild keeps conversations from being listed twice across resumes.
        allMsgInfos.clear();
        msgMap = EMClient.getInstance().chatManager().getAllConversations();
        Iterator<Map.Entry<String, EMConversation>> iter = msgMap.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, EMConversation> entry = iter.next();
            String key = entry.getKey();
            EMConversation conversation = entry.getValue();
            String userName = conversation.getUserName();
            int count = conversation.getUnreadMsgCount();

            EMMessage msg = conversation.getLastMessage();
            // A conversation with no last message has nothing to preview and gets no row.
            if (msg == null) {
                continue;
            }
            long time = msg.getMsgTime();
            String msgId = msg.getMsgId();
            EMMessage.Type type = msg.getType();
            String  content = "";
            if (type == EMMessage.Type.TXT) {
                // The preview comes from the body's text form, with the "txt:" prefix and every
                // double quote removed. A text form of txt:"hi" shows as hi. Types other than text
                // and image leave the preview empty.
                content = msg.getBody().toString().replace("txt:","").replaceAll("\"","");
            } else if (type == EMMessage.Type.IMAGE) {
                content = "[图片]";
            }
            UserNameInfo info = null;
            // The display name and avatar come from the local UserNameInfo table, keyed by user
            // name.
            try {
                info = DbUtils.create(this).findById(UserNameInfo.class, userName);
                // If there is no stored row, the lookup throws, or info is still null, the
                // fallback is the same: the user name as title and a null avatar. So info is never
                // null when the row is built.
                if (info == null) {
                    info = new UserNameInfo();
                    info.name = userName;
                    info.txPic = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                info = new UserNameInfo();
                info.name = userName;
                info.txPic = null;
            } finally {
                if (info == null) {
                    info = new UserNameInfo();
                    info.name = userName;
                    info.txPic = null;
                }
            }
            allMsgInfos.add(new MsgInfo(info.name,info.txPic, key, userName, content, DateUtils.getDate(time),count,msgId,""));
        }

        // The adapter holds allMsgInfos itself, so a notify is enough to show the rebuilt rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    class MyAdapter extends MyBaseAdapter<MsgInfo> {

        public MyAdapter(Context context, List<MsgInfo> userList) {
            super(context, userList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_item, null);
                holder.mIvMsgIcon = (ImageView) convertView.findViewById(R.id.msg_icon);
                holder.mIvMsgChecked = (ImageView) convertView.findViewById(R.id.msg_checked_icon);
                holder.mTvMsgNoread = (TextView) convertView.findViewById(R.id.msg_noread);
                holder.mTvTitle = (TextView) convertView.findViewById(R.id.msg_title);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.msg_time);
                holder.mTvContent = (TextView) convertView.findViewById(R.id.msg_content);
                holder.mLLMsgChecked = (LinearLayout) convertView.findViewById(R.id.msg_checked_ll);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            MsgInfo info = list.get(position);
            // Rows are recycled. The default icon is set first so an old row's avatar never shows
            // while Glide loads the new one.
            holder.mIvMsgIcon.setImageResource(R.drawable.big_lanch_icon);
            // Each flag sets both branches because a recycled view keeps whatever the previous row
            // left.
            if (info.isShowCheck()) {
                holder.mLLMsgChecked.setVisibility(View.VISIBLE);
            } else {
                holder.mLLMsgChecked.setVisibility(View.GONE);
            }

            if (info.isChecked()) {
                holder.mIvMsgChecked.setImageResource(R.drawable.checked_icon);
            } else {
                holder.mIvMsgChecked.setImageResource(R.drawable.no_checked_icon);
            }

            // Zero or a negative count hides the badge; any positive count is shown as a number.
            if (info.getNoReadCount() <= 0) {
                holder.mTvMsgNoread.setVisibility(View.GONE);
            } else {
                holder.mTvMsgNoread.setVisibility(View.VISIBLE);
                holder.mTvMsgNoread.setText(""+ info.getNoReadCount());
            }

            holder.mTvTitle.setText(info.getName());
            holder.mTvTime.setText(DateUtil.getTimeFormatText(info.getSendTime()));
            holder.mTvContent.setText(info.getContent());

            Glide.with(context)
                    .load("http://www.app-server.example/resources/" + info.getTxpic())
                    .placeholder(R.drawable.people)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideRoundTransform(context, 6))
                    .crossFade()
                    .into(holder.mIvMsgIcon);

            return convertView;
        }

        private class Holder {
            private ImageView mIvMsgIcon;
            private ImageView mIvMsgChecked;
            private TextView mTvMsgNoread;
            private TextView mTvTitle;
            private TextView mTvTime;
            private TextView mTvContent;
            private LinearLayout mLLMsgChecked;
        }
    }
}
