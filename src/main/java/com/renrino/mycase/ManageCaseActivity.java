/*
 * Shows the logged-in user's cases in a paged pull-to-refresh list and opens EditCaseActivity for
 * a tapped case. index is the page being requested: onRefresh and onNewIntent reset it to 1 and
 * clear the adapter, onLoadMore raises it, and getList's failure handler lowers it again. isFirst
 * is passed as dispatchNetWork's flag and is true only until the first successful response.
 * Without a logged-in user the login screen opens and no list is loaded.
 */
package com.renrino.mycase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrino.LoginActivity;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.CaseListRequest;
import com.renrino.net.response.Case;
import com.renrino.util.LoginUtil;
import com.renrino.view.listview.XListView;

import java.util.List;

public class ManageCaseActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView mListView;
    private MyAdapter adapter;

    private TextView case_base_text;
    /**
     * True until the first successful response; passed to dispatchNetWork as its flag through
     * isFirstRequest.
     */
    private boolean isFirst = true;
    /**
     * One-based page number for the next request.
     */
    private int index = 1;

    /**
     * Also used by EditCaseActivity to return here after a successful save.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ManageCaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_case);
        initView();
        // getList reads LoginUtil.userInfo.id, so the list is only requested when a user is logged
        // in.
        if (LoginUtil.userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            getList();
        }
    }

    /**
     * EditCaseActivity comes back here after saving. If an existing instance receives that intent,
     * it clears the list and reloads from the first page, with paging on again, so the edited case
     * is shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        index = 1;
        if (adapter != null) {
            adapter.clearAll();
        }
        mListView.setPullLoadEnable(true);
        isFirst = true;
        getList();
    }

    private boolean isFirstRequest() {
        return isFirst;
    }

    private void getList() {
        dispatchNetWork(new CaseListRequest(LoginUtil.userInfo.id, index), isFirstRequest(), "", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                // Reads the illnessList array of resultMap and parses it into Case objects.
                String str = response.getResultObj().getJSONObject("resultMap").getJSONArray("illnessList").toString();
                List<Case> caseList = JSON.parseArray(str, Case.class);
                if (caseList != null && caseList.size() > 0) {
                    // The first non-empty page creates the adapter; later pages are appended to
                    // it.
                    if (adapter == null) {
                        adapter = new MyAdapter(ManageCaseActivity.this, caseList);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.addAll(caseList);
                    }

                    // A page shorter than PAGE_COUNT is taken as the last one, so load-more is
                    // turned off.
                    if (caseList.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT) {
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    // An empty page after earlier data turns off load-more and shows a toast; an
                    // empty first page leaves the adapter null and shows nothing.
                    if (adapter != null) {
                        mListView.setPullLoadEnable(false);
                        showToast("\u6ca1\u6709\u66f4\u591a\u5185\u5bb9\u4e86");
                    }
                }
                // Cleared only on success, so a failed first load keeps the flag for the next
                // request.
                if (isFirst) {
                    isFirst = false;
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
                // A failed later page is asked for again by the next load-more.
                if (index > 1) {
                    index--;
                }
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
        });
    }

    private void initView() {
        addBackListener();
        case_base_text = findTextViewById(R.id.case_base_text);
        findViewById(R.id.right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCaseActivity.startActivity(ManageCaseActivity.this);
            }
        });
        findViewById(R.id.caee_base_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseBaseInfoActivity.startActivity(ManageCaseActivity.this);
            }
        });
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are shifted by one against the adapter: position n opens item n -
                // 1, and position 0 opens nothing.
                if(position>=1){
                    Intent intent = new Intent(ManageCaseActivity.this, EditCaseActivity.class);
                    intent.putExtra("case", adapter.getItem(position - 1));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Restarts paging from page 1, empties the list and turns load-more back on before
        // requesting.
        index = 1;
        if (adapter != null) {
            adapter.clearAll();
        }
        mListView.setPullLoadEnable(true);
        getList();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onFail lowers it again if that page fails.
        index++;
        getList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("ManageCaseActivity.onDestroy");
    }

    class MyAdapter extends MyBaseAdapter<Case> {

        public MyAdapter(Context context, List<Case> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ManageCaseActivity.this).inflate(R.layout.layout_case_item, null);
                convertView.setTag(holder);
                holder.case_item_text = (TextView) convertView.findViewById(R.id.case_item_text);
                holder.case_item_time = (TextView) convertView.findViewById(R.id.case_item_time);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Case item = list.get(position);
            // Type 0 gets one label; any other type gets the second label followed by the row
            // position, for example "2" for the third row.
            if (item.type == 0)
                holder.case_item_text.setText("\u9996\u8bca\u75c5\u5386");
            else
                holder.case_item_text.setText("\u590d\u8bca\u75c5\u5386" + position);
            holder.case_item_time.setText(item.startdate);
            return convertView;
        }

        private class ViewHolder {
            public TextView case_item_text;
            public TextView case_item_time;
        }
    }
}
