/*
 * Form for submitting a donation offer. Two radio groups set the codes type (1 to 3) and ditype (3
 * or 4). A two-step date picker fills startTime and then endTime, JiBingSelectPopupWindow fills
 * the selection text, and a header toggles an extra section. juanzu checks the dates and the
 * headcount, sends all fields in a JuanzuRequest, and closes the screen on success.
 */
package com.renrino.help;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.JuanzuRequest;

import java.util.Calendar;

public class WoYaoJuanzhuActivity3 extends BaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, CompoundButton.OnCheckedChangeListener, JiBingSelectPopupWindow.OnSelectJiBingListener {


    private EditText biaotiEdit;
    private RadioButton zijinRb;
    private RadioButton yaopinRb;
    private RadioButton wuliaoRb;

    private RadioButton qiyeRb;
    private RadioButton gerenRb;

    private EditText nameEdit;

    private View yaoqiuLayout;
    private View bitianLayout;

    private TextView shijianEdit;
    private EditText didianEdit;
    private TextView jibingText;
    private EditText renshuEdit;
    private EditText contentEdit;
    private Button okBtn;

    private DatePickerDialog datePickerDialog;
    private String startTime;
    private String endTime;
    /**
     * False while the start-date dialog is pending and true once it is set, so this activity's
     * onDateSet handles only the first pick of each round.
     */
    private boolean isShow;

    /**
     * Used if no radio button fires onCheckedChanged: type 1 and ditype 3, the codes the first
     * button of each group sets.
     */
    private int ditype = 3;
    private int type = 1;

    private JiBingSelectPopupWindow jiBingSelectPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juanzhu);
        addBackListener();

        biaotiEdit = (EditText) findViewById(R.id.biaoti_edit);
        zijinRb = (RadioButton) findViewById(R.id.zijin_rb);
        yaopinRb = (RadioButton) findViewById(R.id.yaopin_rb);
        wuliaoRb = (RadioButton) findViewById(R.id.wuliao_rb);
        qiyeRb = (RadioButton) findViewById(R.id.qiye_rb);
        gerenRb = (RadioButton) findViewById(R.id.geren_rb);
        nameEdit = (EditText) findViewById(R.id.name);
        yaoqiuLayout = findViewById(R.id.yaoqiu_layout);
        bitianLayout = findViewById(R.id.bitian_content);

        shijianEdit = (TextView) findViewById(R.id.shijian_edit);
        didianEdit = (EditText) findViewById(R.id.didian_edit);
        jibingText = (TextView) findViewById(R.id.jibing_text);
        renshuEdit = (EditText) findViewById(R.id.renshu_edit);
        contentEdit = (EditText) findViewById(R.id.juanzhu_content);
        okBtn = (Button) findViewById(R.id.okBtn);

        yaoqiuLayout.setOnClickListener(this);
        shijianEdit.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        jibingText.setOnClickListener(this);


        zijinRb.setOnCheckedChangeListener(this);
        yaopinRb.setOnCheckedChangeListener(this);
        wuliaoRb.setOnCheckedChangeListener(this);

        qiyeRb.setOnCheckedChangeListener(this);
        gerenRb.setOnCheckedChangeListener(this);

        // The popup is built once and reused; each choice arrives through onJiBingSelect.
        jiBingSelectPopupWindow = new JiBingSelectPopupWindow(this);
        jiBingSelectPopupWindow.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                juanzu();
                break;
            case R.id.yaoqiu_layout:
                // Each tap flips the section between visible and gone.
                if (bitianLayout.getVisibility() == View.VISIBLE) {
                    bitianLayout.setVisibility(View.GONE);
                } else {
                    bitianLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.shijian_edit:
                selectDate();
                break;
            case R.id.jibing_text:
                jiBingSelectPopupWindow.showAsDropDown(jibingText);
                break;
        }
    }

    private void juanzu() {
        // Only the date range and the headcount are checked here; other required fields are left
        // to the server, which reports code 2 when they are missing.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            showToast("请填写完必填内容");
            return;
        }

        // An empty or non-numeric headcount is refused like the missing dates. The range spans
        // whole days, for example 2024-5-1 00:00:00 to 2024-5-3 23:59:59.
        int count;
        try {
            count = Integer.parseInt(renshuEdit.getText().toString());
        } catch (NumberFormatException e) {
            showToast("请填写完必填内容");
            return;
        }
        // The selection shown in jibingText is sent as typed text, and the start and end dates get
        // the day-bound times added.
        JuanzuRequest request = new JuanzuRequest(type, ditype, nameEdit.getText().toString(), biaotiEdit.getText().toString(), contentEdit.getText().toString(), jibingText.getText().toString(),
                didianEdit.getText().toString(), count, startTime + " 00:00:00", endTime + " 23:59:59");
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onFail(int code, String errorDes) {
                if (code == 2) {
                    showToast("请填写完必填内容");
                } else {
                    showToast(errorDes);
                }

            }

            @Override
            public void onSuccess(Response response) {
                showToast("成功");
                finish();
            }
        });
    }

    /**
     * 选择日期.
     */
    private void selectDate() {
        Calendar cal = Calendar.getInstance();

        // Opens on today's date with this activity as listener, so the chosen day reaches
        // onDateSet below.
        datePickerDialog = new DatePickerDialog(this, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("选择开始时间");
        // Resetting the guard makes each new round begin with the start date, even after an
        // earlier round was finished.
        isShow = false;
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (!isShow) {
            isShow = true;
            // DatePicker months are 0-based; picking May gives 4, stored as "2024-5-1" with no
            // zero padding.
            month += 1;
            startTime = year + "-" + month + "-" + day;

            // The end-date dialog has its own listener and opens on the chosen start date, undoing
            // the earlier +1 with month - 1.
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // Each end pick overwrites endTime, and the label shows both ends joined by "
                    // 至 ".
                    endTime = year + "-" + (month + 1) + "-" + day;
                    shijianEdit.setText(startTime + " 至 " + endTime);
                }
            }, year, month - 1, day);
            datePickerDialog.setTitle("选择结束时间");
            datePickerDialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Only the newly checked button acts, so the uncheck event of its sibling is ignored; the
        // first three ids set type and the last two set ditype.
        if (isChecked) {
            switch (btn.getId()) {
                case R.id.zijin_rb:  //资金
                    type = 1;
                    break;
                case R.id.yaopin_rb:
                    type = 2;
                    break;
                case R.id.wuliao_rb:
                    type = 3;
                    break;

                case R.id.qiye_rb:
                    ditype = 3;
                    // The name hint follows the ditype choice.
                    nameEdit.setHint("请输入企业名称");
                    break;
                case R.id.geren_rb:
                    ditype = 4;
                    nameEdit.setHint("请输入个人名称");
                    break;
            }
        }
    }

    @Override
    public void onJiBingSelect(String jibing) {
        // The text shown here is also what juanzu sends as the selection field.
        jibingText.setText(jibing);
    }
}
