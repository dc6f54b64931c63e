/*
 * List screen that loads once. onCreate sends MyHelpListInfoRequest with the isFromMe extra, fills
 * SeekHelpTitleAdapter with the result, and only then attaches the empty view. The same flag sets
 * the 我的求助 title; otherwise the layout's own title stays. A row tap passes the row's id to
 * HelpDetailActivity, and the title bar's right text opens WoYaoJuanzhuActivity3. Nothing reloads
 * on resume, so the rows reflect the list as it was when the screen was created.
 */
package com.renrino.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.control.TitleTop;
import com.renrino.help.adapter.SeekHelpTitleAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.MyHelpListInfoRequest;
import com.renrino.net.response.MyHelpInfoListModel;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.SeekHelpList;

import java.util.ArrayList;

/**
 * The help requests (求助), all of them or only the user's own; a row opens its detail, and the
 * title bar's right text opens the donation form.
 */
public class MyHelpListInfoActivity extends BaseActivity {

    /**
     * Extra key shared by startActivity and onCreate; a missing extra reads as false.
     */
    private static final String FLAG_FROM_ME = "isFromMe";
    private SeekHelpTitleAdapter myAdapter;

    public static void startActivity(Context context, boolean isFromMe) {
        Intent intent = new Intent(context, MyHelpListInfoActivity.class);
        intent.putExtra(FLAG_FROM_ME, isFromMe);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_help_list_info);
        addBackListener();
        boolean isFromMe = getIntent().getBooleanExtra(FLAG_FROM_ME, false);
        TitleTop titleTop = findTitleTopById(R.id.title_top);
        if (isFromMe) {
            titleTop.setTitleText("我的求助");
        }
        titleTop.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyHelpListInfoActivity.this, WoYaoJuanzhuActivity3.class));
            }
        });
        // Final so that the network callback can attach the empty view to it.
        final ListView listView = (ListView) findViewById(R.id.help_info_list);
        myAdapter = new SeekHelpTitleAdapter(this, new ArrayList<SeekHelpList>());
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyHelpListInfoActivity.this, HelpDetailActivity.class);
                // The row's id is passed under the plain key "id".
                intent.putExtra("id", myAdapter.getItem(position).id);
                startActivity(intent);
            }
        });
        dispatchNetWork(new MyHelpListInfoRequest(isFromMe), true, "", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel model = response.reflexModel(MyHelpInfoListModel.class.getName());
                if (model != null) {
                    MyHelpInfoListModel result = (MyHelpInfoListModel) model.getModel(response.getResultObj());
                    // Adding without clearing is enough, because this request runs only once for
                    // each screen.
                    myAdapter.addAll(result.getSeekHelpList());
                    // Attached only after a parsed result, so no empty placeholder appears while
                    // loading or after a failed request.
                    listView.setEmptyView(findViewById(R.id.help_info_empty));
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }
}
