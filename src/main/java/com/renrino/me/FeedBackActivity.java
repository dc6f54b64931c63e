/*
 * Collects a feedback message and up to three contact fields. submit validates them in order and
 * sends them with the current user id. The screen closes only when the server accepts the
 * feedback.
 */
package com.renrino.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.FeedbackRequest;
import com.renrino.util.CheckUtil;
import com.renrino.util.LoginUtil;

public class FeedBackActivity extends BaseActivity {
    private EditText et_content;
    private EditText et_email;
    private EditText et_phone;
    private EditText et_qq;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        addBackListener();
        et_content = findEditTextById(R.id.content);
        et_qq = findEditTextById(R.id.qq);
        et_phone = findEditTextById(R.id.phone);
        et_email = findEditTextById(R.id.email);
    }

    /**
     * Only the first failing check shows a toast. For example, empty content with a valid phone
     * number reports just the missing content.
     */
    public void submit(View v) {
        String content = et_content.getText().toString().trim();
        String qq = et_qq.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请填写您的宝贵意见");
        } else if (TextUtils.isEmpty(qq) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            showToast("至少留下一种联系方式");
        } else if (!TextUtils.isEmpty(phone) && phone.length() != 11) {
            showToast("请输入正确的手机号");
        } else if (!TextUtils.isEmpty(email) && !CheckUtil.checkEmail(email)) {
            showToast("请输入正确的邮箱");
        } else {
            // Blank contact fields are sent as empty trimmed strings, not omitted.
            dispatchNetWork(new FeedbackRequest(LoginUtil.userInfo.id, content, phone, qq, email), true, "",
                    new NetWorkCallBackWraper() {
                        @Override
                        public void onSuccess(Response response) {
                            showToast("提交成功");
                            // The screen finishes only on success, so after a failure the typed
                            // text remains for another attempt.
                            FeedBackActivity.this.finish();
                        }

                        @Override
                        public void onFail(int code, String errorDes) {
                            showToast(errorDes);
                        }
                    });
        }
    }
}
