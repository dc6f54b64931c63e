/*
 * Shows how many doctors are linked to the signed-in user and lists them. onCreate reads the
 * fromConversation flag, builds the views and calls getRelateNum. getRelateNum fills the count
 * text and calls getList only when the count is above zero. getList's response creates or feeds
 * MyAdapter. Tapping a row's icon either returns that doctor to the caller as a result or opens a
 * chat with them, depending on the flag.
 */
package com.renrino.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.chat.ChatActivity;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.GetRelateNumequest;
import com.renrino.net.request.SearchMyDoctorRequest;
import com.renrino.net.response.UserInfo;
import com.renrino.util.LoginUtil;

import java.util.List;

public class DoctorActivity extends BaseActivity {
    private TextView tv_text;
    private int num;
    private ListView listView;
    private MyAdapter adapter;
    private boolean fromConversation;


    /**
     * The boolean is stored under the "fromConversation" extra and decides what a tap on a
     * doctor's icon does.
     */
    public static void startActivity(Context context, boolean fromConversation) {
        Intent intent = new Intent(context, DoctorActivity.class);
        intent.putExtra("fromConversation", fromConversation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_doctor);
        // Defaults to false when the extra is absent, so a plain launch opens a chat on tap.
        fromConversation = getIntent().getBooleanExtra("fromConversation", false);
        initView();

        // Login state is initialised again when the cached user has no username, before the
        // requests below read LoginUtil.userInfo.id.
        if (TextUtils.isEmpty(LoginUtil.userInfo.username)) {
            LoginUtil.init(null);
        }
        getRelateNum();
    }

    private void initView() {
        addBackListener();
        tv_text = findTextViewById(R.id.tv_text);
        listView = (ListView) findViewById(R.id.listview);
    }

    private void getRelateNum() {
        // Asks the server for the linked-doctor count for the current user id with the
        // USER_TYPE_HZ user type, showing progress.
        dispatchNetWork(new GetRelateNumequest(LoginUtil.userInfo.id, TuoenRequestUtils.RequestIndex.USER_TYPE_HZ), true, "",
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        num = response.getResultObj().getJSONObject("resultMap").getInteger("num");
                        // The HTML wraps only the number in a red font tag. For example, num 3
                        // renders the prefix, a red "3", and the suffix.
                        String source = "已关联医生 <font color='red'>" + num + "</font> 名";
                        tv_text.setText(Html.fromHtml(source));
                        // The list is fetched only for a positive count. With zero, the adapter is
                        // never created and the list stays empty.
                        if (num > 0) {
                            getList();
                        }
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        showToast(errorDes);
                    }
                });
    }

    private void getList() {
        // Only page 1 is requested, so a single response fills the list.
        dispatchNetWork(new SearchMyDoctorRequest(LoginUtil.userInfo.id, null, true, 1), true, "",
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        String str = response.getResultObj().getJSONObject("resultMap")
                                .getJSONArray("userLists").toString();
                        List<UserInfo> expertList = JSON.parseArray(str, UserInfo.class);
                        // A null or empty parse leaves the list as it was.
                        if (expertList != null && expertList.size() > 0) {
                            // The first response creates the adapter and attaches it. A later
                            // response appends to the same adapter instead of replacing it.
                            if (adapter == null) {
                                adapter = new MyAdapter(DoctorActivity.this, expertList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.addAll(expertList);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        showToast(errorDes);
                    }
                });
    }

    /**
     * Binds each UserInfo to a row showing the name and a clickable icon, using the context and
     * list kept by MyBaseAdapter.
     */
    class MyAdapter extends MyBaseAdapter<UserInfo> {

        public MyAdapter(Context context, List<UserInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A fresh row is inflated and tagged with a new Holder. A recycled row reuses its
            // Holder, so the view lookups run once per row view.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_relete_doctor_item, null);
                convertView.setTag(holder);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final UserInfo item = list.get(position);
            // The listener is set again on every bind so it captures this position's item.
            // Otherwise a recycled row would keep the previous user.
            holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In conversation mode, username, name and txpic go back in a RESULT_OK intent
                    // and this screen finishes instead of opening a chat.
                    if (fromConversation) {
                        Intent intent = new Intent();
                        intent.putExtra("username", item.username);
                        intent.putExtra("name", item.name);
                        intent.putExtra("txpic", item.txpic);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        ChatActivity.startActivity(DoctorActivity.this, item.username, item.name, item.txpic);
                    }
                }
            });
            holder.tv_name.setText(item.name);
            return convertView;
        }

        private class Holder {
            public TextView tv_name;
            public ImageView iv_icon;
        }
    }
}
