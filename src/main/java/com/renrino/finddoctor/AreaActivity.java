/*
 * Lists the areas of one city, fetched from the server, and opens the hospital list for the area
 * the user taps. The caller hands over the city id through startActivity; onCreate reads it back,
 * binds the shared single-list layout and calls getAreaList. On success the response's area array
 * is parsed into Area objects and given to MyAdapter, and the click listener is attached only
 * after that adapter exists, so taps resolve against loaded rows. A failure only shows the
 * server's error text in a toast.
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

public class AreaActivity extends BaseActivity {

    /**
     * City id read from the launching intent; -1 when the extra is absent, and sent in the request
     * as it is.
     */
    private int cityId;

    private ListView listView;

    private MyAdapter adapter;

    /**
     * The id travels under the "cityId" extra, the same key onCreate reads back.
     */
    public static void startActivity(Context context, int cityId) {
        Intent intent = new Intent(context, AreaActivity.class);
        intent.putExtra("cityId", cityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        findTextViewById(R.id.title_text).setText("选择城市");
        addBackListener();
        cityId = getIntent().getIntExtra("cityId", -1);
        listView = (ListView) findViewById(R.id.listview);

        getAreaList();
    }

    private void getAreaList() {
        // The request is built from -1, the city id and false; the true flag goes to
        // dispatchNetWork as the loading-display choice.
        dispatchNetWork(new AreaRequest(-1, cityId, false), true, "", new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // The rows sit under resultMap.areaLists; the array is turned back into text so
                // fastjson can bind it to Area objects.
                String str = response.getResultObj().getJSONObject("resultMap").getJSONArray("areaLists").toString();

                List<Area> areaList = JSON.parseArray(str, Area.class);

                // A null or empty list leaves the ListView with no adapter and no click listener,
                // so the screen stays blank with no message.
                if (areaList != null && areaList.size() > 0) {
                    adapter = new MyAdapter(AreaActivity.this, areaList);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes the adapter directly, and the tapped area's id
                            // becomes the key for the hospital list.
                            HospitalListActivity.startActivity(AreaActivity.this, adapter.getItem(position).id);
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
            // A row is inflated only when none is recycled; its holder is stored as the view tag
            // so later binds reuse the cached TextView instead of searching the layout again.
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
