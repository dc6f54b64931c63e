/*
 * Resets the password when type is 1, or changes it for any other type, for a phone number. The
 * flow is to request an SMS code, verify it, then send the new password. The submit button calls
 * checkCode, which verifies the code once and then calls updatePsd; hasCheckCode records a
 * successful verification so that a retry after a rejected password skips verification. On success
 * the new credentials are saved through LoginUtil. Type 1 then calls
 * CollectorActivity.finishAllElseMain, and any other type shows a message and finishes this
 * screen.
 */
package com.renrino.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.UpdatePasswordRequest;
import com.renrino.net.request.VerifiCodeCheckedRequest;
import com.renrino.net.request.VerifiCodeRequest;
import com.renrino.util.CollectorActivity;
import com.renrino.util.LoginUtil;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone_num,verifi_code,psd,sure_psd;
    private TextView get_verifi_code;
    private Button sure_btn;
    /**
     * Read from the "type" extra with 0 as the default; only 1 changes behaviour, and every other
     * value means change-password.
     */
    private int type;
    /**
     * Set to true after the server accepts a code, and reset to false each time a new code is sent
     * successfully.
     */
    private boolean hasCheckCode;

    public static void startActivity(Context context,int pageType){
        Intent intent = new Intent(context,SettingPwdActivity.class);
        intent.putExtra("type", pageType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_pwd);
        // type has to be read before initView, because initView uses it to pick the title text.
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        addBackListener();
        if(type==1){
            findTextViewById(R.id.title_text).setText("忘记密码");
        }else{
            findTextViewById(R.id.title_text).setText("修改密码");
        }
        phone_num = findEditTextById(R.id.phone_num);
        get_verifi_code = findTextViewById(R.id.get_verifi_code);
        get_verifi_code.setOnClickListener(this);
        verifi_code = findEditTextById(R.id.verifi_code);
        psd = findEditTextById(R.id.psd);
        sure_psd = findEditTextById(R.id.sure_psd);
        sure_btn = findButtonById(R.id.sure_btn);
        sure_btn.setOnClickListener(this);
        // The timer is created once here instead of on each tap, so onDestroy can cancel it
        // without a null check; each successful code request calls start on this same instance.
        mc = new MyCount(60 * 1000, 1000);
    }

    /**
     * Checks the number and code in order, then goes straight to updatePsd if a code was already
     * verified, or verifies first when none has been.
     */
    private void checkCode(){
        final String code = verifi_code.getText().toString().trim();
        final String mobile = phone_num.getText().toString().trim();
        if (mobile.length() < 1) {
            showToastShort("请输入手机号！");
        } else if (mobile.length() != 11) {
            showToastShort("手机号码格式不正确！");
        } else if (code.length() < 1) {
            showToastShort("请输入验证码！");
        } else if(hasCheckCode){
            updatePsd();
        }else {
            // This overload takes only the request and the callback, unlike the call in
            // SettingNumActivity, which also passes true and an empty string.
            dispatchNetWork(new VerifiCodeCheckedRequest(mobile,code), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    hasCheckCode = true;
                    updatePsd();
                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }
    }

    /**
     * The mobile number is checked again because updatePsd is also reached from the verification
     * callback. Passwords are trimmed and must be 6 to 18 characters inclusive. For example,
     * "abc12" (5) fails the minimum and a 19-character value fails the maximum. The confirmation
     * must be non-empty and match exactly.
     */
    private void updatePsd() {
        final String mobile = phone_num.getText().toString().trim();
        final String password = psd.getText().toString().trim();
        final String password_sure = sure_psd.getText().toString().trim();
        if (mobile.length() < 1) {
            showToastShort("请输入手机号！");
        } else if (mobile.length() != 11) {
            showToastShort("手机号码格式不正确！");
        } else if (TextUtils.isEmpty(password)) {
            showToastShort("密码不能为空！");
        } else if (password.length() < 6) {
            showToastShort("密码长度最少是6位！");
        } else if (password.length() > 18) {
            showToastShort("密码长度不能超过18位！");
        } else if (password_sure.length() < 1) {
            showToastShort("确认密码不能为空！");
        } else if (!password.equals(password_sure)) {
            showToastShort("密码不一致！");
        } else {
            dispatchNetWork(new UpdatePasswordRequest(mobile,password,TuoenRequestUtils.RequestIndex.USER_TYPE_HZ), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    // Both branches save the new credentials; they differ only in how the screen
                    // is closed afterwards.
                    if(type==1){
                        LoginUtil.save(SettingPwdActivity.this,mobile,password);
                        CollectorActivity.finishAllElseMain();
                    }else{
                        LoginUtil.save(SettingPwdActivity.this,mobile,password);
                        showToast("密码修改成功");
                        finish();
                    }
                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_verifi_code:
                //获取验证码
                final String phone = phone_num.getText().toString().trim();
                closeHideSoftInput();
                if(TextUtils.isEmpty(phone)){
                    showToast("请输入手机号!");
                    // return leaves onClick early, skipping the break below, and leaves the button
                    // enabled for another try.
                    return;
                }else if(phone.length()!=11){
                    showToastShort("手机号码格式不正确！");
                    return;
                }else{
                    // The button is disabled before the request. A failure enables it again at
                    // once, while success starts the countdown, which keeps it disabled until
                    // onFinish.
                    get_verifi_code.setEnabled(false);
                    dispatchNetWork(new VerifiCodeRequest(phone,"2",TuoenRequestUtils.RequestIndex.USER_TYPE_HZ), new NetWorkCallBackWraper() {
                        @Override
                        public void onSuccess(Response response) {
                            showToast("验证码获取成功");
                            // The countdown starts only after the server confirms the code was
                            // sent, which is the opposite order to SettingNumActivity.
                            mc.start();
                            // A new code invalidates any earlier verification, so the next submit
                            // verifies again.
                            hasCheckCode = false;
                        }

                        @Override
                        public void onFail(int code, String errorDes) {
                            showToast(errorDes);
                            get_verifi_code.setEnabled(true);
                        }
                    });
                }
                break;
            case R.id.sure_btn:
                //提交
                checkCode();
                break;
        }
    }

    private MyCount mc;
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
            // Integer division rounds down, so 30,900 ms remaining is shown as 30 followed by the
            // resend suffix.
            get_verifi_code.setText(millisUntilFinished / 1000+"秒后重发");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No null check is needed here, because initView always creates mc during onCreate.
        mc.cancel();
    }
}
