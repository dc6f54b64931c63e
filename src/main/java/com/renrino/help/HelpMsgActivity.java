/*
 * Lists the messages under one help request page by page in an XListView, and lets the user post a
 * new one. The index field is the page number shared by refresh, load-more and send: refresh and a
 * successful send reset it to 1, load-more advances it, and getMessage always asks for the current
 * index. The success callback creates or updates the adapter, turns load-more off once a short or
 * empty page arrives, and shows the empty view only when page 1 is empty. Each row shows a name,
 * the message content and a round avatar loaded with Glide.
 */
package com.renrino.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.HelpGetMsgRequest;
import com.renrino.net.request.HelpSendMsgRequest;
import com.renrino.net.response.HelpMsg;
import com.renrino.view.glide.CircleTransform;
import com.renrino.view.listview.XListView;

import java.util.List;

/**
 * 回复
 *
 */
public class HelpMsgActivity extends BaseActivity implements XListView.IXListViewListener {
    private EditText et_content;
    private XListView mListView;
    private View emptyView;
    private MyAdapter myAdapter;
    /**
     * Help request id, -1 when the extra is missing.
     */
    private int id;
    /**
     * 1-based page number of the last page requested.
     */
    private int index = 1;

    /**
     * Callers pass the id of the help request the messages belong to; HelpDetailActivity.goToMsg
     * is one caller.
     */
    public static void startActivity(Context context, int id) {
        Intent intent = new Intent(context, HelpMsgActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_msg);
        addBackListener();
        emptyView = findViewById(R.id.empty_view_layout);
        findTextViewById(R.id.empty_view_text).setText("暂时还没有留言哦！");
        id = getIntent().getIntExtra("id", -1);
        et_content = findEditTextById(R.id.et_content);
        mListView = (XListView) findViewById(R.id.list_view);
        // The view is registered as the list's empty view but hidden at first. getMessage makes it
        // visible only when page 1 comes back empty.
        mListView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
        // Only this first load shows the loading indicator. Refresh, load-more and the reload
        // after sending pass false.
        getMessage(true);

    }

    @Override
    public void onRefresh() {

        // Resetting to page 1 makes the success path clear the old rows before adding the new
        // ones.
        index = 1;
        getMessage(false);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; a failed load rolls it back, so the next load-more asks
        // for the same page again.
        index++;
        getMessage(false);
    }

    private void getMessage(boolean showLoading) {
        dispatchNetWork(new HelpGetMsgRequest(id, index), showLoading, "", new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // The message list is read from resultObj, then resultMap, then seekMessageList,
                // and is parsed again with fastjson into HelpMsg objects.
                String msgListJson = response.getResultObj().getJSONObject("resultMap").getJSONArray("seekMessageList")
                        .toString();
                List<HelpMsg> msgList = JSON.parseArray(msgListJson, HelpMsg.class);
                // Both list spinners stop on every response, whichever gesture started the load.
                mListView.stopLoadMore();
                mListView.stopRefresh();
                if (null != msgList && msgList.size() > 0) {
                    // The first non-empty page creates the adapter; later pages append, and page 1
                    // also clears the old rows, turns load-more back on and scrolls to the top.
                    if (null == myAdapter) {
                        myAdapter = new MyAdapter(HelpMsgActivity.this, msgList);
                        mListView.setAdapter(myAdapter);
                    } else {
                        if (index == 1) {
                            myAdapter.clearAll();
                            mListView.setPullLoadEnable(true);
                        }
                        myAdapter.addAll(msgList);
                        if (index == 1) {
                            mListView.smoothScrollToPosition(0);
                        }
                    }
                    // a page shorter than 20 entries is the last one
                    if (msgList.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT) {
                        mListView.setPullLoadEnable(false);
                    }

                } else {
                    // An empty first page shows the empty view. An empty later page means the
                    // previous page was the last, so load-more is turned off, but only once an
                    // adapter exists.
                    if (index == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if (null != myAdapter) {
                        mListView.setPullLoadEnable(false);
                    }
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                // Page 1 is never decremented, so index stays at least 1.
                if (index > 1) {
                    index--;
                }
                showToast(errorDes);
            }
        });
    }


    public void send(View v) {
        // The input is trimmed, so text made only of whitespace counts as empty and is rejected
        // with a toast.
        final String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请添加留言");
        } else {
            // This call uses the overload without the loading flag and message that the other
            // requests pass.
            dispatchNetWork(new HelpSendMsgRequest(id, content), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    showToast("发送成功");
                    et_content.getText().clear();
                    closeHideSoftInput();
                    // After a successful send the list reloads from page 1, so the old rows are
                    // cleared and the new message is loaded with the first page.
                    index = 1;
                    getMessage(false);
                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }
    }

    /**
     * Row adapter over the list held by MyBaseAdapter. getView reuses recycled rows through a
     * Holder stored as the view's tag.
     */
    class MyAdapter extends MyBaseAdapter<HelpMsg> {

        public MyAdapter(Context context, List<HelpMsg> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (null == convertView) {
                holder = new Holder();
                // Inflated with a null parent, so the layout params on the row's root element in
                // XML are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_help_comment_item, null);
                convertView.setTag(holder);
                holder.help_comment_icon = (ImageView) convertView.findViewById(R.id.help_comment_icon);
                holder.help_comment_name = (TextView) convertView.findViewById(R.id.help_comment_name);
                holder.help_comment_content = (TextView) convertView.findViewById(R.id.help_comment_content);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HelpMsg item = list.get(position);
            holder.help_comment_name.setText(item.name);
            holder.help_comment_content.setText(item.content);
            // The avatar address is a fixed prefix plus txpic. A placeholder shows until loading
            // finishes, the source image is cached on disk, and CircleTransform crops it round.
            Glide.with(context).load("http://www.help-service.example/resources/" + list.get(position).txpic).placeholder(R.drawable.icon1).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new CircleTransform(context)).crossFade().into(holder.help_comment_icon);
            return convertView;
        }

        private class Holder {
            public TextView help_comment_name, help_comment_content;
            public ImageView help_comment_icon;
        }

    }
}
