/*
 * Lists the cities of one province, fetched from the server, and opens the hospital list for the
 * city the user taps. startActivity passes the province id as an extra; onCreate reads it, binds
 * the shared single-list layout and starts getCityList. The success callback parses the area array
 * into Area objects, installs MyAdapter, and only then attaches the click listener that reads rows
 * back from that adapter. Failures show the error text as a toast and leave the list empty.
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
import com.renrino.net.request.AreaRequest;
import com.renrino.net.response.Area;

import java.util.List;

public class CityActivity extends BaseActivity {

    /**
     * Province id from the intent; -1 if the caller left out the "provinceId" extra.
     */
    private int provinceId;

    private ListView listView;

    private MyAdapter adapter;

    public static void startActivity(Context context, int provinceId) {
        Intent intent = new Intent(context, CityActivity.class);
        intent.putExtra("provinceId", provinceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        findTextViewById(R.id.title_text).setText("选择城市");
        addBackListener();
        provinceId = getIntent().getIntExtra("provinceId", -1);
        listView = (ListView) findViewById(R.id.listview);

        getCityList();
    }

    private void getCityList() {
        // Unlike the area screen, the request is built from the province id alone; true is the
        // loading-display flag passed to dispatchNetWork.
        dispatchNetWork(new AreaRequest(provinceId), true, "", new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // Cities arrive in the same resultMap.areaLists shape as areas, so they are parsed
                // into the same Area type.
                String str = response.getResultObj().getJSONObject("resultMap").getJSONArray("areaLists").toString();

                List<Area> areaList = JSON.parseArray(str, Area.class);

                // With no cities returned, neither adapter nor listener is installed and nothing
                // is shown.
                if (areaList != null && areaList.size() > 0) {
                    adapter = new MyAdapter(CityActivity.this, areaList);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped city's id, not the province id, is what the hospital list
                            // receives.
                            HospitalListActivity.startActivity(CityActivity.this, adapter.getItem(position).id);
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

    class MyAdapter extends MyBaseAdapter<Area> {

        public MyAdapter(Context context, List<Area> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // View-holder reuse: the TextView is looked up once per inflated row and kept in the
            // tag, so recycled rows skip the lookup.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_province_item, null);
                convertView.setTag(holder);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Area area = list.get(position);

            holder.item_name.setText(area.name);

            return convertView;
        }

        private class Holder {
            public TextView item_name;
        }
    }
}
