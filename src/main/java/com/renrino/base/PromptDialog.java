/*
 * Shows a prompt whose title, message and confirm text come from the constructor and are bound to
 * views in onCreate, after the layout is inflated. The layout has two button rows: one with cancel
 * and confirm, and one with a single confirm button. isCancleShow picks which row is visible and
 * also whether a touch outside cancels the dialog. Both confirm buttons get the same text and
 * listener, so the result is the same whichever row shows.
 */
package com.renrino.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrino.R;

public class PromptDialog extends BaseDialog {

    private EditText mTvDialogContent;
    private Button mBtnDialogSure;
    private Button mBtnDialogCancle;
    private Button mBtnDialogSureBlue;
    private TextView mTvDialogTitle;
    private String cancleText;
    private String sureText;
    private String titleText;
    private String dialogContent;
    /**
     * Gravity flags applied to the message view, such as Gravity.CENTER.
     */
    private int contentGravity;
    private View.OnClickListener rightOnClickListener;
    private boolean isCancleShow;
    private View.OnClickListener leftOnClickListener;

    public PromptDialog(Context context, boolean isCancleShow, String titleText, String cancleText, String sureText, String dialogContent, int contentGravity, View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        super(context, R.style.loading_dialog);
        this.titleText = titleText;
        this.cancleText = cancleText;
        this.sureText = sureText;
        this.dialogContent = dialogContent;
        this.isCancleShow = isCancleShow;
        this.rightOnClickListener = rightOnClickListener;
        this.leftOnClickListener = leftOnClickListener;
        this.contentGravity = contentGravity;
    }

    /**
     * Single-button form: isCancleShow keeps its default false, and cancleText and
     * leftOnClickListener stay null, which does no harm because the cancel row is hidden and never
     * bound.
     */
    public PromptDialog(Context context, String titleText, String sureText, String dialogContent, int contentGravity, View.OnClickListener rightOnClickListener) {
        super(context, R.style.loading_dialog);
        this.titleText = titleText;
        this.sureText = sureText;
        this.dialogContent = dialogContent;
        this.rightOnClickListener = rightOnClickListener;
        this.contentGravity = contentGravity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_update_dialog);
        initView();
    }

    private void initView() {

        mTvDialogContent = (EditText) findViewById(R.id.dialog_content);
        mBtnDialogSure = (Button) findViewById(R.id.dialog_sure_btn);
        mBtnDialogCancle = (Button) findViewById(R.id.dialog_cancle_btn);
        mBtnDialogSureBlue = (Button) findViewById(R.id.dialog_sure_blue_btn);
        mTvDialogTitle = (TextView) findViewById(R.id.dialog_title);
        LinearLayout mLlNoShowCancle = (LinearLayout) findViewById(R.id.dialog_no_show_cancle_ll);
        LinearLayout mLlShowCancle = (LinearLayout) findViewById(R.id.dialog_show_cancle_ll);
        // Outside touches cancel only when a cancel button is offered, so a confirm-only prompt is
        // not closed by a stray tap outside it.
        setCanceledOnTouchOutside(isCancleShow);
        if (isCancleShow) {
            mLlNoShowCancle.setVisibility(View.GONE);
            mLlShowCancle.setVisibility(View.VISIBLE);
            // The cancel button is bound only in this branch, so the left listener and text are
            // read only when that row is visible.
            mBtnDialogCancle.setOnClickListener(leftOnClickListener);
            mBtnDialogCancle.setText(cancleText);
        } else {
            mLlShowCancle.setVisibility(View.GONE);
            mLlNoShowCancle.setVisibility(View.VISIBLE);
        }
        mTvDialogContent.setGravity(contentGravity);
        mTvDialogContent.setText(dialogContent);
        mTvDialogTitle.setText(titleText);
        mBtnDialogSure.setText(sureText);
        // Both confirm buttons are filled whichever row shows, so the hidden one holds the same
        // text and listener.
        mBtnDialogSureBlue.setText(sureText);
        mBtnDialogSure.setOnClickListener(rightOnClickListener);
        mBtnDialogSureBlue.setOnClickListener(rightOnClickListener);
    }


}
