/*
 * Two-step picker on a single list. It first loads provinces through Address. The first tap stores
 * the province, retitles the screen and loads that province's cities into the same adapter; the
 * second tap opens SeekDrugsActivity with the province and city names joined, then closes this
 * screen. The province field marks the step: null means provinces are showing. Both loads end in
 * the shared listener, which replaces the adapter contents.
 */
package com.renrino;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrino.base.BaseActivity;
import com.renrino.http.Address;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.util.AddressCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: a province, then one of its cities; the choice goes back to SeekDrugsActivity.
 */
public class SelectCityActivity extends BaseActivity {

    private ListView listView;
    private MyAdapter adapter;
    /**
     * Null while provinces are listed. It is set on the first tap and never cleared, so every
     * later tap counts as a city choice.
     */
    private String province;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        addBackListener();
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter(this, new ArrayList<Address.Data>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address.Data data = adapter.getItem(position);
                // Example: tapping province A with code c sets province to A and requests the
                // cities of c. Tapping city B then passes "AB", with no separator between the two
                // names.
                if (province == null) {
                    province = data.name;
                    findTextViewById(R.id.title_text).setText(province);
                    Address.getCity(data.code, listener);
                } else {
                    SeekDrugsActivity.startActivity(SelectCityActivity.this, province + data.name);
                    finish();
                }
            }
        });
        // Starts step one; the provinces arrive through listener.
        Address.getProvince(listener);
    }

    /**
     * Address calls back on its worker thread, so the list is filled on the UI thread.
     */
    private AddressCallbackListener listener = new AddressCallbackListener() {
        @Override
        public void onFinish(final List<Address.Data> addressList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps the provinces from staying above the newly loaded
                    // cities.
                    adapter.clearAll();
                    adapter.addAll(addressList);
                }
            });
        }
    };

    class MyAdapter extends MyBaseAdapter<Address.Data> {

        public MyAdapter(Context context, List<Address.Data> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // View-holder reuse: a newly inflated row keeps its TextView in the tag, so a recycled
            // row skips findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city, null);
                convertView.setTag(holder);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.item_name.setText(list.get(position).name);
            return convertView;
        }

        private class Holder {
            public TextView item_name;
        }
    }
}
