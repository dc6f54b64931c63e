/*
 * Shows the list of diseases from the server and, on tap, opens the expert list filtered by that
 * disease's name. onCreate needs no input from the caller: it binds the shared single-list layout,
 * sets the title and calls requestDiseaseList. The success callback parses the disease array,
 * installs MyAdapter and attaches the click listener, which reads the tapped row back from that
 * adapter. Errors are reported only through a toast.
 */
package com.renrino.finddoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.DiseaseRequest2;
import com.renrino.net.response.Disease;

import java.util.List;

public class DiseaseActivity extends BaseActivity {

    private ListView listView;

    private MyAdapter adapter;

    /**
     * Takes no extras, since the disease list does not depend on any earlier choice.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DiseaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        findTextViewById(R.id.title_text).setText("选择疾病");
        addBackListener();
        listView = (ListView) findViewById(R.id.listview);
        requestDiseaseList();
    }

    private void requestDiseaseList() {
        // DiseaseRequest2 carries no parameters; true is forwarded to dispatchNetWork as the
        // loading-display flag.
        dispatchNetWork(new DiseaseRequest2(), true, "", new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // Diseases come under resultMap.diseaseLists; the array is re-serialized so
                // fastjson can map it onto Disease.
                String str = response.getResultObj().getJSONObject("resultMap").getJSONArray("diseaseLists").toString();

                List<Disease> diseaseList = JSON.parseArray(str, Disease.class);

                // A null or empty reply installs nothing, leaving a blank list with no click
                // handling.
                if (diseaseList != null && diseaseList.size() > 0) {
                    adapter = new MyAdapter(DiseaseActivity.this, diseaseList);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The disease name, not an id, is passed on; it selects the
                            // disease-name overload of DoctorListActivity.startActivity, which
                            // searches experts by that name.
                            DoctorListActivity.startActivity(DiseaseActivity.this, adapter.getItem(position).diseasename);
                        }
                    });
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    class MyAdapter extends MyBaseAdapter<Disease> {

        public MyAdapter(Context context, List<Disease> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // The inflated row's TextView is cached in a holder stored as the tag, so recycled
            // rows only need setText.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_province_item, null);
                convertView.setTag(holder);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Disease disease = list.get(position);

            holder.item_name.setText(disease.diseasename);

            return convertView;
        }

        private class Holder {
            public TextView item_name;
        }
    }
}
