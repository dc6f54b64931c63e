/*
 * Forum start page listing featured posts, with a header of six forum entries above them. init
 * loads page currentPage with JinghuaTieziListRequest and appends the results. Refresh restarts at
 * page 1, and load-more moves to the next page until an empty page turns it off. A header entry
 * opens LuntanTieziActivity with its forum name, and a post opens TieziDetailActivity with its id.
 */
package com.renrino.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.luntan.adapter.ForumListAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.JinghuaTieziListRequest;
import com.renrino.net.response.JinghuaTieziListModel;
import com.renrino.net.response.ResponseModel;
import com.renrino.view.listview.XListView;

public class LunTanMainActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private XListView listView;
    private View headView;
    private ForumListAdapter mAdapter;
    /**
     * 1-based page number of featured posts that init asks for next.
     */
    private int currentPage = 1;

    private View bxLayout,
            lbLayout,
            pxLayout,
            gzzsLayout,
            zxLayout,
            cxLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan);
        addBackListener();
        listView = (XListView) findViewById(R.id.list);
        // Inflated against the list for its layout params but not attached, because addHeaderView
        // attaches it.
        headView = LayoutInflater.from(this).inflate(R.layout.luntan_list_head, listView, false);
        bxLayout = headView.findViewById(R.id.baixuebingLayout);
        lbLayout = headView.findViewById(R.id.linbaLayout);
        pxLayout = headView.findViewById(R.id.pinxueLayout);
        gzzsLayout = headView.findViewById(R.id.gzzsLayout);
        zxLayout = headView.findViewById(R.id.zaoxueLayout);
        cxLayout = headView.findViewById(R.id.clxLayout);

        bxLayout.setOnClickListener(this);
        lbLayout.setOnClickListener(this);
        pxLayout.setOnClickListener(this);
        gzzsLayout.setOnClickListener(this);
        zxLayout.setOnClickListener(this);
        cxLayout.setOnClickListener(this);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.addHeaderView(headView);
        mAdapter = new ForumListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // First load of page 1; after this, loads come only from refresh or load-more.
        init();

    }

    private void init() {
        dispatchNetWork(new JinghuaTieziListRequest(currentPage), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                listView.stopLoadMore();
                listView.stopRefresh();
                ResponseModel model = response.reflexModel(JinghuaTieziListModel.class.getName());
                if (model != null) {
                    JinghuaTieziListModel listModel = (JinghuaTieziListModel) model.getModel(response.getResultObj());
                    // An unparseable result leaves the rows and the load-more state unchanged.
                    if (listModel == null) return;
                    mAdapter.addAll(listModel.getForumList());
                    mAdapter.notifyDataSetChanged();
                    // An empty page marks the end of the list: load-more is turned off until
                    // onRefresh turns it back on.
                    if (listModel.getForumList().size() == 0) {
                        listView.setPullLoadEnable(false);
                        showToast("没有更多内容了");
                    }
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // Unlike FragmentLuntan, a failed load here also shows the server's error text.
                showToast(errorDes);
                listView.stopLoadMore();
                listView.stopRefresh();
                // A failed load-more steps back, so the next one asks for the same page again.
                if (currentPage > 1) currentPage--;
            }
        });
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        currentPage = 1;
        // Re-enabled because an earlier empty page may have turned load-more off.
        listView.setPullLoadEnable(true);
        init();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; a failed load steps back in onFail.
        currentPage++;
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has two header rows (pull-to-refresh header and headView) and a footer
        if (position - 2 < 0 || position - 2 >= mAdapter.getCount())
            return;
        int forumId = mAdapter.getItem(position - 2).id;
        Intent intent = new Intent(this, TieziDetailActivity.class);
        intent.putExtra("flag_id", forumId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The forum name placed under FLAG_NAME becomes LuntanTieziActivity's title and filter,
        // and is passed on to FaTieActivity when a post is written.
        Intent intent = new Intent(this, LuntanTieziActivity.class);
        switch (v.getId()) {
            case R.id.baixuebingLayout:
                intent.putExtra(LuntanTieziActivity.FLAG_NAME, "白血病");
                break;
            case R.id.linbaLayout:
                intent.putExtra(LuntanTieziActivity.FLAG_NAME, "淋巴瘤");
                break;
            case R.id.pinxueLayout:
                intent.putExtra(LuntanTieziActivity.FLAG_NAME, "贫血");
                break;
            case R.id.gzzsLayout:
                intent.putExtra(LuntanTieziActivity.FLAG_NAME, "骨髓增生性疾病");
                break;
            case R.id.zaoxueLayout:
                intent.putExtra(LuntanTieziActivity.FLAG_NAME, "多发性骨髓瘤");
                break;
            case R.id.clxLayout:
                intent.putExtra(LuntanTieziActivity.FLAG_NAME, "血友病");
                break;
        }

        // Only the six header rows are given this listener, so one of the cases always sets the
        // name before the start.
        startActivity(intent);
    }
}
