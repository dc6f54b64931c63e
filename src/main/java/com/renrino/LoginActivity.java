/*
 * Handles sign-in: it checks that both fields are non-blank, sends a LoginRequest, and on success
 * parses the returned user record and stores it in LoginUtil and shared preferences. It then
 * starts the chat login through HXUtil and moves on to the activity that
 * CollectorActivity.getSecond reports, or closes every screen but the main one. The same screen
 * also opens registration or password reset, and toggles whether the password is visible.
 */
package com.renrino;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrino.base.BaseActivity;
import com.renrino.me.SettingPwdActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.LoginRequest;
import com.renrino.net.response.UserInfo;
import com.renrino.util.CollectorActivity;
import com.renrino.util.HXUtil;
import com.renrino.util.LogUtil;
import com.renrino.util.LoginUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameText, passwordText;
    private TextView mTvRegister;
    private TextView mTvReGetPsd;
    private ImageView mIvShowPsd;
    /**
     * Starts false, so the first tap on show_psd reveals the password.
     */
    private boolean isShowPsd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        addBackListener();
        initView();
        usernameText = (EditText) findViewById(R.id.username);
        passwordText = (EditText) findViewById(R.id.password);
        // Prefills the username field with the value LoginUtil returns for this context.
        usernameText.setText(LoginUtil.getUsername(this));
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("开始登陆了");
                // Both fields are trimmed, so input made only of spaces counts as empty and gets a
                // toast. The password is checked only once the username passes.
                final String username = usernameText.getText().toString().trim();
                if (username.length() < 1) {
                    showToastShort("用户名不能为空");
                } else {
                    final String password = passwordText.getText().toString().trim();
                    if (password.length() < 1) {
                        showToastShort("密码不能为空！");
                    } else {
                        // Sends the login type as the string "0" together with the app version
                        // from RenrinoApp. The callback below handles both success and failure.
                        dispatchNetWork(new LoginRequest(username, password, String.valueOf(0), RenrinoApp.getApplication().getVersion(), null), true, "正在登录中", new NetWorkCallBackWraper() {

                            @Override
                            public void onSuccess(Response response) {
                                // The user record is nested at resultMap.userInfo inside the
                                // result object. It is turned back into a JSON string and parsed
                                // into UserInfo with fastjson.
                                String userInfoJson = response.getResultObj().getJSONObject("resultMap")
                                        .getJSONObject("userInfo").toString();
                                UserInfo userInfo = JSON.parseObject(userInfoJson, UserInfo.class);
                                // Saving the credentials and setting the static LoginUtil.userInfo
                                // must happen first, because the next line reads the username from
                                // that record.
                                LoginUtil.save(LoginActivity.this, username, password);
                                LoginUtil.userInfo = userInfo;
                                saveToSharedPreferences(Contants.hx_username, LoginUtil.userInfo.username);
                                HXUtil.login(activity.getContext(),null);
                                // When getSecond returns an activity, a new instance of its class
                                // is resolved by name and started, then this screen finishes. When
                                // it returns none, or the class cannot be loaded, every activity
                                // except the main one is finished instead.
                                Activity activity = CollectorActivity.getSecond();
                                if (activity != null) {
                                    Class clazz = null;
                                    try {
                                        clazz = Class.forName(activity.getComponentName().getClassName());
                                        Intent i = new Intent(LoginActivity.this, clazz);
                                        startActivity(i);
                                        finish();
                                    } catch (ClassNotFoundException e) {
                                        CollectorActivity.finishAllElseMain();
                                    }
                                } else {
                                    CollectorActivity.finishAllElseMain();
                                }

                            }

                            @Override
                            public void onFail(int code, String errorDes) {
                                // Shows the error text through the overridden showToast, which
                                // posts it onto the UI thread.
                                showToast(errorDes);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends clicks from the register, forgot-password and show-password controls to this
     * activity's onClick, and underlines the register link.
     */
    private void initView() {
        mTvRegister = (TextView) findViewById(R.id.register);
        mTvReGetPsd = (TextView) findViewById(R.id.re_get_psd);
        mIvShowPsd = (ImageView) findViewById(R.id.show_psd);
        mTvRegister.setOnClickListener(this);
        mTvReGetPsd.setOnClickListener(this);
        mIvShowPsd.setOnClickListener(this);
        //加下滑线
        mTvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //设置抗锯齿
        mTvRegister.getPaint().setAntiAlias(true);
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, this closes all screens except the main one and plays a
        // fade-in with a right-exit animation.
        super.onBackPressed();
        CollectorActivity.finishAllElseMain();
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_right_exit);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the registration launch in onClick.
        if (requestCode == 1 && resultCode == 1) {
            String username = data.getStringExtra("username");
            String password = data.getStringExtra("password");

        }

    }


    @Override
    public void showToast(final String message) {
        // Runs showToastShort through runOnUiThread, so a toast can be requested from any thread,
        // such as a network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastShort(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                // Starts registration for a result with request code 1, which onActivityResult
                // checks.
                startActivityForResult(new Intent(activity, RegisterHZActivity.class), 1);
                break;
            case R.id.re_get_psd:
                SettingPwdActivity.startActivity(this, 1);
                break;
            case R.id.show_psd:
                // When the password is shown, it goes back to masked characters; otherwise
                // HideReturnsTransformationMethod shows plain text. The flag flips after either
                // branch.
                if (isShowPsd) passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                else passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPsd = !isShowPsd;
                break;
        }
    }
}
