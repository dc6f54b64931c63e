/*
 * Changes the logged-in user's mobile number in three server calls: request an SMS code for the
 * typed number, verify that code, then send an update carrying the new number, the current
 * LoginUtil.userInfo.mobile and the saved password. The code button is disabled while a 60-second
 * MyCount relabels it every second, and onFinish enables it again; onDestroy cancels the timer.
 * The saved login and the in-memory userInfo switch to the new number only after the update
 * succeeds.
 */
package com.renrino.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.UpdateMobileRequest;
import com.renrino.net.request.VerifiCodeCheckedRequest;
import com.renrino.net.request.VerifiCodeRequest;
import com.renrino.util.LoginUtil;

public class SettingNumActivity extends BaseActivity {

    private EditText phone_num,verifi_code;
    private TextView get_verifi_code;

    public static void startActivity(Context context){
        Intent intent = new Intent(context,SettingNumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_num);
        initView();
    }

    private void initView() {
        addBackListener();
        phone_num = findEditTextById(R.id.phone_num);
        verifi_code = findEditTextById(R.id.verifi_code);
        get_verifi_code = findTextViewById(R.id.get_verifi_code);
        get_verifi_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phone_num.getText().toString().trim();
                closeHideSoftInput();
                // Only emptiness is checked before requesting a code; the 11-character rule is
                // applied later, on the confirm button.
                if(TextUtils.isEmpty(phone)){
                    showToast("请输入手机号!");
                    return;
                }else{
                    // The button is locked and the countdown started before the request is sent,
                    // so even a failed request keeps the button disabled until the 60 seconds run
                    // out.
                    get_verifi_code.setEnabled(false);
                    // 60 * 1000 ms in total with a 1000 ms interval gives roughly one onTick per
                    // second for a minute.
                    mc = new MyCount(60 * 1000, 1000);
                    mc.start();
                    dispatchNetWork(new VerifiCodeRequest(phone, "3", TuoenRequestUtils.RequestIndex.USER_TYPE_HZ), new NetWorkCallBackWraper() {
                        @Override
                        public void onSuccess(Response response) {

                        }

                        @Override
                        public void onFail(int code, String errorDes) {
                            showToast(errorDes);
                        }
                    });
                }
            }
        });

        findTextViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = phone_num.getText().toString().trim();
                final String code = verifi_code.getText().toString().trim();
                // Checks run in order: empty number, length other than exactly 11, then empty
                // code. For example, a 10-character number stops at the second check. Only the
                // length is tested, not whether the characters are digits.
                if (mobile.length() < 1) {
                    showToastShort("请输入手机号！");
                } else if (mobile.length() != 11) {
                    showToastShort("手机号码格式不正确！");
                } else if (code.length() < 1) {
                    showToastShort("请输入验证码！");
                } else {
                    dispatchNetWork(new VerifiCodeCheckedRequest(mobile,code), true,"", new NetWorkCallBackWraper() {
                        @Override
                        public void onSuccess(Response response) {
                            // The update is chained inside the verification success callback, so
                            // it only runs once the server has accepted the code.
                            updateInfo(mobile);
                        }

                        @Override
                        public void onFail(int code, String errorDes) {
                            showToast(errorDes);
                        }
                    });
                }

            }
        });
    }

    private void updateInfo(final String newMobile) {
        // The password comes from the "LoginUtil" preferences under the key "password" and falls
        // back to an empty string when nothing is stored there.
        final String password = SettingNumActivity.this.getSharedPreferences("LoginUtil",MODE_PRIVATE).getString("password","");
        dispatchNetWork(new UpdateMobileRequest(newMobile,LoginUtil.userInfo.mobile,password), true,"", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                showToast("修改成功");
                // Credentials are saved with the new number before the in-memory userInfo is
                // updated and the screen closes.
                LoginUtil.save(SettingNumActivity.this,newMobile,password);
                LoginUtil.userInfo.mobile = newMobile;
                finish();
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    private MyCount mc;
    /**
     * An inner, non-static class, so its callbacks can reach this activity's get_verifi_code view
     * directly.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_verifi_code.setText("获取验证码");
            get_verifi_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59,500 ms remaining is shown as 59 followed by the
            // resend suffix.
            get_verifi_code.setText(millisUntilFinished / 1000+"秒后重发");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because mc is only created once the code button has been
        // tapped.
        if (mc != null) mc.cancel();
    }
}
