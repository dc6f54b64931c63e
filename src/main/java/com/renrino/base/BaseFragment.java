/*
 * Base for the app's fragments, passing most of its work to the hosting BaseActivity: network
 * dispatch, SharedPreferences access, error layouts and view lookup all go through the activity
 * field. That field is set in onCreate and again in onActivityCreated, and most helpers refill it
 * from getActivity when it is null. The host must be a BaseActivity, or these casts throw
 * ClassCastException. The back button on left_image is wired in onActivityCreated.
 */
package com.renrino.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrino.R;
import com.renrino.control.TitleTop;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Request;
import com.renrino.net.XUtilNetWork;
import com.renrino.util.LogUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseFragment extends Fragment {
	protected BaseActivity activity;
	protected String TAG;
	private XUtilNetWork xUtilNetWork;
	/**
	 * The fragment's own lazily created dialog, separate from the activity's progressDialog.
	 */
	private ProgressDialog progressDialog;
	private Dialog progressDialogUtil;






	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// addBackListener runs after this assignment because its view lookup goes through the
		// activity field.
		this.activity = (BaseActivity) getActivity();
		this.TAG = getClass().getSimpleName();// 以子类类名为TAG
		LogUtil.v("BaseFragment.onActivityCreated()", this.TAG);
		addBackListener();
	}
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = (BaseActivity) getActivity();

	}

	/**
	 * findViewById delegates to the activity, so left_image is found anywhere in the activity's
	 * window, not only inside this fragment's layout.
	 */
	private void addBackListener() {
		View view = findViewById(R.id.left_image);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}
	}

	/********************************
	 * progress dialog utils
	 ********************************/
	public void showProgressDialog() {
		showProgressDialog("请稍后...");
	}

	public void showProgressDialog(String message) {
		// Built with activity as its context, so onCreate or onActivityCreated must have set that
		// field first.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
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
	 * request
	 ********************************/
	/**
	 * 网络请求封装
	 * 
	 * @param request
	 * @param callBack
	 */
	public final void dispatchNetWork(Request request, NetWorkCallBackWraper callBack) {
		// With no host activity, this returns without sending the request or calling callBack;
		// otherwise it sends without a loading dialog.
		if (activity == null) {
			if (getActivity() == null)
				return;
			activity = (BaseActivity) getActivity();
		}
		activity.dispatchNetWork(request, false, "", callBack);
	}



	/********************************
	 * toast util functions
	 ********************************/
	public void showToast(String message) {
		// Uses getActivity() and does not log, while the private overload below uses the cached
		// activity and logs the message through LogUtil.
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	public void showToastDebug(String message) {
	}


	public String getStringFromSharedPreferences(String key) {
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		return activity.getStringFromSharedPreferences(key)
				;
	}

	public void showErrorLayout(View parent,String errorTxt, int errorIconId, boolean isShowRefresh,
								String refreshText, View.OnClickListener refreshListener) {
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		activity.showErrorLayout(parent,errorTxt,errorIconId,isShowRefresh,refreshText,refreshListener);
	}


	public boolean getBooleanFromSharedPreferences(String key) {
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		return activity.getBooleanFromSharedPreferences(key)
				;
	}

	public void saveToSharedPreferences(String key, String value) {
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		activity.saveToSharedPreferences(key, value);
	}

	public void saveToSharedPreferences(String key, boolean value) {
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		activity.saveToSharedPreferences(key, value);
	}

	/**
	 * 网络请求封装 ，增加等待[加载]窗口
	 *
	 * @param request
	 * @param callBack
	 */
	public final void dispatchNetWork(Request request, boolean isLoadingShow, String content,
									  final NetWorkCallBackWraper callBack) {
		// Refills activity from getActivity when it is null, then passes the caller's loading flag
		// and message to the activity's dispatchNetWork.
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		activity.dispatchNetWork(request,isLoadingShow,content,callBack);
	}



	/**
	 * 关闭软键盘
	 */
	public void closeHideSoftInput() {
		// Reads the window through getActivity() but gets the input-method service through the
		// cached activity field.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showToastShort(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	public void showToastLong(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	private void showToast(String message, int duration) {
		Toast.makeText(activity, message, duration).show();
		LogUtil.v(TAG, "showToast " + message);
	}

	protected void onBackPressed() {
		activity.onBackPressed();
	}

	/**
	 * Searches the whole activity view tree rather than this fragment's own view; the typed
	 * helpers below cast the result and throw ClassCastException if the type does not match.
	 */
	protected View findViewById(int id) {
		return activity.findViewById(id);
	}

	protected TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}

	protected ViewGroup findViewGroupById(int id) {
		return (ViewGroup) findViewById(id);
	}

	protected EditText findEditTextById(int id) {
		return (EditText) findViewById(id);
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

	/**
	 * Empty here; it does nothing unless a subclass overrides it.
	 */
	public void update() {
	}

}
