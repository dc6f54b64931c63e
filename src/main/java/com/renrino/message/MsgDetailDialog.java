/*
 * Dialog that shows one system message: a title chosen by msgtype, the content, and agree and
 * refuse buttons when the message needs confirming and has not been confirmed. Opening an unread
 * message sends an UpdateMsgRequst for its id, and the buttons send a MsgConfirmRequest. Both
 * requests go through the host BaseActivity's dispatchNetWork, so the context passed in must be a
 * BaseActivity. After dismissal the host reads getUpdateIndex(), getPosition() and isConfirm() to
 * update the matching list row.
 */
package com.renrino.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.base.BaseDialog;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.MsgConfirmRequest;
import com.renrino.net.request.UpdateMsgRequst;
import com.renrino.util.LoginUtil;

import java.util.ArrayList;

/**
 * One system message. An unread one is marked read; a 确认消息 (msgtype 3) not yet confirmed can be
 * agreed to or refused. getUpdateIndex() is 1 once the message changed.
 */
public class MsgDetailDialog extends BaseDialog implements View.OnClickListener {

    private BaseActivity activity;
    private int msgtype;
    private String id;
    private String content;
    private boolean isread;
    /**
     * Not used by the dialog itself; it is kept so the host can find its list row through
     * getPosition().
     */
    private int position;
    private boolean isconfirm;
    /**
     * Stays 0 until a read or confirm request succeeds, which sets it to 1.
     */
    private int updateIndex;

    public MsgDetailDialog(Context context, int msgtype, String id, String content, boolean isread, int position, boolean isconfirm) {
        super(context, R.style.loading_dialog);
        // Requests go through the host screen.
        this.activity = (BaseActivity) context;
        this.msgtype = msgtype;
        this.id = id;
        this.content = content;
        this.isread = isread;
        this.position = position;
        this.isconfirm = isconfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg_detail);
        TextView title = (TextView) findViewById(R.id.msg_detail_title);
        // A msgtype outside the three checked values leaves the title as the layout sets it.
        if (msgtype == 1) {
            title.setText("系统消息");
        } else if (msgtype == TuoenRequestUtils.RequestIndex.MSG_TYPE_NOTICE) {
            title.setText("通知消息");
        } else if (msgtype == TuoenRequestUtils.RequestIndex.MSG_TYPE_USER_SURE) {
            title.setText("确认消息");
        }
        ((TextView) findViewById(R.id.msg_detail_content)).setText(content);
        findViewById(R.id.msg_detail_close).setOnClickListener(this);
        findViewById(R.id.msg_detail_agree).setOnClickListener(this);
        findViewById(R.id.msg_detail_refuse).setOnClickListener(this);
        // The confirm row appears only for the confirm type while isconfirm is false; every other
        // case hides it.
        if (msgtype == TuoenRequestUtils.RequestIndex.MSG_TYPE_USER_SURE && !isconfirm) {
            findViewById(R.id.msg_detail_confirm_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.msg_detail_confirm_ll).setVisibility(View.GONE);
        }
        // The read mark is sent once, when the dialog is created. Already-read messages send
        // nothing.
        if (!isread) {
            readMsg();
        }
    }

    private void readMsg() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(id);
        // Sent for this message's id alone, on behalf of the logged-in user.
        activity.dispatchNetWork(new UpdateMsgRequst(ids, LoginUtil.userInfo.id, "1"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                updateIndex = 1;
            }

            @Override
            public void onFail(int code, String errorDes) {
            }
        });
    }

    /**
     * isConfirm "true" agrees and "false" refuses; actionType "1" is the relation action that
     * ConnRequest asked for.
     */
    private void confirm(final boolean agree) {
        activity.dispatchNetWork(new MsgConfirmRequest(id, LoginUtil.userInfo.id, String.valueOf(agree), "1"), true, "正在提交数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Setting isconfirm lets the host hide the buttons for this row through
                // isConfirm(). On failure the dialog stays open, so the user can press again.
                isconfirm = true;
                updateIndex = 1;
                activity.showToast(agree ? "已同意" : "已拒绝");
                dismiss();
            }

            @Override
            public void onFail(int code, String errorDes) {
                activity.showToast(errorDes);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id is ignored.
        switch (v.getId()) {
            case R.id.msg_detail_close:
                dismiss();
                break;
            case R.id.msg_detail_agree:
                confirm(true);
                break;
            case R.id.msg_detail_refuse:
                confirm(false);
                break;
        }
    }

    public int getUpdateIndex() {
        return updateIndex;
    }

    public int getPosition() {
        return position;
    }

    public boolean isConfirm() {
        return isconfirm;
    }
}
