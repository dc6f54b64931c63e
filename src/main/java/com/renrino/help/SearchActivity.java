/*
 * Help-item search screen where the keyword box drives searches and the list shows the matching
 * titles. Each edit that leaves a non-blank trimmed keyword calls search(), which sends a
 * SearchInfoRequest through dispatchNetWork. On success the reply is used only if the box still
 * holds the same keyword, so a slower reply for an older keyword cannot overwrite newer results.
 * The adapter is shared by the reply handler, which refills it, and the row click listener, which
 * reads the tapped item to open DetailInfoActivity.
 */
package com.renrino.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.help.adapter.SeekHelpTitleAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.SearchInfoRequest;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.SearchResultModel;
import com.renrino.net.response.SeekHelpList;

import java.util.ArrayList;

/**
 * 搜索: each edit of the keyword searches the help items again; a row opens its detail.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Read again when a reply arrives, to compare its current trimmed text with the keyword the
     * request was sent for.
     */
    private EditText et_search;
    /**
     * Made visible only after a successful search leaves the adapter empty, and hidden after one
     * that finds rows.
     */
    private View emptyView;
    private SeekHelpTitleAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_search);
        addBackListener();
        emptyView = findViewById(R.id.help_search_empty);
        ListView listView = (ListView) findViewById(R.id.help_search_list);
        // Starts empty; only successful search replies put rows into it.
        myAdapter = new SeekHelpTitleAdapter(this, new ArrayList<SeekHelpList>());
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the row's id and its type are passed on, so the detail screen gets the pair
                // it reads under FLAG_ID and FLAG_TYPE.
                SeekHelpList item = myAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, DetailInfoActivity.class);
                intent.putExtra(DetailInfoActivity.FLAG_ID, item.id);
                intent.putExtra(DetailInfoActivity.FLAG_TYPE, item.type);
                startActivity(intent);
            }
        });
        et_search = findEditTextById(R.id.help_search_key);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so spaces alone never search, and clearing the box sends nothing and
                // leaves the last results on screen.
                String key = s.toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    search(key);
                }
            }
        });
    }

    /**
     * key is final so the reply handler can compare it with the box's text at the moment the reply
     * arrives.
     */
    private void search(final String key) {
        dispatchNetWork(new SearchInfoRequest(key), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // An answer for a keyword that has since been edited is dropped.
                if (!key.equals(et_search.getText().toString().trim())) {
                    return;
                }
                // When no model comes back, the list and the empty view are left as they were.
                ResponseModel model = response.reflexModel(SearchResultModel.class.getName());
                if (model != null) {
                    SearchResultModel result = (SearchResultModel) model.getModel(response.getResultObj());
                    // The results replace the earlier rows rather than being appended to them.
                    myAdapter.clearAll();
                    myAdapter.addAll(result.getSeekHelpList());
                    emptyView.setVisibility(myAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // A failed search only shows the error text; the previous results stay in the
                // list.
                showToast(errorDes);
            }
        });
    }
}
