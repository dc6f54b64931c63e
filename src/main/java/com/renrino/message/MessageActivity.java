package com.renrino.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrino.LoginActivity;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.MessageRequest;
import com.renrino.net.request.UpdateMsgRequst;
import com.renrino.net.response.MessageInfo;
import com.renrino.util.LoginUtil;
import com.renrino.view.listview.ListViewClickHelp;
import com.renrino.view.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, ListViewClickHelp {

    private TextView mTvReadAll;
    private TextView mTvDeleteMsg;
    private TextView rightText;
    private boolean isUpdate;
    private ArrayList<MessageInfo> infos;
    private XListView listView;
    private MessageListAdapter adapter;
    private MsgDetailDialog detailDialog;
    private ArrayList<MessageInfo> checkedInfos;
    private RelativeLayout mRlEditMsg;
    private View emptyView;
    /**
     * Pages are numbered from 1. isLoadmore decides whether a response is appended to infos or
     * replaces it.
     */
    private int pageIndex = 1;
    private boolean isLoadmore;
    private int updateType;

    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, MessageActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message_hz);
        addBackListener();
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is set after super.onBackPressed so the custom exit animation replaces the default
        // for this finish.
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_right_exit);
    }

    private void initView() {
        emptyView = findViewById(R.id.empty_view_layout);//添加空白view
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries from page 1, with the progress dialog shown.
                pageIndex = 1;
                isLoadmore = false;
                MessageActivity.this.initData(true);
            }
        });
        ((TextView) findViewById(R.id.empty_view_text)).setText("您还没有收到消息");
        findViewById(R.id.title_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.title_text)).setText("消息");
        rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText("编辑");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        mRlEditMsg = (RelativeLayout) findViewById(R.id.edit_rl);


        mTvReadAll = (TextView) findViewById(R.id.read_all);
        mTvDeleteMsg = (TextView) findViewById(R.id.delete_msg);
        mTvReadAll.setOnClickListener(this);
        mTvDeleteMsg.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.listView);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        infos = new ArrayList();
        adapter = new MessageListAdapter(infos, this, this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // setEmptyView makes the list toggle this view whenever data changes. It is hidden here so
        // "no messages" does not flash before the first response.
        emptyView.setVisibility(View.GONE);
        checkedInfos = new ArrayList();
        // Without a logged-in user, the login screen is opened and nothing is loaded. initData
        // reads LoginUtil.userInfo.id and needs it set.
        if (LoginUtil.userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            update(-1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reusing this activity with a new intent reloads page 1.
        update(-1);
    }

    public void update(int type) {
        if (LoginUtil.userInfo != null){
            pageIndex = 1;
            isLoadmore = false;
            initData(true);
        }
    }

    /**
     * 加载消息
     */
    private void initData(boolean isProgressShow) {

        dispatchNetWork(new MessageRequest(LoginUtil.userInfo.id, String.valueOf(pageIndex)), isProgressShow, "正在获取消息数据，请稍候", new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                listView.stopLoadMore();
                listView.stopRefresh();
                String messageArray = response.getResultObj().getJSONObject("resultMap").getJSONArray("myReceiveMessages").toString();
                List<MessageInfo> messageInfos = JSON.parseArray(messageArray, MessageInfo.class);

                // A refresh replaces the list; a load-more appends to it.
                if (!isLoadmore) {
                    infos.clear();
                }
                // A page shorter than PAGE_COUNT is taken as the last one, so pulling for more is
                // turned off. A full page turns it back on.
                if (messageInfos.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                infos.addAll(messageInfos);
                adapter.notifyDataSetChanged();
                if (infos.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);

                for (MessageInfo temp : infos) {
                    if (!temp.isread) {
                        break;
                    }
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopLoadMore();
                listView.stopRefresh();
                // Undo the increment from onLoadMore so the same page is asked for again next
                // time. Page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showToast(errorDes);
            }
        });

    }

    /**
     * itemClickListener 监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list's own leading row, so infos starts at position 1.
            MessageInfo info = infos.get(position - 1);
            detailDialog = new MsgDetailDialog(MessageActivity.this, info.msgtype, info.getId(), info.getContent(), info.isread(), position - 1, info.isconfirm);
            detailDialog.show();
            detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Update index 1 means the dialog marked the message as read. The row is
                    // patched in place instead of reloading. Any other value leaves the row
                    // unchanged.
                    switch (detailDialog.getUpdateIndex()) {
                        case 1:
                            infos.get(detailDialog.getPosition()).isread = true;
                            infos.get(detailDialog.getPosition()).isconfirm = detailDialog.isConfirm();
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
        }
    };

    /**
     * listViewListener  监听器
     */
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            isLoadmore = false;
            MessageActivity.this.initData(false);
        }

        @Override
        public void onLoadMore() {
            pageIndex++;
            isLoadmore = true;
            MessageActivity.this.initData(false);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                if (!isUpdate) {//进入编辑状态
                    mRlEditMsg.setVisibility(View.VISIBLE);
                    rightText.setText("取消");
                } else {//进入非编辑状态
                    mRlEditMsg.setVisibility(View.GONE);
                    rightText.setText("编辑");
                }
                // refreshInfos gets the new mode before isUpdate flips, so the check boxes follow
                // the state being entered.
                refreshInfos(!isUpdate);
                isUpdate = !isUpdate;
                break;
            case R.id.read_all:
                // The update type goes to the server as a string: 1 marks the checked messages
                // read, 2 deletes them. onSuccess branches on the same value.
                updateType = 1;
                updateAllRequest();
                break;
            case R.id.delete_msg:
                updateType = 2;
                updateAllRequest();
                break;
        }

    }

    private void updateAllRequest() {
        final ArrayList<String> readIds = new ArrayList();
        for (int i = 0, size = infos.size(); i < size; i++) {
            if (infos.get(i).isChecked())
                readIds.add(infos.get(i).getId());
        }
        // With nothing checked, no request is sent.
        if (readIds.size() < 1) {
            showToast("您未选中任何消息");
            return;
        }
        dispatchNetWork(new UpdateMsgRequst(readIds, LoginUtil.userInfo.id, String.valueOf(updateType)), true, "正在提交数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (updateType == 2) {
                    // Deletion removes the checked objects themselves. So checkedInfos must hold
                    // the same instances that are in infos.
                    infos.removeAll(checkedInfos);
                } else {
                    for (int i = 0, size = infos.size(); i < size; i++) {
                        infos.get(i).setIsChecked(false);
                        if (readIds.contains(infos.get(i).getId()))
                            infos.get(i).setIsread(true);
                    }
                }
                // The action buttons are reachable only in edit mode, so this toggle always leaves
                // edit mode and hides the check boxes.
                onClick(rightText);
                checkedInfos.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String errorDes) {
               showToast(errorDes);
            }
        });


    }

    private void refreshInfos(boolean status) {
        for (int i = 0, size = infos.size(); i < size; i++)
            infos.get(i).setIsShowCheck(status);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        if (view.getId() == R.id.msg_checked_ll) {
            // position is the adapter index passed by MessageListAdapter. It has no header offset,
            // unlike item clicks.
            infos.get(position).setIsChecked(!infos.get(position).isChecked());
            // only keep messages that are currently checked
            if (infos.get(position).isChecked()) {
                checkedInfos.add(infos.get(position));
            } else {
                checkedInfos.remove(infos.get(position));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
