/*
 * Collects a drug purchase request through a form of EditText fields and either submits it or, in
 * detail mode, shows a saved record read-only. The static startActivity overloads set the "type",
 * "id", "drugname" or "address" extras. initView reads "type" once from onCreate and branches:
 * type 0 makes the address field open SelectCityActivity, while type 1 disables every field, hides
 * the submit text and loads the record through initData. A chosen address comes back through
 * onNewIntent, and commitData validates all fields in a fixed order before sending AddDrugRequest
 * through BaseActivity.dispatchNetWork.
 */
package com.renrino;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.AddDrugRequest;
import com.renrino.net.request.MediRecordDetailReuqest;
import com.renrino.net.response.MediRecordDetailInfo;
import com.renrino.net.response.ResponseModel;

public class SeekDrugsActivity extends BaseActivity{
	private EditText  et_drug_name;//商品名
	private EditText  et_drug_nickname;//通用名
	private EditText  et_drug_manufactor;//生产厂家
	private EditText  et_drug_guige;//规格
	private EditText  et_drug_num;//数量
	private EditText  et_buyer_name;//姓名
	private EditText  et_buyer_phone;//电话
	private EditText  et_buyer_street;//街道
	private EditText  et_address_detail;//详细地址
	private EditText  et_address;//联系地址
	/**
	 * Read from the "type" extra in initView; any value other than 0 or 1 skips both the add-mode
	 * setup and the detail-mode setup.
	 */
	private int type=0;  //0 代表添加 1代表详情 
	private String id;
	private String drugname;
	
	/**
	 * Opens the form in add mode; the explicit 0 matches the default that initView uses when the
	 * extra is missing.
	 */
	public static void startActivity(Context context){
		Intent intent=new Intent(context, SeekDrugsActivity.class);
		intent.putExtra("type",0);
		context.startActivity(intent);
	}
	//回传选择的地址
	public static void startActivity(Context context,String address){
		// Sets no "type" extra, so a new instance started this way reads as add mode (default 0);
		// the "address" extra is read only in onNewIntent, never in onCreate.
		Intent intent=new Intent(context, SeekDrugsActivity.class);
		intent.putExtra("address",address);
		context.startActivity(intent);
	}
	
	
	/**
	 * Opens detail mode: id selects the record that initData fetches, and drugname becomes the
	 * title text.
	 */
	public static void startActivity(Context context,String id,String drugname){
		Intent intent=new Intent(context, SeekDrugsActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("id", id);
		intent.putExtra("drugname", drugname);
		context.startActivity(intent);
	}
	
	private ViewGroup rootview;
	

	/**
	 * Fills the contact address from the delivered intent; getStringExtra returns null when the
	 * extra is absent, and setText shows that as empty text.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String  address = intent.getStringExtra("address");
		et_address.setText(address);
	}

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_seekdrugs);
		initView();
	
	}
	
	private void initData() {
		// Must run after initView has bound the fields and read id, because the request uses id
		// and the callback writes into every field; a progress dialog is shown while the request
		// runs.
		dispatchNetWork(new MediRecordDetailReuqest(id), true, "正在获取详情信息，请稍候", new NetWorkCallBackWraper() {
			
			@Override
			public void onSuccess(Response response) {
				ResponseModel model = response.reflexModel(MediRecordDetailInfo.class.getName());
				// When reflexModel yields null, the fields keep their current contents.
				if(model!=null){
					MediRecordDetailInfo detailInfo =(MediRecordDetailInfo) model.getModel(response.getResultObj());
					et_address.setText(detailInfo.getAddress());
					et_address_detail.setText(detailInfo.getDetailaddress());
					et_drug_name.setText(detailInfo.getDrugsname());
					et_drug_nickname.setText(detailInfo.getDrugsnick());
					et_drug_manufactor.setText(detailInfo.getProdplace());
					et_drug_guige.setText(detailInfo.getSampleto());
					et_drug_num.setText(detailInfo.getDrugsnum());
					et_buyer_name.setText(detailInfo.getContact());
					et_buyer_phone.setText(detailInfo.getContactphone());
					et_buyer_street.setText(detailInfo.getStreet());
				}
			}
			
			@Override
			public void onFail(int code, String errorDes) {
				
			}
		});
	}
	private void initView() {
		addBackListener();
		rootview =(ViewGroup) findViewById(R.id.rootview);
		et_address_detail =findEditTextById(R.id.address_detail);
		et_drug_name=findEditTextById(R.id.drug_name);
		et_drug_nickname=findEditTextById(R.id.drug_nickname);
		et_drug_manufactor=findEditTextById(R.id.drug_manufactor);
		et_drug_guige=findEditTextById(R.id.drug_guige);
		et_drug_num=findEditTextById(R.id.drug_num);
		et_buyer_name=findEditTextById(R.id.buyer_name);
		et_buyer_phone=findEditTextById(R.id.buyer_phone);
		et_buyer_street=findEditTextById(R.id.buyer_street);
		et_address=findEditTextById(R.id.buyer_address);
		// Hides the keyboard before validating and sending; in detail mode this view is set to
		// GONE, so no submit can happen there.
		findViewById(R.id.right_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeHideSoftInput();
				 commitData();
			}
		});
		
		//判断是否查看详情页面
		type= getIntent().getIntExtra("type", 0);
		
		// Fields are disabled after id and title are set and before initData runs, so loaded
		// values land in fields that cannot be edited and have no hints.
		if(type==1){
			id=getIntent().getStringExtra("id");
			drugname=getIntent().getStringExtra("drugname");
			findTextViewById(R.id.title_text).setText(drugname);
			findViewById(R.id.right_text).setVisibility(View.GONE);
			setEnableEdittext(rootview);
			initData();
		}
		// In add mode the address field works as a button that opens the city picker rather than
		// as a text input.
		if(type==0){
		//点击时进入选择城市界面
		et_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Opens the picker with a slide-up animation, then moves focus to the
				// detail-address field so that the next tap on the address field gains focus again
				// and fires this listener once more.
				if(hasFocus){
					SelectCityActivity.startActivity(SeekDrugsActivity.this);
					SeekDrugsActivity.this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
					et_address.clearFocus();
					et_address_detail.requestFocus();
				}
			}
		});
		
		}
		
	}

	
	
	/**
	 * 遍历所有的EditText 设为不编辑
	 * @param rootview
	 */
	private void setEnableEdittext(ViewGroup rootview) {
		// Walks the view tree depth-first from the given root: each EditText is disabled and its
		// hint emptied, each nested ViewGroup is searched recursively, and other views are left
		// untouched.
		for(int i=0;i<rootview.getChildCount();i++){
			View tempView=rootview.getChildAt(i);
			if(tempView instanceof EditText){
				((EditText) tempView).setEnabled(false);
				((EditText) tempView).setHint("");
			}else if(tempView instanceof ViewGroup ){
				setEnableEdittext((ViewGroup)tempView);
			}
		}
		
	}
	

	//提交数据
	private void commitData() {
		// Every value is trimmed, so input made only of spaces counts as empty in the checks
		// below.
		String  durg_name=et_drug_name.getText().toString().trim();
		String  drug_nickname=et_drug_nickname.getText().toString().trim();
		String  drug_manufactor=et_drug_manufactor.getText().toString().trim();
		String  drug_guige=et_drug_guige.getText().toString().trim();
		String  drug_num=et_drug_num.getText().toString().trim();
		String  buyer_name=et_buyer_name.getText().toString().trim();
		String  buyer_phone=et_buyer_phone.getText().toString().trim();
		String  address=et_address.getText().toString().trim();
		String  address_detail=et_address_detail.getText().toString().trim();
		String  street=et_buyer_street.getText().toString().trim();
		// The checks run in this order, and only the first failing one shows a toast; nothing is
		// sent until every field passes.
		if(TextUtils.isEmpty(durg_name)){
			showToast("请输入商品名！");
		}else if(TextUtils.isEmpty(drug_nickname)){
			showToast("请输入通用名！");
		}else if(TextUtils.isEmpty(drug_manufactor)){
			showToast("请输入生产厂家！");
		}else if(TextUtils.isEmpty(drug_guige)){
			showToast("请输入药品规格！");
		}else if(TextUtils.isEmpty(drug_num)){
			showToast("请输入求购数量！");
		}else if(TextUtils.isEmpty(buyer_name)){
			showToast("请输入求购姓名！");
		}else if(TextUtils.isEmpty(buyer_phone)){
			showToast("请输入联系电话！");
		}else if(buyer_phone.length()!=11){
			showToast("您输入的联系电话有误！");
		}else if(TextUtils.isEmpty(address)){
			showToast("请输入收货地址！");
		}else if(TextUtils.isEmpty(street)){
			showToast("请输入街道！");
		}else if(TextUtils.isEmpty(address_detail)){
			showToast("请填写详细地址！");
		}else{
			// The loading dialog is requested with an empty message; on success the screen closes
			// after the toast, and on failure the server's error text is toasted and the form
			// keeps its input.
			dispatchNetWork(new AddDrugRequest(buyer_name, buyer_phone, durg_name, drug_nickname, drug_guige, drug_num, drug_manufactor, address, street, address_detail), true, "", new NetWorkCallBackWraper() {
				
				@Override
				public void onSuccess(Response response) {
					showToast("添加成功");
					finish();
				}
				
				@Override
				public void onFail(int code, String errorDes) {
					showToast(errorDes);
				}
			});
		}
	}


	
}
