/*
 * Shows one page of a forum's post list, filtered by the type and forum name given in the fragment
 * arguments. init loads page pageIndex with TieziListRequest and appends the posts to
 * ForumListAdapter. Pull-to-refresh and every onResume clear the list and start again from page 1,
 * while load-more moves to the next page. Tapping a post opens TieziDetailActivity with that
 * post's id.
 */
package com.renrino.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renrino.R;
import com.renrino.base.BaseFragment;
import com.renrino.luntan.adapter.ForumListAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.TieziListRequest;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.TieziListResponseModel;
import com.renrino.view.listview.XListView;

public class FragmentLuntan extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView listView;
    private ForumListAdapter mAdapter;
    /**
     * 1-based page number that init asks for; onResume, onRefresh, onLoadMore and onFail change
     * it.
     */
    private int pageIndex = 1;

    private int type;

    /**
     * Argument keys set by LuntanTieziActivity when it builds each page.
     */
    public static final String FLAG_TYPE = "flag_type";
    public static final String FLAG_DISEASE = "flag_disease";
    private String diseases;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_luntan, null);
        listView = (XListView) v.findViewById(R.id.list);
        mAdapter = new ForumListAdapter(getContext());
        listView.setAdapter(mAdapter);
        Bundle data = getArguments();
        // The fragment must be created with an arguments Bundle; getInt gives 0 if the type key is
        // missing.
        type = data.getInt(FLAG_TYPE);
        diseases = data.getString(FLAG_DISEASE);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the reload keeps rows from being listed twice each time the page comes
        // back into view.
        mAdapter.clear();
        pageIndex = 1;
        init();
    }

    private void init() {
        dispatchNetWork(new TieziListRequest(0, type, diseases, pageIndex), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Both indicators are stopped whatever started the load, because init serves
                // refresh and load-more alike.
                listView.stopLoadMore();
                listView.stopRefresh();
                ResponseModel model = response.reflexModel(TieziListResponseModel.class.getName());
                if (model != null) {
                    TieziListResponseModel resultModel = (TieziListResponseModel) model.getModel(response.getResultObj());
                    if (resultModel != null) {
                        // Rows are appended; refresh and onResume clear the adapter before page 1
                        // is fetched, so no rows repeat.
                        mAdapter.addAll(resultModel.getForumList());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopLoadMore();
                listView.stopRefresh();
                // A failed load-more steps back, so the next one asks for the same page again.
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        pageIndex = 1;
        init();
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request and steps back in onFail.
        pageIndex++;
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has one header row ahead of the data, so position 1 is adapter item 0.
        // Positions outside the data, such as the header or footer, are ignored.
        if (position - 1 < 0 || position - 1 >= mAdapter.getCount())
            return;
        int forumId = mAdapter.getItem(position - 1).id;
        Intent intent = new Intent(getContext(), TieziDetailActivity.class);
        // The post id goes to TieziDetailActivity as the int extra "flag_id".
        intent.putExtra("flag_id", forumId);
        startActivity(intent);
    }
}
