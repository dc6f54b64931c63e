/*
 * Patient registration screen that collects phone number, SMS code, password twice and nickname. A
 * background location lookup fills the region and coordinates sent with the request. Tapping the
 * code button sends VerifiCodeRequest and starts a 60-second countdown. Submitting runs the local
 * checks in onClick, then checkCode, which verifies the code with the server only until it has
 * been accepted (hasCheckCode), then register. That step sends RegisterRequest, saves the login
 * and finishes every activity except the main one. The agreement text's HTML link is replaced by a
 * ClickableSpan that opens WebViewActivity.
 */
package com.renrino;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.RegisterRequest;
import com.renrino.net.request.VerifiCodeCheckedRequest;
import com.renrino.net.request.VerifiCodeRequest;
import com.renrino.util.CollectorActivity;
import com.renrino.util.LocationUtils;
import com.renrino.util.LoginUtil;

public class RegisterHZActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone_num;
    private EditText verifi_code;
    private EditText psd;
    private EditText psd2;
    private EditText nick;
    private TextView get_verifi_code;
    private MyCount verifiCodeCountDown;
    private RadioGroup identification;
    private LocationUtils locationUtils;
    /**
     * regOption and the three coordinates below are set only by the location success callback;
     * until then they keep their defaults (null and zero) and are sent that way.
     */
    private String regOption;
    private double latitude;
    private double longitude;
    private float radius;
    /**
     * Becomes true once the server accepts the code and false again when a new code is requested,
     * so each new code is verified once before registering.
     */
    private boolean hasCheckCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_hz);
        addBackListener();
        phone_num = findEditTextById(R.id.phone_num);
        verifi_code = findEditTextById(R.id.verifi_code);
        psd = findEditTextById(R.id.psd);
        psd2 = findEditTextById(R.id.psd2);
        nick = findEditTextById(R.id.nick);
        get_verifi_code = findTextViewById(R.id.get_verifi_code);
        identification = (RadioGroup) findViewById(R.id.identification);
        get_verifi_code.setOnClickListener(this);
        findTextViewById(R.id.sure_btn).setOnClickListener(this);
        // A 60000 ms countdown that ticks every 1000 ms and drives the code button's label.
        verifiCodeCountDown = new MyCount(60000, 1000);

        identification.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        locationUtils = new LocationUtils(this, new LocationUtils.LocationListener() {
            @Override
            public void succeed(BDLocation location) {
                // Joins province and city with no separator; for example a province "A" and city
                // "B" give "AB".
                regOption = location.getProvince() + location.getCity();
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                radius = location.getRadius();
            }

            @Override
            public void failed() {
                // A failed lookup only shows a toast; the location fields keep their previous
                // values.
                showToast("failed");
            }
        });
        locationUtils.startLocation();

        TextView register_info = findTextViewById(R.id.register_info);
        register_info.append("e血液病将对您的个人信息保密，点击注册则表示同意  ");
        // Html.fromHtml returns text whose link title carries a URLSpan; its range is reused
        // below.
        register_info.append(Html.fromHtml("<a href=1 color=blue> 《e血液病服务协议》 </a>"));
        register_info.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = register_info.getText();
        // The link is rewritten only when the TextView's text is Spannable, since the span range
        // comes from it.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlspans = sp.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Dropping the URLSpan means a tap no longer follows its href "1" and instead reaches
            // the ClickableSpan added below.
            style.clearSpans();// should clear old spans

            // The first URLSpan is the agreement link, and its start and end give the range of the
            // new span.
            URLSpan urlspan = urlspans[0];
            style.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    WebViewActivity.startActivity(RegisterHZActivity.this, "e血液病服务协议", "http://agreement.example/interface/xieyi/index_0.html");
                }
            }, sp.getSpanStart(urlspan), sp.getSpanEnd(urlspan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            register_info.setHighlightColor(Color.TRANSPARENT); // no highlight when the link is tapped
            register_info.setText(style);
        }
    }

    /**
     * Counts down the wait before another code can be requested: each tick shows the seconds left,
     * and the finish restores the label and re-enables the button.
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
            // Integer division drops the remainder; for example 59999 ms shows "59秒后重发".
            get_verifi_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    public void onClick(View v) {
        // The trimmed phone must be non-empty and exactly 11 characters long; only its length is
        // checked, not whether it is all digits.
        if (v.getId() == R.id.get_verifi_code) {
            final String phone = phone_num.getText().toString().trim();
            closeHideSoftInput();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号!");
            } else {
                if (phone.length() != 11) {
                    showToastShort("手机号码格式不正确！");
                } else {
                    // Disabled before the request so repeated taps cannot send more codes; it is
                    // enabled again on failure or when the countdown finishes.
                    get_verifi_code.setEnabled(false);
                    dispatchNetWork(new VerifiCodeRequest(phone, "1", 0), true, "", new NetWorkCallBackWraper() {
                        @Override
                        public void onSuccess(Response response) {
                            // A new code has been sent, so the next submit must verify it with the
                            // server again.
                            hasCheckCode = false;
                            showToast("验证码获取成功");
                            verifiCodeCountDown.start();
                        }

                        @Override
                        public void onFail(int code, String errorDes) {
                            showToast(errorDes);
                            get_verifi_code.setEnabled(true);
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.sure_btn) {
            // Checks run in order, and the first one to fail shows its toast and returns. A
            // password must be 6 to 18 characters after trimming; for example "abc12" (5
            // characters) stops at the minimum-length message.
            final String phone = phone_num.getText().toString().trim();
            String code = verifi_code.getText().toString().trim();
            String password = psd.getText().toString().trim();
            String confirmPassword = psd2.getText().toString().trim();
            String nickname = nick.getText().toString().trim();
            if (phone.length() < 1) {
                showToastShort("请输入手机号！");
                return;
            }
            if (phone.length() != 11) {
                showToastShort("手机号码格式不正确！");
                return;
            }
            if (code.length() < 1) {
                showToastShort("请输入验证码！");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToastShort("密码不能为空！");
                return;
            }
            if (password.length() < 6) {
                showToastShort("密码长度最少是6位！");
                return;
            }
            if (password.length() > 18) {
                showToastShort("密码长度不能超过18位！");
                return;
            }
            if (confirmPassword.length() < 1) {
                showToastShort("确认密码不能为空！");
                return;
            }
            if (!password.equals(confirmPassword)) {
                showToastShort("密码不一致！");
                return;
            }
            if (nickname.length() < 1) {
                showToastShort("昵称不能为空！");
                return;
            }

            // checkCode reads the fields again and repeats the phone and code checks.
            checkCode();

        }
    }

    /**
     * Reads the fields again but does not compare the confirmation password, which onClick has
     * already checked.
     */
    private void register() {
        final String phone = phone_num.getText().toString().trim();
        final String password = psd.getText().toString().trim();
        final String nickname = nick.getText().toString().trim();
        if (phone.length() < 1) {
            showToastShort("请输入手机号！");
            return;
        }
        if (phone.length() != 11) {
            showToastShort("手机号码格式不正确！");
            return;
        }
        if (password.length() < 1) {
            showToastShort("密码不能为空！");
            return;
        }
        if (nickname.length() < 1) {
            showToastShort("昵称不能为空！");
            return;
        }
        // The nickname is passed as both the first and the fourth argument, and the radius is cut
        // to an int; for example 35.7 becomes 35.
        dispatchNetWork(new RegisterRequest(nickname, password, phone, nickname, regOption, (int) radius, longitude, latitude), true, "正在注册中", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // After a successful registration the phone and password are saved and every
                // activity except the main one is finished.
                LoginUtil.save(RegisterHZActivity.this, phone, password);
                CollectorActivity.finishAllElseMain();
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    private void checkCode() {
        String code = verifi_code.getText().toString().trim();
        String phone = phone_num.getText().toString().trim();
        if (phone.length() < 1) {
            showToastShort("请输入手机号！");
            return;
        }
        if (phone.length() != 11) {
            showToastShort("手机号码格式不正确！");
            return;
        }
        if (code.length() < 1) {
            showToastShort("请输入验证码！");
            return;
        }

        // When an earlier submit already had the code accepted but registration then failed, the
        // server check is skipped and registration is retried directly.
        if (hasCheckCode) {
            register();
        } else {
            dispatchNetWork(new VerifiCodeCheckedRequest(phone, code), true, "正在注册中", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    hasCheckCode = true;
                    register();
                }

                @Override
                public void onFail(int code, String errorDes) {
                    // On failure hasCheckCode stays false, so the next submit checks the code
                    // again.
                    showToast(errorDes);
                }
            });
        }
    }
}
