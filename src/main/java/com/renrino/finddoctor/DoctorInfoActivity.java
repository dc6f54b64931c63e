/*
 * Loads and shows one expert's profile: photo, name, title, workplace, disease focus, clinic hours
 * and biography. onCreate reads the expert id from the intent, looks up the views in initView and
 * then calls getInfo, which has to come after initView because its success callback writes into
 * those view fields. The request is kept in a field so onDestroy can cancel it when the screen
 * closes.
 */
package com.renrino.finddoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.DoctorInfoRequest;
import com.renrino.net.response.Expert;

public class DoctorInfoActivity extends BaseActivity {

    private int id;
    private ImageView item_icon;
    private TextView item_name;
    private TextView item_nick;
    private TextView item_hospital;
    private TextView item_diseasedesc;
    private TextView item_curetime;
    private TextView item_brief;

    /**
     * Built at construction, while id still holds its default 0; getInfo replaces it with a
     * request for the intent's id, and onDestroy cancels whatever the field holds last.
     */
    private DoctorInfoRequest request = new DoctorInfoRequest(id);

    public static void startActivity(Context context, int id) {
        Intent intent = new Intent(context, DoctorInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        addBackListener();
        // -1 when the launcher supplied no "id" extra.
        id = getIntent().getIntExtra("id", -1);
        initView();
        getInfo();
    }

    private void initView() {
        item_icon = (ImageView) findViewById(R.id.item_icon);
        item_name = findTextViewById(R.id.item_name);
        item_nick = findTextViewById(R.id.item_nick);
        item_hospital = findTextViewById(R.id.item_hospital);
        item_diseasedesc = findTextViewById(R.id.item_diseasedesc);
        item_curetime = findTextViewById(R.id.item_curetime);
        item_brief = findTextViewById(R.id.item_brief);
    }

    private void getInfo() {
        request = new DoctorInfoRequest(id);
        dispatchNetWork(request, true, "", new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // The expert sits under resultMap.expert and is serialized back to text so
                // fastjson can map it onto Expert.
                String str = response.getResultObj().getJSONObject("resultMap").getJSONObject("expert").toString();
                Expert expert = JSON.parseObject(str, Expert.class);
                // The photo's txpic path is appended to a fixed resources address; the placeholder
                // shows until the image arrives, and the source image is cached on disk.
                Glide.with(DoctorInfoActivity.this)
                        .load("http://www.clinic-host.example/resources/" + expert.txpic)
                        .placeholder(R.drawable.icon1)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .into(item_icon);
                item_name.setText(expert.name);
                item_nick.setText(expert.title);
                item_hospital.setText(expert.workunit);
                // The seven leading spaces indent the first line of the longer text blocks, here
                // and for the brief.
                item_diseasedesc.setText("       " + expert.disease);
                // Clinic hours are shown after a fixed label.
                item_curetime.setText("门诊时间：" + expert.curetime);
                item_brief.setText("       " + expert.brief);
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request stored by getInfo, after the base class's own teardown.
        xUtilNetWork.cancel(request);
    }
}
