/*
 * Gives dialogs a host activity to lean on: the constructor casts its context to BaseActivity, and
 * the preference, network, toast and error-layout methods forward to that activity, so they act on
 * the activity's state rather than the dialog's. On creation it writes the screen width, and the
 * screen height less the top of the visible display frame, into the window's attributes.
 * Subclasses attach backOnClickListener to a back control to dismiss themselves.
 */
package com.renrino.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Request;

public class FullScreenDialog extends Dialog {

    /**
     * Host activity used by every forwarding method; set once in the constructor.
     */
    public BaseActivity activity;

    public FullScreenDialog(Context mContext, int style) {
        super(mContext, style);
        // The context must be a BaseActivity; any other context throws ClassCastException here,
        // before the dialog can be used.
        activity = (BaseActivity) mContext;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizing happens in onCreate, so it runs the first time the dialog is shown, not at
        // construction.
        setFullScreen();
    }

    @Override
    public void show() {
        super.show();
    }

    private void setFullScreen() {
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Height leaves out the area above the visible frame; for example a 1920-pixel screen
        // whose frame starts at 72 gives 1848.
        lay.height = dm.heightPixels - rect.top;
        lay.width = dm.widthPixels;
    }

    /**
     * 获取字符串类型数据 来自 SharedPreferences
     *
     * @param key key
     * @return 返回value
     */
    public String getStringFromSharedPreferences(String key) {
        // Reads from the activity's store, so the dialog and its activity see the same values.
        return activity.getStringFromSharedPreferences(key);
    }

    /**
     * 获取boolean类型数据 来自 SharedPreferences
     *
     * @param key key
     * @return 返回value
     */
    public boolean getBooleanFromSharedPreferences(String key) {
        return activity.getBooleanFromSharedPreferences(key);
    }

    /**
     * 保存数据 到 SharedPreferences 文件
     *
     * @param key   key
     * @param value value
     */
    public void saveToSharedPreferences(String key, String value) {
        activity.saveToSharedPreferences(key, value);
    }

    /**
     * 保存数据 到 SharedPreferences 文件
     *
     * @param key   key
     * @param value value
     */
    public void saveToSharedPreferences(String key, boolean value) {
        activity.saveToSharedPreferences(key, value);
    }

    /**
     * backOnClickListener 监听器回调
     */
    public View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismiss closes only this dialog; the host activity is left as it is.
            dismiss();
        }
    };

    /**
     * 关闭输入法
     */
    public void closeHideSoftInput() {

        View view = getWindow().peekDecorView();//获取最顶级的窗口
        // peekDecorView returns null when the window has no decor view yet, so the call does
        // nothing before the dialog's views exist.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showToast(String content) {
        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
    }

    public void showToastDebug(String content) {
    }

    public void editImageView(View addEditPhotoTx, Bitmap bitmap, String type) {

    }


    public void editImageView(View addEditPhotoTx, String imaghUrl) {

    }

    /**
     * 发送网络请求
     *
     * @param request           请求参数对象
     * @param isShowProgressBar 是否显示 ProgressBar
     * @param txt               ProgressBar 上文件
     * @param callBackWraper    回调 ， 成功和失败都在此回调
     */
    public final void dispatchNetWork(Request request, boolean isShowProgressBar, String txt, final NetWorkCallBackWraper callBackWraper) {
        // Delegates entirely, so progress-bar display and result delivery follow the activity's
        // own handling.
        activity.dispatchNetWork(request, isShowProgressBar, txt, callBackWraper);
    }

    /**
     * 发送网络请求
     *
     * @param request        请求参数对象
     * @param callBackWraper 回调 ， 成功和失败都在此回调
     */
    public final void dispatchNetWork(Request request, final NetWorkCallBackWraper callBackWraper) {
        // Short form with no progress bar and empty progress text, for callers that load quietly.
        activity.dispatchNetWork(request, false, "", callBackWraper);
    }


    /**
     * 显示整个parentView ，默认加载失败显示
     *
     * @param parentView      parentView ，默认加载失败显示
     * @param errorTxt        errorTxt
     * @param errorIconId     errorIconId
     * @param isShowRefresh   是否显示刷新按钮
     * @param refreshBtnTxt   刷新 按钮文件
     */
    public void showErrorLayout(View parentView, String errorTxt, int errorIconId, boolean isShowRefresh, String refreshBtnTxt, View.OnClickListener refreshOnclickListener) {
       // The error layout is placed through the activity, with the refresh listener passed on
       // unchanged.
       activity.showErrorLayout(parentView, errorTxt, errorIconId, isShowRefresh, refreshBtnTxt, refreshOnclickListener);
    }
}
