/*
 * Shows a form prefilled with the logged-in user's name, phone and address, lets the user pick a
 * doctor through SearchYiShengActivity, and submits an HLA application for that doctor. onCreate
 * wires the views and click handling, then init fetches the user details in the background.
 * onClick either submits through shengQing or launches the picker, whose result onActivityResult
 * stores in expertId and expertName. The request sent by shengQing is built from expertId alone.
 */
package com.renrino.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.base.PromptDialog;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.ShenqingHLARequest;
import com.renrino.net.request.UserDetailRequest;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.UserDetailInfo;
import com.renrino.util.LoginUtil;

public class ShengQingHLAActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ties the picker's result in onActivityResult back to the launch in onClick.
     */
    private final int YISHENG_REQUEST_CODE = 0x02;

    /**
     * 选择医生
     */
    private TextView yiShengTextView;
    /**
     * 确定按钮
     */
    private Button okBtn;

    /**
     * 最上面三个EditText
     */
    private EditText editName;
    private EditText editPhone;
    private EditText editAddress;

    private PromptDialog promptDialog;

    /**
     * 医生id
     */
    private int expertId;

    /**
     * Set together with expertId from the picker's result; shengQing treats a null or empty value
     * as no doctor chosen.
     */
    private String expertName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hla_biao);
        addBackListener();

        yiShengTextView = (TextView) findViewById(R.id.yisheng);
        okBtn = (Button) findViewById(R.id.okBtn);
        editName = this.findEditTextById(R.id.edit_name);
        editPhone = this.findEditTextById(R.id.edit_phone);
        editAddress = this.findEditTextById(R.id.edit_address);

        ((TextView)findViewById(R.id.title_text)).setTextSize(18);
        okBtn.setOnClickListener(this);
        yiShengTextView.setOnClickListener(this);

        init();
    }

    private void init() {
        // Loads the current user's details by LoginUtil.userInfo.id; a failure is ignored, leaving
        // the three fields for manual entry.
        dispatchNetWork(new UserDetailRequest("0", LoginUtil.userInfo.id), new NetWorkCallBackWraper() {
            @Override
            public void onFail(int code, String errorDes) {
                // do nothing
            }

            @Override
            public void onSuccess(Response response) {
                // The fields are filled only when the response maps to a UserDetailInfo model;
                // otherwise they keep whatever they held.
                ResponseModel model = response.reflexModel(UserDetailInfo.class.getName());
                if (model != null) {
                    UserDetailInfo detailInfo = (UserDetailInfo) model.getModel(response.getResultObj());
                    editName.setText(detailInfo.getName());
                    editPhone.setText(detailInfo.getMobile());
                    editAddress.setText(detailInfo.getAddress());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                shengQing();
                break;
            case R.id.yisheng:
                // The picker must return "id" and "name" extras, which onActivityResult reads.
                startActivityForResult(new Intent(this, SearchYiShengActivity.class), YISHENG_REQUEST_CODE);
                break;
        }
    }

    /**
     * 申请
     */
    private void shengQing() {
        // Submission is refused until a doctor has been picked, since expertName is set only in
        // onActivityResult.
        if (TextUtils.isEmpty(expertName)) {
            showToast("请填写主治医生");
        } else {
            dispatchNetWork(new ShenqingHLARequest(expertId), new NetWorkCallBackWraper() {
                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }

                @Override
                public void onSuccess(Response response) {
                    // The dialog stays until its button is pressed, which dismisses it and closes
                    // this activity.
                    promptDialog = new PromptDialog(ShengQingHLAActivity.this, "提示!", "确定", "申请成功，请等待客服处理!", Gravity.CENTER_HORIZONTAL, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promptDialog.dismiss();
                            finish();
                        }
                    });
                    promptDialog.show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the earlier choice: after picking id 7, backing out of a second
        // pick still leaves expertId at 7.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case YISHENG_REQUEST_CODE:
                    // A missing "id" extra gives 0.
                    expertId = data.getIntExtra("id", 0);
                    expertName = data.getStringExtra("name");
                    yiShengTextView.setText("主治医生: " + expertName);
                    break;
            }
        }
    }
}
