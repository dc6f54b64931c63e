/*
 * Searches doctors by keyword and shows them in a paged XListView, highlighting the keyword in
 * each name. Each non-empty edit of the search box resets the page index to 1, empties the adapter
 * and calls searchDoctor, and pulling up to load more calls searchDoctor again with the current
 * index. searchDoctor captures key and index when it sends the request, appends the parsed Doctor
 * rows on success and then advances index. The cancel button clears the box and the rows and
 * restores the first-search flags, and tapping a row opens DoctorInfoActivity with that doctor's
 * id.
 */
package com.renrino.finddoctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.renrino.net.request.SearchMyDoctorRequest;
import com.renrino.net.response.Doctor;
import com.renrino.view.listview.XListView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 查询医生列表
 */
public class FindDoctorListActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Starts this screen without extras; no search runs until the user types a keyword.
	 */
	public static void startActivity(Context context){
		Intent intent = new Intent(context, FindDoctorListActivity.class);
		context.startActivity(intent);
	}
	
	private XListView mListView;
	private MyAdapter myAdapter;
	/**
	 * Page number sent with the next request; it starts at 1 and rises by one after each page that
	 * returns rows.
	 */
	private int index = 1;
	private View emptyView;
	private EditText et_searh;
	/**
	 * Trimmed text of the search box at its last change; the adapter also reads it to choose what
	 * to highlight in each name.
	 */
	private String key;
	
	/**
	 * Set again by cancel and cleared once a page with rows arrives.
	 */
	private boolean isFirst = true;
	
	/**
	 * Passed to dispatchNetWork as its show flag, so it is true until the first page with rows
	 * arrives and false for later pages; cancel sets it back to true.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_doctor_list);
		initView();
	}
	
	private void initView(){
		addBackListener();
		emptyView = findViewById(R.id.empty_view_layout);
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setEmptyView(emptyView);
		
		// Hiding the view right after setEmptyView keeps it out of sight before the first search
		// has run.
		emptyView.setVisibility(View.GONE);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// Only pull-up loading is used here; onRefresh does nothing.
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list places one row ahead of the adapter's items, so adapter item n is at
				// position n+1 and a tap on position 0 opens nothing.
				if(position >= 1) {
					DoctorInfoActivity.startActivity(FindDoctorListActivity.this, myAdapter.getItem(position - 1).id);
				}
			}
		});
		
		et_searh = findEditTextById(R.id.et_searh);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting index and both flags makes the next keyword start again from page 1,
				// with isShow true.
				index = 1;
				et_searh.getText().clear();
				if(myAdapter != null){
					myAdapter.clearAll();
				}
				emptyView.setVisibility(View.GONE);
				isFirst = true;
				isShow = true;
			}
		});
		
		et_searh.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				key = s.toString().trim();
				// An empty or blank box sends no request and leaves the current rows in place.
				if(!TextUtils.isEmpty(key)){
					index = 1;
					if(myAdapter != null){
						myAdapter.clearAll();
					}
					// A short last page of the previous keyword may have turned load-more off, so
					// it is turned back on for the new search.
					mListView.setPullLoadEnable(true);
					searchDoctor();
				}
			}
		});
	}
	
	/**
	 * 关键字高亮
	 * 
	 * @param defaultColor 替换成什么颜色
	 * @param str 要更改的字符串
	 * @param searchKey 要查找的关键字
	 */
	public SpannableString matcherSearchTitle(int defaultColor, String str, String searchKey) {  
    	// Each literal occurrence of searchKey gets its own color span; for example, str "Li Li"
    	// with key "Li" gets spans over 0–2 and 3–5. Matching is case sensitive.
    	SpannableString s = new SpannableString(str);  
		// the keyword is user input, match it literally
		Pattern p = Pattern.compile(Pattern.quote(searchKey));  
		Matcher m = p.matcher(s);  
		while (m.find()) {  
			int start = m.start();  
			int end = m.end();  
			s.setSpan(new ForegroundColorSpan(defaultColor),  start,  end,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
		} 	
		return s;  
    }
	
	private void searchDoctor(){
		// Snapshots of key and index taken at send time; onSuccess compares them with the live
		// fields.
		final String searchKey = key;
		final int searchIndex = index;
		dispatchNetWork(new SearchMyDoctorRequest(key, index), isShow, "", new NetWorkCallBackWraper() {
			
			@Override
			public void onSuccess(Response response) {
				// A late reply for an older keyword or page is dropped, so it cannot mix into the rows.
				if(!searchKey.equals(key) || searchIndex != index){
					return;
				}
				mListView.stopLoadMore();
				// The rows come from resultMap.expertLists in the response object.
				String expertsJson = response.getResultObj().getJSONObject("resultMap").getJSONArray("expertLists").toString();
				List<Doctor> expertsList = JSON.parseArray(expertsJson, Doctor.class);
				if(expertsList != null && expertsList.size() > 0){
					if(myAdapter == null){
						// The first page with rows creates the adapter; later pages, including
						// those for a new keyword after clearAll, append to it.
						myAdapter = new MyAdapter(FindDoctorListActivity.this, expertsList);
						mListView.setAdapter(myAdapter);
					}else{
						myAdapter.addAll(expertsList);
					}
					
					// Example: page 1 with rows moves index to 2, so the next onLoadMore asks for
					// page 2; an empty page leaves index unchanged.
					index ++;
					
					// A page shorter than PAGE_COUNT is taken as the last one and stops load-more
					// until the next keyword turns it back on.
					if(expertsList.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT){
						mListView.setPullLoadEnable(false);
					}
					if(isFirst){
						isFirst = !isFirst;
					}
					if(isShow){
						isShow = isShow ? false:true;
					}	
				}else{
					// An empty reply shows the empty view only on page 1; an empty later page
					// keeps the rows already shown.
					if(index == 1){
						emptyView.setVisibility(View.VISIBLE);
					}
				}
				
			}
			
			@Override
			public void onFail(int code, String errorDes) {
				// A failure leaves index unchanged, so the next load-more asks for the same page
				// again.
				mListView.stopLoadMore();
				showToast(errorDes);
			}
		});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		searchDoctor();
	}
	
	class MyAdapter extends MyBaseAdapter<Doctor>{

		public MyAdapter(Context context, List<Doctor> list) {
			super(context, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder hodler;
			if(convertView == null){
				hodler = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_hospital_list_item, null);
				convertView.setTag(hodler);
				
				hodler.item_name = (TextView) convertView.findViewById(R.id.item_name);
				hodler.item_icon = (ImageView)convertView.findViewById(R.id.item_icon);
				hodler.item_hospital = (TextView) convertView.findViewById(R.id.item_hospital);
			}else{
				hodler = (Holder)convertView.getTag();
			}
			
			Doctor doctor = list.get(position);
			
			// Highlighting uses the live key, so rows drawn after the box changes highlight the
			// new keyword.
			hodler.item_name.setText(matcherSearchTitle(Color.parseColor("#658FFE"), doctor.name, key));
			hodler.item_hospital.setText(doctor.workunit);
			
			// The image address is a fixed prefix plus txpic; Glide shows icon1 until the picture
			// loads and caches the source image on disk.
			Glide.with(FindDoctorListActivity.this).load("http://www.clinic-images.example/resources/" + list.get(position).txpic).placeholder(R.drawable.icon1).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(hodler.item_icon);
			return convertView;
		}
		
		private class Holder{
			
			public TextView item_name, item_hospital;
			
			public ImageView item_icon;
		}
	}


}
