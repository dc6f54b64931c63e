/*
 * List tab whose item type comes from the "type_flag" argument. Each onResume reloads the rows
 * from HelpListInfoRequest(type) and replaces the adapter contents on success. Taps are routed by
 * the same type: type 5 rows open their url in WebViewActivity, and every other type opens
 * DetailInfoActivity with the row's id and the type.
 */
package com.renrino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrino.R;
import com.renrino.WebViewActivity;
import com.renrino.base.BaseFragment;
import com.renrino.help.DetailInfoActivity;
import com.renrino.help.adapter.SeekHelpTitleAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.HelpListInfoRequest;
import com.renrino.net.response.HelpListInfoModel;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.SeekHelpList;

import java.util.ArrayList;

/**
 * One tab of HelpActivity: the items of type "type_flag" (1 to 4 activities, 5 HLA pages).
 */
public class FragmentHelp extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SeekHelpTitleAdapter adapter;
    /**
     * Set once from the arguments in onCreateView, then used both for the request and for routing
     * taps.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help, container, false);
        // The creator must supply arguments; if the type_flag key is missing, getInt reads 0.
        type = getArguments().getInt("type_flag");
        listView = (ListView) v.findViewById(R.id.listview);
        adapter = new SeekHelpTitleAdapter(getActivity(), new ArrayList<SeekHelpList>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return v;
    }

    /** Reloads the list every time the tab resumes, so returning from a new donation shows it. */
    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    private void getList() {
        dispatchNetWork(new HelpListInfoRequest(type), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // When reflexModel yields null, the current rows stay as they were.
                ResponseModel model = response.reflexModel(HelpListInfoModel.class.getName());
                if (model != null) {
                    HelpListInfoModel resultModel = (HelpListInfoModel) model.getModel(response.getResultObj());
                    // Clearing before adding makes each resume replace the rows instead of
                    // appending a second copy.
                    adapter.clearAll();
                    adapter.addAll(resultModel.getSeekHelpList());
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SeekHelpList item = adapter.getItem(position);
        // Type 5 rows are opened by their url and title. The others are opened by id, and
        // DetailInfoActivity also needs the type.
        if (type == 5) {
            WebViewActivity.startActivity(getActivity(), item.title, item.url);
        } else {
            Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
            intent.putExtra(DetailInfoActivity.FLAG_ID, item.id);
            intent.putExtra(DetailInfoActivity.FLAG_TYPE, type);
            startActivity(intent);
        }
    }
}
