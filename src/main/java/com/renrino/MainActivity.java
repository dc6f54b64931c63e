/*
 * Hosts the app's main screen: a bottom bar of three tabs (home, find-doctor and "me") that swap a
 * fragment into frame_content, a version check on start, and exit on a second back press. onCreate
 * wires the tab views, shows the home tab, then asks the server for the latest version; if the
 * name differs from the installed one it shows a prompt whose confirm button passes the download
 * details to UpdateManager. Every tab switch calls resetTabBottom first, so only the chosen tab
 * keeps its highlight. Back presses share the static isExit flag with a timer that clears it two
 * seconds later.
 */
package com.renrino;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrino.base.BaseActivity;
import com.renrino.base.BaseFragment;
import com.renrino.base.PromptDialog;
import com.renrino.fragment.FindDoctorFragment;
import com.renrino.fragment.FragmentHome;
import com.renrino.fragment.FragmentMe;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.VersionUpdateRequest;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.VersionInfo;
import com.renrino.util.CollectorActivity;
import com.renrino.util.DownloadFile;
import com.renrino.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mLlTabHome , mLlTabYyzs ,mLlTabMe ; 
	private ImageView mIVHomeIcon , mIvYyzsIcon , mIvMeIcon ;
	private TextView mTvHome , mTvMsgText , mTvMe ;
	/**
	 * Set to true whenever the home tab is shown and to false for the other two tabs.
	 */
	private boolean isHome ;
	/**
	 * The fragment now in frame_content; each switch builds a new instance instead of reusing the
	 * old one.
	 */
	private BaseFragment fragment = null;
	/**
	 * Read from the launch intent's "type" extra, or -1 when the intent has none.
	 */
	private int type ;
	/**
	 * Kept in a field because the two button listeners are created inside the PromptDialog
	 * constructor call, before the local result exists, and reach the dialog through this field.
	 */
	private PromptDialog dialog ;
	
	/**
	 * Launches this activity with the given value in the "type" extra, which onCreate reads back
	 * into the type field.
	 */
	public static void startActivity(Context cxt , int type){
		Intent intent = new Intent(cxt , MainActivity.class);
		intent.putExtra("type", type);
		cxt.startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The "hxstate" preference is reset to false here and again in onDestroy.
		PreferenceUtils.setPrefBoolean(this,  "hxstate", false);
		setContentView(R.layout.activity_main);
		sp =  getSharedPreferences("TUOENS_YS_SP",Context.MODE_PRIVATE);
		type = getIntent().getIntExtra("type", -1) ;
		
		// initView has to run before initTab, which sets the home icon and text through the views
		// that initView looks up.
		initView() ;
		initTab();
		DownloadFile.init();
		getVersionCodeFromService();
	}
	
	private void initView(){
		mLlTabHome = (LinearLayout) findViewById(R.id.tab_home_ll);
		mLlTabYyzs = (LinearLayout) findViewById(R.id.tab_yyzs_ll);
		mLlTabMe = (LinearLayout) findViewById(R.id.tab_me_ll);
		mLlTabMe.setOnClickListener(this);
		mLlTabHome.setOnClickListener(this);
		mLlTabYyzs.setOnClickListener(this);
		
		mTvHome = (TextView) findViewById(R.id.home_text);
		mTvMsgText = (TextView) findViewById(R.id.msg_text);
		mTvMe = (TextView) findViewById(R.id.me_text);
		mIVHomeIcon = (ImageView) findViewById(R.id.home_icon);
		mIvYyzsIcon = (ImageView) findViewById(R.id.yyzs_icon);
		mIvMeIcon = (ImageView) findViewById(R.id.me_icon);
	}	
	
	private void initTab(){
	    getSupportFragmentManager();
	    fragment = new FragmentHome();
		// No resetTabBottom call here, because on first show the other tabs still have their
		// layout defaults.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
		mIVHomeIcon.setImageResource(R.drawable.home_checked_icon);
		mTvHome.setTextColor(Color.parseColor("#658FFE"));
		isHome = true;
	}
	public void getVersionCodeFromService() {
		// Strips the "tag_" prefix from the channel metadata; for example "tag_abc" becomes "abc".
		String channel = RenrinoApp.getApplication().getMetaDate("channel")
				.replace("tag_", "");
		dispatchNetWork(
				new VersionUpdateRequest(RenrinoApp.getApplication()
						.getVersionName(this), String.valueOf(0), channel, 0),
				new NetWorkCallBackWraper() {

					@Override
					public void onSuccess(Response response) {

						ResponseModel model = response
								.reflexModel(VersionInfo.class.getName());
						if (null != model) {

							final VersionInfo info = (VersionInfo) model
									.getModel(response.getResultObj());
							// Versions are compared by string equality, not by order, so any
							// difference in name shows the prompt; for example installed "1.2.0"
							// and server "1.3.0".
							if (!RenrinoApp.getApplication().getVersionName(
									MainActivity.this).equals(
									info.getVersionname())) {
								// Passed to UpdateManager under the keys version_name and url.
								final HashMap<String, String> mHashMap = new HashMap<String, String>();
								mHashMap.put("version_name",
										info.getVersionname());
								mHashMap.put("url", info.getDownloadaddr());

								// The second argument is the negation of isNeed, the same flag
								// that sets the outside-touch rule below.
								dialog = new PromptDialog(MainActivity.this, !info.isNeed(), "有新版本可更新",
										"取消", "确认", info.getContent(), Gravity.LEFT,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										}, new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												new UpdateManager(
														MainActivity.this,
														true, mHashMap)
														.checkUpdate();
												dialog.dismiss();
											}
										});
								// A required update (isNeed true) cannot be dismissed by tapping
								// outside the dialog; an optional one can.
								if (!info.isNeed()) {
									dialog.setCanceledOnTouchOutside(true);
								} else {
									dialog.setCanceledOnTouchOutside(false);
								}
								dialog.show();
							}
						}
					}

					// On failure the screen stays as it is and no prompt appears.
					@Override
					public void onFail(int code, String errorDes) {

					}
				});

	}
	/**
	 * Does the same as a tap on the home tab: it resets the bar, builds a new FragmentHome,
	 * highlights home and commits the swap.
	 */
	private void changToHome(){
		resetTabBottom();
		fragment =  new FragmentHome();
		mIVHomeIcon.setImageResource(R.drawable.home_checked_icon);
		mTvHome.setTextColor(Color.parseColor("#658FFE"));
		isHome = true;
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
	}
	@Override
	public void onClick(View v) {
		// Clears the previous tab's highlight before the switch below marks the new one.
		resetTabBottom();
		switch (v.getId()) {
		case R.id.tab_home_ll:
			fragment = new FragmentHome();
			mIVHomeIcon.setImageResource(R.drawable.home_checked_icon);
			mTvHome.setTextColor(Color.parseColor("#658FFE"));
			isHome = true;
			break;
		case R.id.tab_yyzs_ll:
			// This tab highlights only its label colour; its icon keeps the unselected image set
			// by resetTabBottom.
			fragment = new FindDoctorFragment();
			mTvMsgText.setTextColor(Color.parseColor("#EDA04F"));
			isHome = false;
			break;
		case R.id.tab_me_ll:
			isHome = false;
			fragment = new FragmentMe() ;
			mIvMeIcon.setImageResource(R.drawable.me_checked_icon);
			mTvMe.setTextColor(Color.parseColor("#658FFE"));
				break;
			default:
				break;
			}
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_content,fragment).commit();
  }

	
	/**
	 * Returns all three tabs to their unselected icons and text colours.
	 */
	private void resetTabBottom(){
		mIVHomeIcon.setImageResource(R.drawable.home_icon);
		mTvHome.setTextColor(getResources().getColor(R.color.tab_check));
		mTvMsgText.setTextColor(Color.parseColor("#000000"));
		mIvMeIcon.setImageResource(R.drawable.me_icon);
		mTvMe.setTextColor(getResources().getColor(R.color.tab_check));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceUtils.setPrefBoolean(this,  "hxstate", false);
	}
	/**
	 * 是否退出
	 */
	private static Boolean isExit = false;
	
	
	@Override
	public void onBackPressed() {
		exitBy2Click(); 		// 调用双击退出函数
	}
	
	/**
	 * The first press sets isExit, shows the "press again to exit" toast and schedules a
	 * java.util.Timer task that clears the flag after 2000 ms. A press while the flag is set calls
	 * CollectorActivity.finishAll. For example, presses at 0 s and 1.5 s exit the app, while
	 * presses at 0 s and 2.5 s only show the toast twice.
	 */
	private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标记
        } else {
        	CollectorActivity.finishAll();
        }
    }
}
