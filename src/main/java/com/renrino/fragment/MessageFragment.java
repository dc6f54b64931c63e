/*
 * Lists the signed-in user's received messages page by page, and lets the user select messages to
 * mark read or delete. initData fetches the page in pageIndex and either replaces or extends
 * infos, depending on isLoadmore. The pull-refresh, load-more, empty-view and update paths each
 * set isLoadmore before calling it. An edit toggle shows checkboxes and an action bar; checkbox
 * taps feed checkedInfos, and updateAllRequest sends the checked ids, then patches infos locally
 * and leaves edit mode. Tapping a row opens a detail dialog whose dismissal can mark that row read
 * and confirmed.
 */
package com.renrino.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrino.LoginActivity;
import com.renrino.R;
import com.renrino.base.BaseFragment;
import com.renrino.message.MessageListAdapter;
import com.renrino.message.MsgDetailDialog;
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

public class MessageFragment extends BaseFragment implements OnClickListener,
        ListViewClickHelp {
    private View parentView;
    private XListView listView;
    private TextView leftText;
    /**
     * One-based page number sent to the server; it is reset to 1 before every full reload and
     * stepped back when a load-more fails.
     */
    private int pageIndex = 1;
    private View emptyView;
    /**
     * When true, the next successful page is appended to infos; when false, infos is cleared
     * first.
     */
    private boolean isLoadmore;
    /**
     * True while edit mode is on; only the title-left-text handler flips it, after refreshInfos
     * has used its old value.
     */
    private boolean isUpdate;
    private ArrayList<MessageInfo> checkedInfos;// 被选中的info
    private RelativeLayout mRlEditMsg;
    private MsgDetailDialog detailDialog;
    private TextView mTvReadAll;
    private TextView mTvDeleteMsg;
    /**
     * 1 for mark-read and 2 for delete; it is sent as a string and read again in the success
     * callback to choose between removing entries and marking them.
     */
    private int updateType;// 更新消息的类型

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            isLoadmore = false;
            initData(false);
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request; onFail steps it back so that a retry asks
            // for the same page.
            pageIndex++;
            isLoadmore = true;
            initData(false);
        }
    };

    /**
     * Backing list shared with the adapter; it is assigned only in initView and changed in place
     * afterwards, so the adapter sees each change after notifyDataSetChanged.
     */
    private ArrayList<MessageInfo> infos;
    private MessageListAdapter adapter;
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Click positions are one ahead of infos indexes, so position 1 opens infos[0]; the
            // dialog stores that index so it can report it back on dismiss.
            MessageInfo info = infos.get(position - 1);
            detailDialog = new MsgDetailDialog(getActivity(), info.msgtype,
                    info.getId(), info.getContent(), info.isread(),
                    position - 1, info.isconfirm);
            detailDialog.show();
            detailDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // An update index of 1 marks the row at the dialog's stored position
                            // as read and copies the dialog's confirm state onto it; any other
                            // value leaves the list as is.
                            switch (detailDialog.getUpdateIndex()) {
                            case 1:
                                infos.get(detailDialog.getPosition()).isread = true;
                                infos.get(detailDialog.getPosition()).isconfirm = detailDialog
                                        .isConfirm();
                                adapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                            }
                        }
                    });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_message_hz, container,
                false);
        initView();
        return parentView;
    }

    private void initView() {
        emptyView = parentView.findViewById(R.id.empty_view_layout);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                isLoadmore = false;
                initData(true);
            }
        });
        ((TextView) parentView.findViewById(R.id.empty_view_text))
                .setText("您还没有收到消息");
        parentView.findViewById(R.id.title_back_image).setVisibility(View.INVISIBLE);
        ((TextView) parentView.findViewById(R.id.title_text)).setText("消息");
        leftText = ((TextView) parentView.findViewById(R.id.title_left_text));
        leftText.setText("编辑");
        leftText.setVisibility(View.VISIBLE);
        leftText.setOnClickListener(this);
        mRlEditMsg = ((RelativeLayout) parentView.findViewById(R.id.edit_rl));
        mTvReadAll = ((TextView) parentView.findViewById(R.id.read_all));
        mTvDeleteMsg = ((TextView) parentView.findViewById(R.id.delete_msg));
        mTvReadAll.setOnClickListener(this);
        mTvDeleteMsg.setOnClickListener(this);
        listView = (XListView) parentView.findViewById(R.id.listView);

        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        // Pull-to-refresh is on from the start, while load-more stays off until initData receives
        // a full page.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        infos = new ArrayList<MessageInfo>();
        adapter = new MessageListAdapter(infos, getActivity(), this);

        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Hidden at first; onSuccess shows it when the list ends up empty.
        emptyView.setVisibility(View.GONE);

        checkedInfos = new ArrayList<MessageInfo>();
        // Without a logged-in user, the login screen is opened and no request is made, because
        // initData reads LoginUtil.userInfo.id.
        if (LoginUtil.userInfo == null) {
            startActivity(
                    new Intent(getActivity(), LoginActivity.class));
        } else {
            update(-1);
        }
    }

    /**
     * Reloads from the first page with the progress message shown; it does nothing when no user is
     * logged in, and the type argument does not affect the request.
     */
    public void update(int type) {
        if (LoginUtil.userInfo != null) {
            pageIndex = 1;
            isLoadmore = false;
            initData(true);
        }
    }

    /**
     * Requests page pageIndex for the current user, so LoginUtil.userInfo must be non-null when
     * this runs; isProgressShow chooses whether the progress message appears.
     */
    private void initData(boolean isProgressShow) {
        dispatchNetWork(new MessageRequest(LoginUtil.userInfo.id, String
                .valueOf(pageIndex)), isProgressShow, "正在获取消息数据，请稍候",
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        // Both stop calls run whichever gesture started the load, so neither
                        // loading state is left running.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        String messagesJson = response.getResultObj().getJSONObject("resultMap")
                                .getJSONArray("myReceiveMessages").toString();
                        List<MessageInfo> messageInfos = JSON.parseArray(
                                messagesJson, MessageInfo.class);
                        // The list is cleared only after a successful response, so a failed
                        // refresh keeps the current rows.
                        if (!isLoadmore) {
                            infos.clear();
                        }
                        // A page shorter than PAGE_COUNT is taken as the last one and disables
                        // load-more. A full page keeps load-more enabled even when nothing
                        // follows; the next request then simply returns a short page.
                        if (messageInfos.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        infos.addAll(messageInfos);
                        adapter.notifyDataSetChanged();
                        if (infos.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        for (MessageInfo item : infos) {
                            if (!item.isread) {
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        // This undoes the increment from onLoadMore so the next load-more asks for
                        // the same page; page 1 is never decremented.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        showToast(errorDes);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_text:
            // The old isUpdate value decides the new state: false enters edit mode, with the
            // action bar shown and checkboxes turned on by refreshInfos(true), and true leaves it;
            // the flag flips only after refreshInfos.
            if (!isUpdate) {
                mRlEditMsg.setVisibility(View.VISIBLE);
                leftText.setText("取消");

            } else {
                mRlEditMsg.setVisibility(View.GONE);
                leftText.setText("编辑");
            }
            refreshInfos(!isUpdate);
            isUpdate = !isUpdate;
            break;
        case R.id.read_all:// 全部已读
            updateType = 1;
            updateAllRequest();
            break;
        case R.id.delete_msg:// 删除消息
            updateType = 2;
            updateAllRequest();
            break;
        default:
            break;
        }
    }

    /**
     * Ids come from each entry's own checked flag rather than from checkedInfos; an empty
     * selection stops with a toast before any request.
     */
    private void updateAllRequest() {
        final ArrayList<String> readIds = new ArrayList<String>();
        for (int i = 0, size = infos.size(); i < size; i++) {
            if (infos.get(i).isChecked()) {
                readIds.add(infos.get(i).getId());
            }
        }
        if (readIds.size() < 1) {
            showToast("您未选中任何消息");
            return;
        }
        dispatchNetWork(new UpdateMsgRequst(readIds, LoginUtil.userInfo.id,
                String.valueOf(updateType)), true, "正在提交数据，请稍候",
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        // Delete removes the objects tracked in checkedInfos; mark-read unchecks
                        // every row and marks as read only the rows whose ids were sent.
                        if (updateType == 2) {
                            infos.removeAll(checkedInfos);
                        } else {
                            for (int i = 0, size = infos.size(); i < size; i++) {
                                infos.get(i).setIsChecked(false);
                                if (readIds.contains(infos.get(i).getId()))
                                    infos.get(i).setIsread(true);
                            }
                        }
                        // isUpdate is true while editing, so calling the toggle here hides the
                        // action bar and the checkboxes and restores the label.
                        onClick(leftText);
                        // Cleared after the toggle so that the next selection starts empty.
                        checkedInfos.clear();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        showToast(errorDes);
                    }
                });

    }

    /**
     * 是否编辑 隐藏或显示checkbox
     * 
     * @param status
     */
    private void refreshInfos(boolean status) {
        // Only each entry's checkbox visibility changes; the checked flags stay as they are.
        for (int i = 0, size = infos.size(); i < size; i++) {
            infos.get(i).setIsShowCheck(status);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 列表子控件点击事件
     */
    @Override
    public void onItemChildViewClick(View v, int position) {
        // Only the checkbox area toggles selection, and position is used directly as an infos
        // index, with no offset as in row clicks.
        if (v.getId() == R.id.msg_checked_ll) {
            MessageInfo info = infos.get(position);
            info.setIsChecked(!info.isChecked());
            // 只保留当前被选中的消息
            if (info.isChecked()) {
                // checkedInfos mirrors the checked flags so that deletion can remove the same
                // objects; a second tap on the same row removes the entry again.
                checkedInfos.add(info);
            } else {
                checkedInfos.remove(info);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
