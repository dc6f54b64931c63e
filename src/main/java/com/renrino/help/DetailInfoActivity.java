/*
 * Shows one help or activity entry fetched by id and type, and lets the user sign up or apply for
 * it. onCreate reads both values from the Intent, adjusts which views and button labels appear for
 * each type, then init loads the detail and fills the text views. The server's status and apply
 * flags are kept in fields that onClick later reads to choose between an ended notice, a sign-up
 * request or no action. Type 3 also shows a layout that opens MingceActivity with the same id.
 */
package com.renrino.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.base.PromptDialog;
import com.renrino.control.TitleTop;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.BaomingRequest;
import com.renrino.net.request.YizhenRequest;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.YizhenModel;
import com.renrino.util.LoginUtil;

public class DetailInfoActivity extends BaseActivity implements OnClickListener{
	
	private TitleTop titleTop;
	private TextView timeView;
	private TextView zhuanjiaView;
	private TextView jibingView;
	private TextView addressView;
	private TextView renshuView;
	private TextView contentView;
	private Button baomingBtn;
	private TextView jianjieTipView;
	private View mingceLayout;
	
	private PromptDialog promptDialog;
	
	/**
	 * Intent extra keys for id and type; a missing extra reads as 0, which matches none of the
	 * type checks in onCreate.
	 */
	public static final String FLAG_ID = "flag_id";
	public static final String FLAG_TYPE = "flag_type";
	
	private int id;
	private int type;
	/**
	 * Comes from the server; true makes the sign-up button show the ended notice instead of
	 * sending a request.
	 */
	private boolean status;
	/**
	 * True while a request may still be sent; false makes the button show the done label and
	 * ignore clicks.
	 */
	private boolean isApply;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yizhen);
		addBackListener();
		titleTop = findTitleTopById(R.id.title_top);
		timeView = findTextViewById(R.id.time);
		zhuanjiaView = findTextViewById(R.id.zhuanjia);
		jibingView = findTextViewById(R.id.jibing);
		addressView = findTextViewById(R.id.address);
		renshuView = findTextViewById(R.id.renshu);
		contentView = findTextViewById(R.id.content);
		baomingBtn = findButtonById(R.id.button_baoming);
		jianjieTipView = findTextViewById(R.id.jianjie_tip);
		mingceLayout = findViewById(R.id.mingce_layout);
		
		id = getIntent().getIntExtra(DetailInfoActivity.FLAG_ID, 0);
		type = getIntent().getIntExtra(DetailInfoActivity.FLAG_TYPE, 0);
		
		
		((TextView)findViewById(R.id.title_text)).setTextSize(18);
		// Types 1 and 2 show the intro tip, type 3 shows the extra clickable layout, and types 3
		// and 4 relabel the button for applying instead of signing up.
		if(type == 1 || type == 2) {
			jianjieTipView.setVisibility(View.VISIBLE);
		}
		
		if(type ==3) {
			mingceLayout.setVisibility(View.VISIBLE);
			mingceLayout.setOnClickListener(this);
		}
		if(type == 3 || type == 4) {
			baomingBtn.setText("申请");
		}
		baomingBtn.setOnClickListener(this);
		
		init();
	}
	
	private void init(){
		
		dispatchNetWork(new YizhenRequest(id, type), true, "", new NetWorkCallBackWraper() {
			
			@Override
			public void onSuccess(Response response) {
				ResponseModel responseModel = response.reflexModel(YizhenModel.class.getName());
				if(responseModel != null) {
					// A null model leaves every view unfilled and keeps the button label set in
					// onCreate.
					YizhenModel yizhenModel = (YizhenModel) responseModel.getModel(response.getResultObj());
					titleTop.setTitleText(yizhenModel.getSeekHelpDetail().title);
					
					
					// Types 1 and 2 show the start-to-end dates and the place. Type 4 shows a
					// name, falling back to the logged-in user's name when adminname is empty, and
					// other types show the company. Both of those branches cut each date at its
					// first space, so "A B" shows as "A".
					if(type == 1 || type == 2) {
						timeView.setText("时间: " + yizhenModel.getSeekHelpDetail().startDate+"至"+yizhenModel.getSeekHelpDetail().endDate);
						addressView.setText("地点: " + yizhenModel.getSeekHelpDetail().address);
					}else {
						if(type == 4) {
							if(TextUtils.isEmpty(yizhenModel.getSeekHelpDetail().adminname)) {
								timeView.setText("姓名/昵称: " + LoginUtil.userInfo.name);
							}else {
								timeView.setText("姓名/昵称: " + yizhenModel.getSeekHelpDetail().adminname);
							}
							addressView.setText("时间范围: " + yizhenModel.getSeekHelpDetail().startDate.split(" ")[0]
									+" 至 "+yizhenModel.getSeekHelpDetail().endDate.split(" ")[0]);
						}else {
							timeView.setText("捐助企业: " + yizhenModel.getSeekHelpDetail().companyName);
							addressView.setText("时间范围: " + yizhenModel.getSeekHelpDetail().startDate.split(" ")[0]
									+" 至 "+yizhenModel.getSeekHelpDetail().endDate.split(" ")[0]);
						}
					}
					
					
					
					// The third line names the expert for types 1 and 2 and shows the place range
					// for every other type.
					if(type == 1) {
						zhuanjiaView.setText("义诊专家: " + yizhenModel.getSeekHelpDetail().expertName);
					}else if(type == 2) {
						zhuanjiaView.setText("讲座专家: " + yizhenModel.getSeekHelpDetail().expertName);
					}else {
						zhuanjiaView.setText("地点范围: " + yizhenModel.getSeekHelpDetail().address);
					}
					jibingView.setText("疾病类型: " + yizhenModel.getSeekHelpDetail().diseases);
					renshuView.setText("人数: " + yizhenModel.getSeekHelpDetail().count + "人");
					contentView.setText(yizhenModel.getSeekHelpDetail().content);
					
					status = yizhenModel.isStatus();
					isApply = yizhenModel.isApply();
					// A false apply flag switches the button to the done label that fits the type.
					if(!isApply) {
						if(type == 1 || type == 2) {
							baomingBtn.setText("已报名");
						}else {
							baomingBtn.setText("已申请");
						}
					}

				}
				
			}
			
			@Override
			public void onFail(int code, String errorDes) {
				showToast(errorDes);
				// A failed load closes the screen instead of leaving its fields empty.
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_baoming:
			// Clicks do nothing once isApply is false, and an ended entry (status true) only shows
			// a notice.
			if(isApply) {
				if(status) {
					promptDialog = new PromptDialog(this, "提示!", "确定", "该活动已结束，请关注其他活动信息，谢谢", Gravity.CENTER_HORIZONTAL, new OnClickListener() {
						@Override
						public void onClick(View v) {
							promptDialog.dismiss();
						}
					});
					
					promptDialog.show();

				}else {
					dispatchNetWork(new BaomingRequest(id, type), new NetWorkCallBackWraper() {
						
						@Override
						public void onSuccess(Response response) {
							promptDialog = new PromptDialog(DetailInfoActivity.this, "提示!", "确定", "您的申请已提交成功！\n客服正在受理\n请留意消息区的提醒。", Gravity.CENTER_HORIZONTAL, new OnClickListener() {
								@Override
								public void onClick(View v) {
									promptDialog.dismiss();
									// Flipped inside the success dialog's button handler; after
									// that, further taps on the sign-up button are ignored.
									isApply = false;
									if(!isApply) {
										if(type == 1 || type == 2) {
											baomingBtn.setText("已报名");
										}else {
											baomingBtn.setText("已申请");
										}
									}
								}
							});
							
							promptDialog.show();
						}
						
						@Override
						public void onFail(int code, String errorDes) {
							showToast(errorDes);
						}
					});


				}
			}
			
			break;
		case R.id.mingce_layout:
			// Passes the same id under the plain key "id".
			Intent intent = new Intent(this, MingceActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			
			break;

		default:
			break;
		}
		
	}
	
	
	

}
