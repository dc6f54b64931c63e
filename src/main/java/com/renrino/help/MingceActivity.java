/*
 * Paged list of records for the activity id taken from the intent, using XListView pull-to-refresh
 * and load-more. pageIndex is the only paging state. Refresh resets it to 1, load-more advances it
 * before the request, and a failed load-more steps it back so the next attempt asks for the same
 * page. Each response is parsed from resultMap.donationRecordList into DonationRecord rows.
 */
package com.renrino.help;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.help.adapter.HuaMCAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.HuaMCRequest;
import com.renrino.net.response.DonationRecord;
import com.renrino.view.listview.XListView;

import java.util.List;

/**
 * 名册: the applicants of one activity (extra "id"), 20 a page.
 */
public class MingceActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private HuaMCAdapter adapter;
    private int id;
    /**
     * 1-based page number sent with each HuaMCRequest.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mingce);
        addBackListener();
        // A missing extra gives id 0, which is still sent as it is.
        id = getIntent().getIntExtra("id", 0);
        listView = (XListView) findViewById(R.id.mingce_list);
        adapter = new HuaMCAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        getList(true);
    }

    private void getList(boolean showLoading) {
        dispatchNetWork(new HuaMCRequest(id, pageIndex), showLoading, "", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Both indicators are stopped whichever gesture started the load.
                listView.stopLoadMore();
                listView.stopRefresh();
                String recordsJson = response.getResultObj().getJSONObject("resultMap").getJSONArray("donationRecordList").toString();
                List<DonationRecord> records = JSON.parseArray(recordsJson, DonationRecord.class);
                // Page 1 replaces the rows; a page shorter than 20 is the last one.
                if (pageIndex == 1) {
                    adapter.clear();
                }
                adapter.addAll(records);
                // Example: with 20, 20 and 7 rows, the third call gets 7, so load-more switches
                // off until a refresh turns it back on.
                if (records.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT) {
                    listView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopLoadMore();
                listView.stopRefresh();
                // Undoes the increment from onLoadMore so a retry requests the same page; page 1
                // is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showToast(errorDes);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Turned back on because an earlier short page may have switched load-more off.
        listView.setPullLoadEnable(true);
        getList(false);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getList(false);
    }
}
