/*
 * Shows the hospitals for the cityId extra in a paged XListView with pull-to-refresh and
 * load-more. index names the page to fetch: onCreate loads page 1 with the dialog flag set,
 * onRefresh resets it to 1, and onLoadMore advances it before calling getHospitalList. On success,
 * page 1 replaces the rows and later pages append; on failure, a load-more's index is stepped
 * back. Tapping a row opens DoctorListActivity with that hospital's id.
 */
package com.renrino.finddoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.HospitalRequest;
import com.renrino.net.response.Hospital;
import com.renrino.view.listview.XListView;

import java.util.List;

/**
 * 查询医院
 */
public class HospitalListActivity extends BaseActivity implements XListView.IXListViewListener{
	
	/**
	 * The id travels as the cityId extra; if the extra is missing, onCreate reads it back as -1.
	 */
	public static void startActivity(Context context, int cityId) {
		Intent intent = new Intent(context, HospitalListActivity.class);
		intent.putExtra("cityId", cityId);
		context.startActivity(intent);
	}
	
	private XListView listView;
	private MyAdapter adapter;
	private int cityId;
	
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_list);
		addBackListener();

		cityId = getIntent().getIntExtra("cityId", -1);
		listView = (XListView)findViewById(R.id.list_view);
		listView.setXListViewListener(HospitalListActivity.this);
		listView.setPullLoadEnable(true);
		// Both gestures are on: refresh reloads page 1, and load-more fetches the next page.
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter item n sits at list position n+1, so a tap on position 0 opens nothing.
				if(position >= 1) {
					DoctorListActivity.startActivity(HospitalListActivity.this, adapter.getItem(position - 1).id);
				}
			}
		});
		
		getHospitalList(true); 
	}
	
	private void getHospitalList(boolean isShowDialog){
		// isShowDialog is true only for the first load from onCreate; refresh and load-more pass
		// false.
		dispatchNetWork(new HospitalRequest(cityId,true,index), isShowDialog, "", new NetWorkCallBackWraper() {
			
			@Override
			public void onSuccess(Response response) {
				// Both spinners are stopped whichever gesture started the request.
				listView.stopLoadMore();
				listView.stopRefresh();
				String hospitalJson = response.getResultObj().getJSONObject("resultMap").getJSONArray("hospitalLists").toString();
				List<Hospital> hospitalList = JSON.parseArray(hospitalJson, Hospital.class);
				if(hospitalList != null && hospitalList.size() > 0){
					if(adapter == null){
						adapter = new MyAdapter(HospitalListActivity.this, hospitalList);
						listView.setAdapter(adapter);
					}else{
						// Page 1 with rows replaces the list, as after a refresh; other pages
						// append to it.
						if(index==1)
							adapter.clearAll();
						adapter.addAll(hospitalList);
					}

					// Fewer than 20 rows marks the last page and turns off load-more; a refresh
					// turns it back on.
					if(hospitalList.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT){
						listView.setPullLoadEnable(false);
					}
				}else if(index==1 && adapter != null){
					adapter.clearAll();
				}
			}
			
			@Override
			public void onFail(int code, String errorDes) {
				showToast(errorDes);
				listView.stopLoadMore();
				listView.stopRefresh();
				// Example: a load-more from page 2 moves index to 3, and a failure returns it to
				// 2; a failed refresh keeps index at 1.
				if(index > 1)
					index--;
			}
		});
	}

	
	class MyAdapter extends MyBaseAdapter<Hospital>{

		public MyAdapter(Context context, List<Hospital> list) {
			super(context, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder hodler;
			if(convertView == null){
				hodler = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_province_item, null);
				convertView.setTag(hodler);
				
				hodler.item_name = (TextView) convertView.findViewById(R.id.item_name);
				
			}else{
				hodler = (Holder)convertView.getTag();
			}
			
			Hospital hospital = list.get(position);
			
			hodler.item_name.setText(hospital.hospitalname);
			
			return convertView;
		}
		
		private class Holder{
			
			public TextView item_name;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 without the dialog, and the page-1 reply then replaces all
		// rows.
		index = 1;
		listView.setPullLoadEnable(true);
		getHospitalList(false);
	}

	@Override
	public void onLoadMore() {
		// The index advances before the request; a failed load-more steps it back, so the next
		// attempt asks for that page again.
		index++;
		getHospitalList(false);
	}

}
