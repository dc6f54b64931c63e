/*
 * Searches doctors by keyword, shows the paged results in a list and lets the user pick one to
 * link to. Each non-empty edit of the search box starts over at page 1 with that text as key; the
 * footer asks for the next page with the same key, and results are appended to a single adapter.
 * The fields key and index are shared between the text watcher, the footer, the cancel button and
 * the response handler, so the next request always uses the latest key and the next page number.
 * Tapping a row's link button checks the relation with the server, may send a link request, and a
 * confirmation dialog returns the chosen doctor to the caller.
 */
package com.renrino.mycase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.base.PromptDialog;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.ConnRequest;
import com.renrino.net.request.IsConnRequest;
import com.renrino.net.request.SearchMyDoctorRequest;
import com.renrino.net.response.UserInfo;
import com.renrino.util.LoginUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 查找医生
 */
public class SearchDoctorActivity extends BaseActivity {

    private EditText et_searh;
    private View emptyView;
    private ListView mListView;
    private LinearLayout footerView;
    private MyAdapter myAdapter;
    private ProgressBar footer_bar;
    private TextView footer_tv;
    /**
     * The last non-empty trimmed search text; responses for any other key are ignored, and rows
     * highlight this text.
     */
    private String key;
    /**
     * One-based number of the next page to ask for; reset to 1 on a new key or on cancel, raised
     * only after a non-empty page.
     */
    private int index = 1;
    private boolean isFirst = true;
    /**
     * Passed to dispatchNetWork for each search; true until the first non-empty page arrives, and
     * set back to true by cancel.
     */
    private boolean isShow = true;
    
    public static void startActivity(Context context){
        Intent intent = new Intent(context, SearchDoctorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor);
        initView();
    }

    private void initView() {
        addBackListener();
        emptyView = findViewById(R.id.empty_view_layout);
        mListView = (ListView) findViewById(R.id.list_view);
        // The list shows and hides this view itself once it has an adapter; it is hidden here so
        // nothing shows before the first search.
        mListView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        // The footer content is wrapped in a centered LinearLayout, and the wrapper is the view
        // that takes clicks and is shown or hidden.
        View footerContent = View.inflate(this, R.layout.footer_view, null);
        footerView = new LinearLayout(this);
        footerView.setGravity(Gravity.CENTER);
        footerView.addView(footerContent);
        mListView.addFooterView(footerView);
        footer_bar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        footer_tv = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footer_bar.setVisibility(View.VISIBLE);
                footer_tv.setText(getResources().getString(R.string.loading));
                // Disabling the footer while a page is loading stops repeated taps from asking for
                // the same page twice; the response handlers enable it again.
                footerView.setEnabled(false);

                searchDoctor(key);
            }
        });
        et_searh = findEditTextById(R.id.et_searh);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                footerView.setVisibility(View.GONE);
                showLoadMore();

                // Clearing the text fires afterTextChanged with an empty string, which starts no
                // search, so cancel leaves an empty list.
                et_searh.getText().clear();
                if (myAdapter != null) {
                    myAdapter.clearAll();
                }
                emptyView.setVisibility(View.GONE);
                isFirst = true;
                isShow = true;
            }
        });

        et_searh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input is ignored; typing "li" fires a search for "l" and then
                // for "li", and an answer for "l" that arrives late is dropped by the key check.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    key = str;
                    index = 1;
                    showLoadMore();
                    if (myAdapter != null) {
                        // Old results are dropped before the new key's first page, since later
                        // pages are appended with addAll.
                        myAdapter.clearAll();
                    }
                    searchDoctor(str);
                }
            }
        });
    }

    /** Puts the footer back to a tappable load-more. */
    private void showLoadMore() {
        footer_tv.setText(getResources().getString(R.string.load_more));
        footerView.setEnabled(true);
    }

    /**
     * The keyword is quoted so characters such as "." or "+" match literally; every
     * non-overlapping match gets its own span, so "abab" with "ab" colors 0–2 and 2–4. Matching is
     * case-sensitive.
     */
    public SpannableString matcherSearchTitle(int color, String text, String keyword){
        SpannableString s = new SpannableString(text);
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(s);
        while(m.find()){
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s ;
    }

    private void searchDoctor(final String key) {
        // The request carries the signed-in user's id, the key and the current page number.
        dispatchNetWork(new SearchMyDoctorRequest(LoginUtil.userInfo.id, key, index), isShow, "", new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // A late answer for a key the user has since changed would mix into the new key's
                // list, so it is dropped.
                if (!key.equals(SearchDoctorActivity.this.key)) {
                    return;
                }
                // The doctors are read from resultMap.userLists in the result and parsed with
                // fastjson into UserInfo objects.
                String str = response.getResultObj().getJSONObject("resultMap").getJSONArray("userLists").toString();
                List<UserInfo> expertList = JSON.parseArray(str, UserInfo.class);

                if (expertList != null && expertList.size() > 0) {
                    // The adapter is created on the first non-empty page and reused afterwards,
                    // both for later pages and for new keys.
                    if (myAdapter == null) {
                        myAdapter = new MyAdapter(SearchDoctorActivity.this, expertList);
                        mListView.setAdapter(myAdapter);
                    } else {
                        myAdapter.addAll(expertList);
                    }

                    // Raised only here, so a failed or empty page is asked for again with the same
                    // number.
                    index++;
                    footer_bar.setVisibility(View.GONE);
                    // Cancel hides the footer, so it is shown again once results arrive.
                    if (footerView.getVisibility() == View.GONE) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    // A page shorter than 20 is taken as the end, and the footer shows load-over
                    // and stays disabled; a full page lets the footer ask for the next one.
                    if (expertList.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT) {
                        footer_tv.setText(getResources().getString(R.string.load_over));
                        footerView.setEnabled(false);
                    } else {
                        showLoadMore();
                    }
                    if (isFirst) {
                        isFirst = !isFirst;
                    }
                    if (isShow) {
                        isShow = isShow ? false : true;
                    }
                } else {
                    // The empty view is shown only when the very first page has nothing; an empty
                    // later page leaves the list unchanged and the footer shows load-over.
                    if (index == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        footer_bar.setVisibility(View.GONE);
                        footer_tv.setText(getResources().getString(R.string.load_over));
                    }
                }

            }

            @Override
            public void onFail(int code, String errorDes) {
                // On failure the footer is set back, so the same page can be asked for again.
                footer_bar.setVisibility(View.GONE);
                showLoadMore();
                showToast(errorDes);
            }
        });
    }

    /**
     * Row adapter over the found doctors; context and list come from MyBaseAdapter, and key is
     * read from the activity at bind time.
     */
    class MyAdapter extends MyBaseAdapter<UserInfo> {
        /**
         * Held in a field so the dialog's own button listener can dismiss it.
         */
        private PromptDialog promptDialog;

        public MyAdapter(Context context, List<UserInfo> list) {
            super(context, list);
        }

        private class Holder {
            public TextView search_item_name;
            public TextView search_item_nick;
            public TextView search_item_work;
            public TextView search_item_conn;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Holder pattern: row views are looked up once per new row and found again through the
            // tag when a row is recycled.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_doctor_item, null);
                convertView.setTag(holder);
                holder.search_item_name = (TextView) convertView.findViewById(R.id.search_item_name);
                holder.search_item_nick = (TextView) convertView.findViewById(R.id.search_item_nick);
                holder.search_item_work = (TextView) convertView.findViewById(R.id.search_item_work);
                holder.search_item_conn = (TextView) convertView.findViewById(R.id.search_item_conn);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final UserInfo item = list.get(position);
            // The listener is set on every bind, so a recycled row always acts on the item it
            // currently shows.
            holder.search_item_conn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iSconnDoctor(item);
                }
            });

            
            // Highlights each occurrence of the current key in the doctor's name with a fixed
            // blue.
            holder.search_item_name.setText(matcherSearchTitle(Color.parseColor("#658FFE"), item.name, key));
            holder.search_item_work.setText("工作单位：" + item.workunit);
            return convertView;
        }

        /**
         * 是否是主治医生
         *
         * @param item
         */
        private void iSconnDoctor(final UserInfo item) {
            // Asks the server whether this doctor is already linked to the user; a true result
            // goes straight to the dialog, otherwise a link request is sent first.
            dispatchNetWork(new IsConnRequest(LoginUtil.userInfo.id, item.id), true, "", new NetWorkCallBackWraper() {

                @Override
                public void onSuccess(Response response) {
                    boolean result = response.getResultObj().getJSONObject("resultMap").getBoolean("result");
                    if (result)
                        show(item, "该医生已是您的主治医生！");
                    else
                        connDoctor(item);
                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }

        /**
         * 关联申请
         *
         * @param item
         */
        private void connDoctor(final UserInfo item) {
            // Sends the link request for the signed-in user and this doctor with fixed arguments;
            // on success the user sees the dialog, on failure only a toast.
            dispatchNetWork(new ConnRequest(LoginUtil.userInfo.id, item.id, 1, 3, 1), true, "", new NetWorkCallBackWraper() {

                @Override
                public void onSuccess(Response response) {
                    show(item, "您的关联申请已发出，请等待医生反馈，谢谢！");
                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }

        /**
         * Both outcomes end here; confirming closes this screen and hands the doctor back under
         * "expert" with RESULT_OK to the screen that started it for a result.
         */
        private void show(final UserInfo item, String content) {
            promptDialog = new PromptDialog(SearchDoctorActivity.this, "提示", "确定", content, Gravity.CENTER, new View.OnClickListener() {
                public void onClick(View v) {
                    promptDialog.dismiss();

                    Intent intent = new Intent(SearchDoctorActivity.this, AddCaseActivity.class);
                    intent.putExtra("expert", item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            promptDialog.show();
        }
    }
}
