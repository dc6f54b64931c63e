/*
 * Loads the logged-in patient's profile from the server into an edit form and posts the edited
 * values back. onCreate runs initView, which binds the views and attaches listeners, then
 * getUserInfo, whose success handler fills the form through updateInfo. Focusing the birthday
 * field runs showDate, which resets mYear/mMonth/mDay to today and posts a message to dateHandler;
 * the handler calls showDialog, and onCreateDialog and onPrepareDialog build or refresh the picker
 * from those fields. The date-set listener writes the chosen date back and formats it through
 * updateDisplay. The sex and disease fields are kept current by listeners and read by commitData,
 * which validates the form, sends the update and closes the screen on success.
 */
package com.renrino.mycase;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.UpdateUserInfoRequest;
import com.renrino.net.request.UserDetailRequest;
import com.renrino.net.response.UserInfo;
import com.renrino.util.CheckUtil;
import com.renrino.util.LoginUtil;

import java.util.Calendar;
import java.util.HashMap;

public class CaseBaseInfoActivity extends BaseActivity {

	/**
	 * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog; SHOW_DATAPICK is
	 * the message code that dateHandler reacts to.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;

	private RadioButton man, women;
	private EditText caee_name, case_age, case_idcard, case_emailaddress,
			case_job, case_tel, case_mobile, case_familyname,
			case_familymobile, case_birthplace, case_email, content,
			case_birthday;

	private Button sure_btn;

	/** 年 */
	private int mYear;
	/** 月 */
	private int mMonth;
	/** 日 */
	private int mDay;

	private ScrollView scrollview;
	/**
	 * Set to the spinner's current item by its selection listener and required to be non-empty by
	 * commitData.
	 */
	private String disease;
	private Spinner spinner;

	/**
	 * 0 for man and 1 for woman, matching the map sent in commitData; it stays 0 until the radio
	 * group reports a change, and the setChecked calls in updateInfo go through that same
	 * listener.
	 */
	private int sex;// 性别;

	public static void startActivity(Context context) {
		Intent mIntent = new Intent(context, CaseBaseInfoActivity.class);
		context.startActivity(mIntent);
	}

	/**
	 * The callback used to indicate the user is done filling in the date.
	 * 
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Opens the picker on a later pass of the message loop instead of inside the focus callback
	 * that requested it.
	 */
	Handler dateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);// 在显示Dialog的时候，就去调用onCreateDialog
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_baseinfo);
		initView();
		getUserInfo();
	}

	private UserInfo userInfo;
	private void getUserInfo(){
		// Asks for the patient-type record of the logged-in user, so LoginUtil.userInfo must
		// already be set when this screen opens.
		UserDetailRequest request = new UserDetailRequest(String.valueOf(TuoenRequestUtils.RequestIndex.USER_TYPE_HZ),LoginUtil.userInfo.id);
		dispatchNetWork(request, true, "",new NetWorkCallBackWraper() {
			@Override
			public void onSuccess(Response response) {
				try {
					// Expects the profile under resultMap.userInfo; a missing key or a parse error
					// ends in the catch below, which only logs it and leaves the form unfilled.
					String json = response.getResultObj().getJSONObject("resultMap").getJSONObject("userInfo").toString();
					userInfo = JSON.parseObject(json, UserInfo.class);
					if(userInfo != null){
						updateInfo();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(int code, String errorDes) {
				showToast(errorDes);
			}
		});
	}
	private void updateInfo(){
		caee_name.setText(userInfo.name);
		case_birthday.setText(userInfo.birth);
		case_age.setText(userInfo.age);
		case_idcard.setText(userInfo.idcard);
		case_mobile.setText(userInfo.mobile);
		case_tel.setText(userInfo.deptphone);
		case_job.setText(userInfo.title);
		case_birthplace.setText(userInfo.hometown);
		case_emailaddress.setText(userInfo.address);
		case_email.setText(userInfo.email);
		case_familyname.setText(userInfo.firstcontact);
		case_familymobile.setText(userInfo.firstcontactmobile);
		content.setText(userInfo.remark);
		// Any sex value other than 0 checks the women button.
		if(userInfo.sex==0){
			man.setChecked(true);
		}else{
			women.setChecked(true);
		}
		if(!TextUtils.isEmpty(userInfo.disease)){//选中某个疾病
			// Looks up the stored disease name among the entries of the spingarr array and selects
			// the item at that index.
			spinner.setSelection (((ArrayAdapter<String>)spinner.getAdapter()).getPosition(userInfo.disease));
		}
	}
	/**
	 * 初始化页面
	 */
	private void initView() {
		addBackListener();
		spinner = (Spinner)findViewById(R.id.spinner);
		String[] itemNames= getResources().getStringArray(R.array.spingarr);
		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,itemNames);
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				disease =   (String)spinner.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});	
		sure_btn = findButtonById(R.id.sure_btn);	
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		caee_name = findEditTextById(R.id.case_name);
		case_age = findEditTextById(R.id.case_age);
		case_idcard = findEditTextById(R.id.case_idcard);
		case_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Age is filled in only when the field loses focus and holds a non-empty ID number
				// that passes checkIDCard.
				if(!hasFocus){
					String idcardText = case_idcard.getText().toString().trim();
					if(!TextUtils.isEmpty(idcardText)){
						if(CheckUtil.checkIDCard(idcardText)){
							 // Characters 6 to 9 of an ID number that passed checkIDCard are taken
							 // as the four-digit birth year, and characters 10 to 13 (MMdd) tell
							 // whether this year's birthday has come yet.
							 int birth = Integer.parseInt(idcardText.substring(6, 10));
					         // The "%tm%<td" pattern renders today as MMdd, so the two strings
					         // compare as dates within a year; if today is "0305" and the ID holds
					         // "0610", the result is positive, one is subtracted, and the age is
					         // the current year minus the birth year minus one.
					         int year = Calendar.getInstance().get(Calendar.YEAR) - (idcardText.substring(10, 14).compareTo(String.format("%tm%<td", Calendar.getInstance())) > 0 ? 1 : 0);
					         case_age.setText(""+(year-birth));
						}
					}
				}
			}
		});
		case_birthday = findEditTextById(R.id.case_birthday);
		case_birthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus opens the picker; showDate then moves focus to sure_btn, so
				// the field loses focus again and a later tap can reopen it.
				if(hasFocus){
					showDate();
				}
			}
		});
		case_mobile = findEditTextById(R.id.case_mobile);
		case_tel = findEditTextById(R.id.case_tel);
		case_job = findEditTextById(R.id.case_job);
		case_birthplace = findEditTextById(R.id.case_birthplace);
		case_emailaddress = findEditTextById(R.id.case_emailaddress);
		case_email = findEditTextById(R.id.case_email);
		case_familyname = findEditTextById(R.id.case_familyname);
		case_familymobile = findEditTextById(R.id.case_familymobile);
		content = findEditTextById(R.id.content);
		
		man = findRadioButtonById(R.id.man);
		women = findRadioButtonById(R.id.women);
		RadioGroup  sex_radiogroup = (RadioGroup)findViewById(R.id.sex);
		sex_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.man) {
					sex = 0;
				} else if (checkedId == R.id.women) {
					sex = 1;
				}
			}
		});
		findButtonById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitData();
			}
		});
			
	}
	/**
	 * 提交资料
	 */
	private void commitData() {
		String name = caee_name.getText().toString().trim();
		String age = case_age.getText().toString().trim();
		String idcard = case_idcard.getText().toString().trim();
		String mobile = case_mobile.getText().toString().trim();
		String deptphone = case_tel.getText().toString().trim();
		String birthday = case_birthday.getText().toString().trim();
		// Checks run in this order and the first missing field shows its own message and stops the
		// submit, so only one problem is reported at a time.
		if(TextUtils.isEmpty(name)){
			showToast("请填写姓名！");
			return;
		}
		if(TextUtils.isEmpty(age)){
			showToast("请填写年龄！");
			return;
		}		
		if(TextUtils.isEmpty(mobile)){
			showToast("请填写手机号！");
			return;
		}
		if(TextUtils.isEmpty(deptphone)){
			showToast("请填写固定电话！");
			return;
		}
		if(TextUtils.isEmpty(disease)){
			showToast("请填写疾病类型！");
			return;
		}
		if(TextUtils.isEmpty(birthday)){
			showToast("请填写出生日期！");
			return;
		}
		
		String title = case_job.getText().toString().trim();
		String hometown = case_birthplace.getText().toString().trim();
		String address = case_emailaddress.getText().toString().trim();
		String firstcontact = case_familyname.getText().toString().trim();
		String firstcontactmobile = case_familymobile.getText().toString().trim();
		String remark = content.getText().toString().trim();
		String email = case_email.getText().toString().trim();
		// The ID number is optional, but a non-empty one must pass checkIDCard; an empty value is
		// still sent as an empty string.
		if( !TextUtils.isEmpty(idcard) && !CheckUtil.checkIDCard(idcard)){
			showToast("请填写正确的身份证号！");
			return;
		}
		
		// The limit counts characters after trimming, so 200 is accepted and 201 is refused.
		if(!TextUtils.isEmpty(remark) && remark.length()> 200){
			showToast("备注内容不能超过200字！");
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("name",name);// 姓名	
		param.put("birth",birthday);//出生日期
		param.put("sex",sex+"");// 性别  0 男    1 女
		param.put("age",age);// 年龄	
		param.put("idcard",idcard);// 身份证号码
		param.put("mobile",mobile);// 手机号码
		param.put("deptphone",deptphone);//  固定电话 
		param.put("disease",disease);//  所患疾病类型
		param.put("title", title);//职务 
		param.put("hometown", hometown);
		param.put("address", address);//住址
		param.put("remark", remark);// 备注	
		param.put("email",email);//邮箱	
		param.put("firstcontact", firstcontact);// 第一联系人	
		param.put("firstcontactmobile",firstcontactmobile);// 第一联系人手机号	
		// The update is filed under the logged-in user's id, the same id used by getUserInfo.
		UpdateUserInfoRequest request = new UpdateUserInfoRequest(param,LoginUtil.userInfo.id);
		dispatchNetWork(request, true, "",new NetWorkCallBackWraper() {
			@Override
			public void onSuccess(Response response) {
				showToast("保存成功");
				// The activity only closes on success; after a failure the user stays on the form
				// and is told why.
				finish();
			}
			
			@Override
			public void onFail(int code, String errorDes) {
				showToast(errorDes);
			}
		});
	}
	private void showDate() {
		Calendar c = Calendar.getInstance();
		// Every call resets the stored date to today, so the picker opens on today rather than on
		// the date already in the field.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		Message msg = new Message();
		msg.what = SHOW_DATAPICK;
		dateHandler.sendMessage(msg);
		// Taking focus away from the birthday field stops the soft keyboard from editing it and
		// lets the next focus event reopen the picker.
		sure_btn.requestFocus();
		sure_btn.requestFocusFromTouch();
		scrollview.scrollTo(0, 10);
	}

	// 更新日期显示
	private void updateDisplay() {

		// Builds yyyy-MM-dd, turning the 0-based month into a 1-based one and padding the month
		// and day to two digits; mMonth 8 and mDay 3 give "-09-03" after the year.
		case_birthday
				.setText(new StringBuilder()
						.append(mYear)
						.append("-")
						.append(
								(mMonth + 1) < 10 ? "0" + (mMonth + 1)
										: (mMonth + 1))
						.append("-").append(
								(mDay < 10) ? "0" + mDay : mDay)
						);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The Activity builds this dialog once for the id and reuses it on later showDialog
			// calls, which is why onPrepareDialog pushes the current mYear/mMonth/mDay into it
			// each time.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);

		}
		// Ids other than DATE_DIALOG_ID give no dialog.
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// 使用动态时间作为默认值
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

}
