/*
 * Fetches the area list once in onCreate and shows each area's name, one per row. The click
 * listener is attached only after a non-empty reply arrives, and a tap opens CityActivity with the
 * tapped area's id. An empty or failed reply leaves the list without an adapter, and a failure
 * only shows the error text as a toast.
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

/**
 * 查询省份列表
 */
public class ProvinceActivity extends BaseActivity {

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ProvinceActivity.class);
		context.startActivity(intent);
	}
	
	private ListView listView;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);
	
		addBackListener();
		
		listView = (ListView)findViewById(R.id.listview);
		
		getProvinceList(); 
	}
	
	private void getProvinceList(){
		dispatchNetWork(new AreaRequest(), true, "", new NetWorkCallBackWraper() {
			
			@Override
			public void onSuccess(Response response) {
				// The areas come from resultMap.areaLists in the response object.
				String areaJson = response.getResultObj().getJSONObject("resultMap").getJSONArray("areaLists").toString();
				List<Area> areaList = JSON.parseArray(areaJson, Area.class);
				if(areaList != null && areaList.size() > 0){
					adapter = new MyAdapter(ProvinceActivity.this, areaList);
					listView.setAdapter(adapter);
					// The listener reads adapter, so it is set only once the adapter exists.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A plain ListView has no leading row here, so position is used
							// directly as the adapter index.
							CityActivity.startActivity(ProvinceActivity.this, adapter.getItem(position).id);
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
	
	class MyAdapter extends MyBaseAdapter<Area>{

		public MyAdapter(Context context, List<Area> list) {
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
			
			Area area = list.get(position);
			
			hodler.item_name.setText(area.name);
			
			return convertView;
		}
		
		private class Holder{
			
			public TextView item_name;
		}
	}

}
