/*
 * Shows one help request, identified by the id intent extra, and lets the user bookmark it, offer
 * help, or open its message thread. onCreate binds the views, stores the id and makes the right
 * title text send the bookmark request. init then loads the details, which fill the type radio
 * buttons, the contact lines, the content and the picture grid. okBtn sends the offer-of-help
 * request, and on success shows a dialog whose confirm button closes the screen. goToMsg passes
 * the same id on to HelpMsgActivity.
 */
package com.renrino.help;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.base.PromptDialog;
import com.renrino.control.TitleTop;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.HelpDetailRequest;
import com.renrino.net.request.SeekInfoRequest;
import com.renrino.net.request.TiGongHelpRequest;
import com.renrino.net.response.HelpDetailResponseModel;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.SeekHelpDetail;
import com.renrino.view.MyGridView;

public class HelpDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleTop titleTop;
    private RadioButton zijinRb, yaopinRb, wuliaoRb;
    private TextView nameView, ageView, addressView, phoneView, contentView;
    private MyGridView imageFileGridView;
    private ListView mListView;
    private EditText et_content;
    private Button okBtn;
    /**
     * Request id from the intent, 1 when the extra is missing. The detail, bookmark, offer and
     * message requests all use it.
     */
    private int id;
    /**
     * Last loaded detail, assigned only in init's success callback.
     */
    private SeekHelpDetail detail;
    private PromptDialog promptDialog;
    private LinearLayout footerView;
    private ProgressBar footer_bar;
    private TextView footer_tv;
    private ScrollView mScrollView;
    /**
     * Created during field initialisation on the main thread, so posted tasks run on the UI thread
     * after the work already queued there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        addBackListener();
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        titleTop = findTitleTopById(R.id.title_top);

        zijinRb = (RadioButton) findViewById(R.id.zijin_rb);
        yaopinRb = (RadioButton) findViewById(R.id.yaopin_rb);
        wuliaoRb = (RadioButton) findViewById(R.id.wuliao_rb);
        nameView = findTextViewById(R.id.name);
        ageView = findTextViewById(R.id.age);
        et_content = findEditTextById(R.id.et_content);
        addressView = findTextViewById(R.id.address);
        phoneView = findTextViewById(R.id.phone);
        contentView = findTextViewById(R.id.content);
        imageFileGridView = (MyGridView) findViewById(R.id.img_files_view);
        okBtn = findButtonById(R.id.okBtn);

        id = getIntent().getIntExtra("id", 1);

        okBtn.setOnClickListener(this);

        // The right title text acts as a bookmark button. It sends SeekInfoRequest for the same id
        // and only shows a toast for the result; nothing else on screen changes.
        findTextViewById(R.id.right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏
                dispatchNetWork(new SeekInfoRequest(id), true, "", new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        showToast("收藏成功");
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        showToast(errorDes);
                    }
                });
            }
        });

        init();
    }

    private void init() {
        dispatchNetWork(new HelpDetailRequest(id), true, "", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel model = response.reflexModel(HelpDetailResponseModel.class.getName());
                if (model != null) {
                    HelpDetailResponseModel responseModel = (HelpDetailResponseModel) model.getModel(response.getResultObj());
                    detail = responseModel.getSeekDetail();
                    // A seektype of 1, 2 or 3 checks the matching radio button. Any other value
                    // leaves all three as the layout set them.
                    switch (detail.seektype) {
                        case 1:
                            zijinRb.setChecked(true);
                            break;
                        case 2:
                            yaopinRb.setChecked(true);
                            break;
                        case 3:
                            wuliaoRb.setChecked(true);
                            break;
                    }
                    titleTop.setTitleText(detail.title);
                    // Each field is shown after a fixed label prefix, and the content text is
                    // indented with two tabs.
                    nameView.setText("姓名: " + detail.contact);
                    ageView.setText("年龄: " + detail.age);
                    addressView.setText("地址: " + detail.address);
                    phoneView.setText("联系电话: " + detail.contactmobile);
                    contentView.setText("\t\t" + detail.content);
                    imageFileGridView.setData(detail.beillpic);
                    // The scroll to the top is posted instead of called directly, so it runs after
                    // the queued work that lays out the new text and images. Called at once, it
                    // would act on the old layout.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okBtn:
                /**
                 * 提供捐助
                 */
                dispatchNetWork(new TiGongHelpRequest(id), true, "", new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        // The dialog is built only after the request succeeds. Its confirm button
                        // finishes this activity, which returns the user to the previous screen.
                        promptDialog = new PromptDialog(HelpDetailActivity.this, "提示!", "确定", "谢谢您的帮助，客服人员会及时联系您!", Gravity.CENTER_HORIZONTAL, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        promptDialog.show();
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        showToast(errorDes);
                    }
                });
                break;
        }
    }


    /**
     * Opens the message thread for the same id. The View argument is not read.
     */
    public void goToMsg(View v) {
        HelpMsgActivity.startActivity(this, id);
    }
}
