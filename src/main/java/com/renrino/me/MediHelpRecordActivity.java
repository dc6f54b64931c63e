/*
 * Shows the user's drug request records as a paged list with pull-to-refresh and load-more. The
 * listener sets pageIndex and isLoadMore, then calls initData. The callback reads both to decide
 * whether to replace or append the shared infos list, which the adapter displays. Tapping a record
 * opens its detail in SeekDrugsActivity.
 */
package com.renrino.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.SeekDrugsActivity;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.MediRecordListRequest;
import com.renrino.net.response.MediRecordListInfo;
import com.renrino.net.response.ResponseModel;
import com.renrino.util.DateUtils;
import com.renrino.util.LoginUtil;
import com.renrino.view.listview.XListView;

import java.util.ArrayList;

public class MediHelpRecordActivity extends BaseActivity {
    private ArrayList<MediRecordListInfo> infos;
    /**
     * The page number starts at 1 and is sent with each request.
     */
    private int pageIndex = 1;
    /**
     * Set before every request. It tells the callback whether to append or replace, and whether to
     * roll back pageIndex on failure.
     */
    private boolean isLoadMore;
    private XListView listView;
    private MediRecordListAdapter adapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MediHelpRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_medi_help_record);
        initView();
        initData(true);
    }

    private void initView() {
        addBackListener();
        ((TextView) findViewById(R.id.title_text)).setText("需求记录");
        listView = (XListView) findViewById(R.id.listView);
        // Load-more stays off until a response returns a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(xListListener);
        listView.setOnItemClickListener(itemClickListener);
        infos = new ArrayList<MediRecordListInfo>();
        // The adapter wraps this same list object, so later changes to infos plus
        // notifyDataSetChanged update the screen.
        adapter = new MediRecordListAdapter(this, infos);
        listView.setAdapter(adapter);
    }

    private XListView.IXListViewListener xListListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh goes back to page 1 and replaces the list. It passes false so the pull
            // indicator, not a progress dialog, shows loading.
            pageIndex = 1;
            isLoadMore = false;
            initData(false);
        }

        @Override
        public void onLoadMore() {
            // pageIndex is incremented before the request and reverted on failure, so a failed
            // load-more asks for the same page next time.
            pageIndex++;
            isLoadMore = true;
            initData(false);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is ignored and other positions map to position minus one. For example, a
            // tap at position 3 opens infos.get(2).
            if (position >= 1) {
                MediRecordListInfo info = infos.get(position - 1);
                SeekDrugsActivity.startActivity(MediHelpRecordActivity.this, info.getId(), info.getDrugsname());
            }
        }
    };

    /** 获取数据 */
    private void initData(boolean isProgressShow) {
        // Progress is shown only when isProgressShow is true, which happens only for the first
        // load from onCreate.
        dispatchNetWork(new MediRecordListRequest(LoginUtil.userInfo.id, String.valueOf(pageIndex)),
                isProgressShow, "正在获取药品求助信息", new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        // Both indicators are stopped no matter which gesture started the request.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        listView.setRefreshTime(DateUtils.getData());
                        // When no model is produced, the list, the load-more state and the empty
                        // view stay unchanged.
                        ResponseModel model = response.reflexModel(MediRecordListInfo.class.getName());
                        if (model != null) {
                            ArrayList<MediRecordListInfo> mediInfos = (ArrayList<MediRecordListInfo>) model
                                    .getModel(response.getResultObj());
                            // A page shorter than PAGE_COUNT is treated as the last one. A full
                            // last page leaves load-more enabled, and the next load-more then
                            // brings fewer items.
                            if (mediInfos.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT) listView.setPullLoadEnable(false);
                            else listView.setPullLoadEnable(true);
                            // A refresh or the first load clears old rows before adding. A
                            // load-more appends.
                            if (!isLoadMore) infos.clear();
                            infos.addAll(mediInfos);
                            adapter.notifyDataSetChanged();
                            // An empty list after merging shows the empty-state message. Otherwise
                            // the error layout is hidden, which also removes an earlier failure
                            // message.
                            if (infos.size() == 0) {
                                View include_error_ll = findViewById(R.id.include_error_ll);
                                showErrorLayout(include_error_ll, "您还没有药品需求申请哦，如果您需要，请前往\"药品需求\"发布药品需求。",
                                        R.drawable.all_error_icon, false, "", null);
                            } else findViewById(R.id.include_error_ll).setVisibility(View.GONE);
                        }
                    }

                    // On failure the refresh and load-more indicators stop and the error layout is
                    // shown.
                    @Override
                    public void onFail(int code, String errorDes) {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        if (isLoadMore) pageIndex--;
                        View include_error_ll = findViewById(R.id.include_error_ll);
                        showErrorLayout(include_error_ll, "获取药品需求信息失败，请刷新下试试", R.drawable.all_error_icon,
                                false, "", null);
                    }
                });
    }
}
