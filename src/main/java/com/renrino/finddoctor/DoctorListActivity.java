/*
 * Pages through experts either for one hospital or for one disease name, with pull-to-refresh and
 * pull-to-load-more, and opens an expert's detail screen on tap. The two startActivity overloads
 * set a type flag, 2 for hospital and 3 for disease, plus the matching key; onCreate reads them
 * and getDoctorList builds the request from the key that type selects. index is the shared page
 * cursor: onRefresh resets it to 1, onLoadMore advances it, and the callbacks use it to choose
 * between replacing and appending rows and to step back after a failure. The adapter is created on
 * the first non-empty page and reused afterwards.
 */
package com.renrino.finddoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.DoctorRequest;
import com.renrino.net.response.Doctor;
import com.renrino.view.listview.XListView;

import java.util.List;

public class DoctorListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * 2 selects hospitalId as the search key, 3 selects diseasename; -1 if the extra is missing.
     */
    private int type;
    private int hospitalId;
    private String diseasename;

    /**
     * 1-based number of the page most recently requested.
     */
    private int index = 1;

    private XListView listView;
    private View emptyView;

    private MyAdapter adapter;

    /**
     * Hospital search; the String overload below searches by disease name instead.
     */
    public static void startActivity(Context context, int hospitalId) {
        Intent intent = new Intent(context, DoctorListActivity.class);
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String diseasename) {
        Intent intent = new Intent(context, DoctorListActivity.class);
        intent.putExtra("diseasename", diseasename);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        addBackListener();

        emptyView = findViewById(R.id.empty_view_layout);
        findTextViewById(R.id.empty_view_text).setText("没有找到相关专家");
        type = getIntent().getIntExtra("type", -1);
        if (type == 2) {
            hospitalId = getIntent().getIntExtra("hospitalId", -1);
        } else if (type == 3) {
            diseasename = getIntent().getStringExtra("diseasename");
        }
        listView = (XListView) findViewById(R.id.list_view);
        // Registering an empty view can make it visible while no adapter is set, so it is hidden
        // straight away; onSuccess shows it only after an empty first page.
        listView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        listView.setXListViewListener(this);
        // Both gestures start enabled; load-more is switched off by a short page and back on by
        // onRefresh.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and position p opens adapter row p-1, because positions
                // here run one ahead of the adapter's rows.
                if (position >= 1) {
                    DoctorInfoActivity.startActivity(DoctorListActivity.this, adapter.getItem(position - 1).id);
                }
            }
        });

        // Only this first load asks for the loading display; refresh and load-more pass false and
        // rely on the list's own indicators, which the callbacks stop.
        getDoctorList(true);
    }

    private void getDoctorList(boolean showLoading) {
        DoctorRequest request = null;
        if (type == 2) {
            request = new DoctorRequest(hospitalId, index);
        } else if (type == 3) {
            request = new DoctorRequest(diseasename, index);
        }

        dispatchNetWork(request, showLoading, "", new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // Both indicators are stopped whichever gesture started the request, since refresh
                // and load-more share this one path.
                listView.stopLoadMore();
                listView.stopRefresh();
                String str = response.getResultObj().getJSONObject("resultMap").getJSONArray("userLists").toString();

                List<Doctor> doctorList = JSON.parseArray(str, Doctor.class);

                if (doctorList != null && doctorList.size() > 0) {
                    // The first non-empty page creates the adapter; later pages append, except
                    // that a page-1 reply (a refresh) clears the old rows first so the list is
                    // replaced rather than duplicated.
                    if (adapter == null) {
                        adapter = new MyAdapter(DoctorListActivity.this, doctorList);
                        listView.setAdapter(adapter);
                    } else {
                        if (index == 1) {
                            adapter.clearAll();
                        }
                        adapter.addAll(doctorList);
                    }
                    // A page shorter than PAGE_COUNT is taken as the last, so load-more is
                    // disabled; a full page leaves it on even if the next page turns out empty.
                    if (doctorList.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT) {
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    // An empty later page adds nothing and keeps the current rows; only an empty
                    // first page clears them and shows the empty view.
                    if (index == 1) {
                        if (adapter != null) {
                            adapter.clearAll();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
                listView.stopLoadMore();
                listView.stopRefresh();
                // Page 1 is never stepped back, so a failed refresh or first load keeps index at
                // 1.
                if (index > 1) {
                    index--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging and turns load-more back on in case a short page disabled it; the page-1
        // reply then replaces the rows.
        index = 1;
        listView.setPullLoadEnable(true);
        getDoctorList(false);
    }

    @Override
    public void onLoadMore() {
        // The index advances before the request; a failed load steps it back, so the next
        // load-more asks for the same page again.
        index++;
        getDoctorList(false);
    }

    class MyAdapter extends MyBaseAdapter<Doctor> {

        public MyAdapter(Context context, List<Doctor> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                // Inflates the hospital-list row layout; the holder caches its three views in the
                // tag so recycled rows skip the lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_hospital_list_item, null);
                convertView.setTag(holder);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.item_hospital = (TextView) convertView.findViewById(R.id.item_hospital);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Doctor doctor = list.get(position);
            holder.item_name.setText(doctor.name);
            holder.item_hospital.setText(doctor.workunit);
            // Every bind starts a Glide load into the recycled ImageView; Glide ties the load to
            // that view, so a reused row ends up with this row's photo, showing the placeholder
            // until it arrives.
            Glide.with(DoctorListActivity.this)
                    .load("http://www.clinic-host.example/resources/" + list.get(position).txpic)
                    .placeholder(R.drawable.icon1)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(holder.item_icon);
            return convertView;
        }

        private class Holder {
            public ImageView item_icon;
            public TextView item_hospital;
            public TextView item_name;
        }
    }
}
