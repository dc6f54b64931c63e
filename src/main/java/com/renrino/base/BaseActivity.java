/*
 * Common base for the app's activities. It registers each instance with CollectorActivity in
 * onCreate, and in onDestroy it cancels pending XUtilNetWork requests and removes the instance.
 * Subclasses call dispatchNetWork, which checks connectivity, optionally shows a
 * ProgressDialogUtil dialog, runs the request asynchronously and passes the result to the caller's
 * callback before closing that dialog. It also provides typed view lookups, toasts, a keyboard
 * hider, an error-layout filler and wrappers over the static SharedPreferences field sp.
 */
package com.renrino.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrino.R;
import com.renrino.control.TitleTop;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Request;
import com.renrino.net.Response;
import com.renrino.net.XUtilNetWork;
import com.renrino.util.CollectorActivity;
import com.renrino.util.LogUtil;
import com.renrino.util.NetUtil;
import com.renrino.view.ProgressDialogUtil;

public class BaseActivity extends FragmentActivity {
	protected String TAG;
	/**
	 * closeHideSoftInput gets the input-method service through this field, so it relies on
	 * onCreate having run first.
	 */
	protected BaseActivity activity;
	/**
	 * Created lazily by showProgressDialog; progressDialogUtil holds the dialog from the most
	 * recent dispatchNetWork call that asked for loading.
	 */
	private ProgressDialog progressDialog;
	public XUtilNetWork xUtilNetWork;// 网络请求接口
	private Dialog progressDialogUtil;

	/**
	 * Static, so one value is shared by all activities, and every SharedPreferences helper below
	 * dereferences it directly; it has to be assigned before any of them runs.
	 */
	public static SharedPreferences sp;

	/**
	 * 上下文
	 */
	public Context getContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.TAG = getClass().getSimpleName();// 以子类类名为TAG
		CollectorActivity.add(this);

		this.xUtilNetWork = new XUtilNetWork();
	}

	/**
	 * Looks up left_image in the current content view, so it must be called after setContentView;
	 * a layout without that view is skipped silently.
	 */
	protected void addBackListener() {
		View view = findViewById(R.id.left_image);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.v("BaseActivity.onDestroy()", getClass().getSimpleName());
		if (xUtilNetWork != null) {
			// Cancels the requests this activity's XUtilNetWork still holds before the instance is
			// removed from CollectorActivity.
			xUtilNetWork.cancelAll();
		}
		CollectorActivity.remove(this);
	}

	/********************************
	 * progress dialog utils
	 ********************************/
	public void showProgressDialog() {
		showProgressDialog("请稍后...");
	}

	/**
	 * Later calls reuse the dialog, showing the message they are given.
	 */
	public void showProgressDialog(String message) {
		// Touches outside the dialog do not dismiss it, so closeProgressDialog is how the code
		// hides it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/********************************
	 * toast util functions
	 ********************************/
	public void showToastShort(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same behaviour as showToastShort.
	 */
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The body is empty, so debug messages are dropped.
	 */
	public void showToastDebug(String message) {
	}

	protected TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}

	protected EditText findEditTextById(int id) {
		return (EditText) findViewById(id);
	}

	protected ViewGroup findViewGroupById(int id) {
		return (ViewGroup) findViewById(id);
	}

	protected Button findButtonById(int id) {
		return (Button) findViewById(id);
	}

	protected TitleTop findTitleTopById(int id) {
		return (TitleTop) findViewById(id);
	}

	protected Spinner findSpinnerById(int id) {
		return (Spinner) findViewById(id);
	}

	protected RadioButton findRadioButtonById(int id) {
		return (RadioButton) findViewById(id);
	}

	//退出当前界面OnClick
	public View.OnClickListener onBackClickListener = new View.OnClickListener() {
		// Hides the keyboard and then finishes directly; unlike addBackListener, this listener
		// does not go through onBackPressed.
		@Override
		public void onClick(View v) {
			closeHideSoftInput();
			finish();
		}
	};


	/********************************
	 * convenient functions
	 ********************************/
	public <T extends View> T $(int id) {
		// The unchecked cast lets callers assign the result to any View subtype; if the type is
		// wrong, the ClassCastException surfaces at the caller's assignment, not here.
		return (T) findViewById(id);
	}

	/********************************
	 * SharedPreferences
	 ********************************/
	public String getStringFromSharedPreferences(String key) {
		// When a key is absent the getters return null for strings, false for booleans and -1 for
		// ints; the save methods use commit, which writes synchronously on the calling thread.
		return sp.getString(key, null);
	}

	public void saveToSharedPreferences(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean getBooleanFromSharedPreferences(String key) {
		return sp.getBoolean(key, false);
	}

	public void saveToSharedPreferences(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int getIntFromSharedPreferences(String key) {
		return sp.getInt(key, -1);
	}

	public void saveToSharedPreferences(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	/********************************
	 * request
	 ********************************/
	/**
	 * 网络请求封装
	 * 
	 * @param request
	 * @param callBack
	 */
	public final void dispatchNetWork(Request request, NetWorkCallBackWraper callBack) {
		// Shorthand that shows no loading dialog and passes an empty message.
		dispatchNetWork(request, false, "", callBack);
	}

	/**
	 * request
	 * @param request
	 * @param isLoadingShow
	 * @param content
	 * @param callBack
	 */
	public final void dispatchNetWork(Request request, boolean isLoadingShow, String content,
									  final NetWorkCallBackWraper callBack) {
		// Recreates the helper when the field is null; onCreate normally sets it.
		if (xUtilNetWork == null) {
			xUtilNetWork = new XUtilNetWork();
		}
		// When there is no network, the user sees only a toast: no dialog appears and neither
		// callback method is called, so callers get no onFail in this case.
		if (!NetUtil.isNetworkConnected(this)) {
			showToast("世上最远的距离是没有网络，请检查网络并重试……");
		} else {
			if (isLoadingShow) { // 判断是否需要显示加载
				progressDialogUtil = ProgressDialogUtil.showProgressDialog(this, content, true);
			}
			// The wrapper calls the caller's callback first and dismisses the dialog afterwards,
			// for both success and failure; with a null callBack it only closes the dialog.
			xUtilNetWork.netRequestAsync(request, new NetWorkCallBackWraper() {
				@Override
				public void onSuccess(Response response) {
					if (callBack != null) {
						callBack.onSuccess(response);
					}
					ProgressDialogUtil.cancleProgressDialog(progressDialogUtil);//取消加载
				}

				@Override
				public void onFail(int code, String errorDes) {
					if (callBack != null) {
						callBack.onFail(code, errorDes);
					}
					ProgressDialogUtil.cancleProgressDialog(progressDialogUtil);//取消加载
				}
			});
		}
	}

	/**
	 * 关闭软键盘
	 */
	public void closeHideSoftInput() {
		// peekDecorView returns null until the window's decor exists, and in that case nothing is
		// hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	public void startAnimation(View view,Animation anim){
		view.setVisibility(View.VISIBLE);
		view.clearAnimation();
		view.startAnimation(anim);
	}

	public void showErrorLayout(View parent,String errorTxt, int errorIconId, boolean isShowRefresh,
								String refreshText, View.OnClickListener refreshListener){
		// parent must contain error_text, error_icon and refresh_btn; it is made visible, and the
		// button's label and listener are set even when the button is hidden.
		TextView txtError=(TextView) parent.findViewById(R.id.error_text);
		ImageView errorIcon=(ImageView) parent.findViewById(R.id.error_icon);
		Button refreshBtn=(Button) parent.findViewById(R.id.refresh_btn);
		parent.setVisibility(View.VISIBLE);
		txtError.setText(errorTxt);
		errorIcon.setImageResource(errorIconId);
		refreshBtn.setVisibility(isShowRefresh?View.VISIBLE:View.GONE);
		refreshBtn.setText(refreshText);
		refreshBtn.setOnClickListener(refreshListener);
	}



}
