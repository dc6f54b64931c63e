/*
 * Shows the names that ParseUtil.getCity returns for the province name passed in the intent, one
 * per row, under the title 选择医院. The list is built once in onCreate and rows have no click
 * handling.
 */
package com.renrino.finddoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.util.ParseUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 查询医院
 */
public class HospitalActivity extends BaseActivity {
	
	/**
	 * str travels as the provinceName extra, which onCreate reads back.
	 */
	public static void startActivity(Context context, String str) {
		Intent intent = new Intent(context, HospitalActivity.class);
		intent.putExtra("provinceName", str);
		context.startActivity(intent);
	}
	
	private ListView listView;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);
	
		findTextViewById(R.id.title_text).setText("选择医院");
		
		addBackListener();
		String provinceName = getIntent().getStringExtra("provinceName");
		
		String[] cities = ParseUtil.getCity(this, provinceName);
		listView = (ListView)findViewById(R.id.listview);
		// Arrays.asList gives the adapter a fixed-size list view of the cities array.
		adapter = new MyAdapter(this, Arrays.asList(cities));
		
		listView.setAdapter(adapter);
	}
	
	class MyAdapter extends MyBaseAdapter<String>{

		public MyAdapter(Context context, List<String> list) {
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
			
			String city = list.get(position);
			
			hodler.item_name.setText(city);
			
			return convertView;
		}
		
		private class Holder{
			
			public TextView item_name;
		}
	}

}
