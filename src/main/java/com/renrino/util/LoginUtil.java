/*
 * Restores a login from the username and password kept in the private "LoginUtil" preferences
 * file, and holds the signed-in user in a static field. init reads the saved pair and sends a
 * LoginRequest through the top BaseActivity. On success it saves the pair again, publishes the
 * parsed UserInfo and starts HXUtil.login. save, getUsername and logout read and write the same
 * two keys.
 */
package com.renrino.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renrino.RenrinoApp;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.LoginRequest;
import com.renrino.net.response.UserInfo;

public class LoginUtil {

    /**
     * Set only after a login response whose user has a non-empty username; logout clears it, so
     * null means no user is signed in in this process.
     */
    public static UserInfo userInfo;

    public static void init(final HttpCallbackListener callbackListener){
        SharedPreferences mSharedPreferences = RenrinoApp.getApplication()
                .getSharedPreferences("LoginUtil", Context.MODE_PRIVATE);
        final String username = mSharedPreferences.getString("username","");
        final String password = mSharedPreferences.getString("password","");
        // onFinish("") is used both here and after a good login, so its argument does not tell the
        // caller whether a request was sent.
        if(username.equals("") || password.equals("")){
           if(callbackListener != null){
               callbackListener.onFinish("");
           }
           return;
        }
        // With no top activity there is nothing to dispatch the request through, so the login is
        // skipped the same way as with missing credentials.
        final BaseActivity activity = (BaseActivity) CollectorActivity.getTop();
        if(activity == null){
            if(callbackListener != null)
                callbackListener.onFinish("");
            return;
        }
        NetWorkCallBackWraper callBackWraper = new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                String userInfoStr = response.getResultObj().getJSONObject("resultMap").getJSONObject("userInfo").toString();
                UserInfo userInfo = JSON.parseObject(userInfoStr, UserInfo.class);
                // Runs before the username check, so the credentials are written back even when
                // the response then fails that check.
                save(RenrinoApp.getApplication(),username,password);
                if(TextUtils.isEmpty(userInfo.username)){
                    if(callbackListener != null)
                        callbackListener.onError(new Exception("userInfo.username is empty"));
                }else {
                    LoginUtil.userInfo = userInfo;
                    HXUtil.login(activity.getContext(),null);
                    if(callbackListener != null)
                        callbackListener.onFinish("");
                }
            }

            @Override
            public void onFail(int retcode, String retdata) {
                if(callbackListener != null)
                    callbackListener.onError(new Exception(retdata));
            }
        };
        LoginRequest request = new LoginRequest(username, password, String.valueOf(0),RenrinoApp.getApplication().getVersion(),null);
        activity.dispatchNetWork(request,callBackWraper);
    }

    public static void save(Context context,String username,String password){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("LoginUtil", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.apply();
    }


    public static String getUsername(Context context){
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences("LoginUtil", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("username","");
    }

    public static void logout(Context context){
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences("LoginUtil", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Only the password is blanked, so getUsername still returns the name, while the next init
        // sees an empty password and returns without sending a request.
        editor.putString("password", "");
        editor.apply();
        userInfo = null;
    }
}
