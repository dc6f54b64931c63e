/*
 * Doctor picker for the HLA application. Every edit that leaves a non-blank trimmed keyword sends
 * a SearchHLAYiShengRequest, and the reply refills the adapter only if the box still shows that
 * keyword, so out-of-order replies cannot replace newer results. The empty view follows the
 * adapter's count after each accepted reply. Tapping a row ends the screen with RESULT_OK, handing
 * the chosen Expert back to the activity that started it for a result.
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
import com.renrino.help.adapter.HLAYiShengAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.SearchHLAYiShengRequest;
import com.renrino.net.response.Expert;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.SearchHLAYiShengResponse;

import java.util.List;

/**
 * Doctor picker of the HLA application: each edit of the keyword searches again, and a tap returns
 * the doctor's "id" and "name".
 */
public class SearchYiShengActivity extends BaseActivity {

    /**
     * Read in each reply handler to check that the keyword has not changed since the request was
     * sent.
     */
    private EditText et_search;
    /**
     * Shown only when an accepted reply leaves no doctors in the list.
     */
    private View emptyView;
    private HLAYiShengAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_yisheng);
        addBackListener();
        emptyView = findViewById(R.id.yisheng_search_empty);
        ListView listView = (ListView) findViewById(R.id.yisheng_search_list);
        // Created with no rows; only accepted search replies fill it.
        adapter = new HLAYiShengAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller must read the result under the keys "id" and "name"; nothing else is
                // returned.
                Expert expert = adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("id", expert.id);
                intent.putExtra("name", expert.name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        et_search = findEditTextById(R.id.yisheng_search_key);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only or cleared input triggers no request, so the list keeps the last
                // results.
                String key = s.toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    search(key);
                }
            }
        });
    }

    /**
     * key is captured so the reply can be checked against the current text before it is applied.
     */
    private void search(final String key) {
        dispatchNetWork(new SearchHLAYiShengRequest(key), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // An answer for a keyword that has since been edited is dropped.
                if (!key.equals(et_search.getText().toString().trim())) {
                    return;
                }
                // With a null model the list and the empty view stay unchanged.
                ResponseModel model = response.reflexModel(SearchHLAYiShengResponse.class.getName());
                if (model != null) {
                    // A null expert list counts as no match: the adapter is still cleared below
                    // and the empty view is shown.
                    List<Expert> experts = ((SearchHLAYiShengResponse) model.getModel(response.getResultObj())).getExpertLists();
                    // Cleared before adding, so each accepted reply replaces the rows instead of
                    // adding to them.
                    adapter.clear();
                    if (experts != null) {
                        adapter.addAll(experts);
                    }
                    emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // Failures only show the error text and leave the list as it was.
                showToast(errorDes);
            }
        });
    }
}
