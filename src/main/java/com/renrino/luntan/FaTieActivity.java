/*
 * Builds and submits a forum post made of text, a post type picked from three option rows, and up
 * to two images from the FishBun album picker. onClick records the type and opens the picker, and
 * onActivityResult keeps the chosen local paths in imgPaths and shows them in the two preview
 * slots. Submitting (fatie) checks the text, uploads each image with UploadFileRequest and
 * collects the returned server paths. Only when every upload has succeeded does fatie_request send
 * FaTieRequest with type, text, paths and the forum name that came in through the intent.
 */
package com.renrino.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.control.TitleTop;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.FaTieRequest;
import com.renrino.net.request.UploadFileRequest;
import com.renrino.util.LoginUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaTieActivity extends BaseActivity implements View.OnClickListener {

    private TitleTop titleTop;
    private EditText contentEdit;

    private View yishitingLayout;
    private View yaoxieLayout;
    private View fenxiangLayout;

    private ImageView yishitingImg;
    private ImageView yaooxieImg;
    private ImageView fenxiangImg;

    private ImageView addImgView;
    private ImageView img1View;
    private ImageView img2View;

    /**
     * Post type sent with FaTieRequest: 1 for the fenxiang row (also the default), 2 for yaoxie, 3
     * for yishiting; only onClick changes it.
     */
    private int type = 1;

    /**
     * Local image paths from the picker; null until the first album result, and replaced by each
     * later result.
     */
    private List<String> imgPaths;
    /**
     * Forum name read from the launching intent and passed unchanged to FaTieRequest; null if the
     * extra was not set.
     */
    private String diseases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatie);
        addBackListener();
        titleTop = findTitleTopById(R.id.title_top);
        contentEdit = findEditTextById(R.id.content);
        fenxiangLayout = findViewById(R.id.fenxiang_layout);
        fenxiangImg = (ImageView) findViewById(R.id.fenxiang_img);
        yaoxieLayout = findViewById(R.id.yaoxie_layout);
        yaooxieImg = (ImageView) findViewById(R.id.yaoxie_img);
        yishitingLayout = findViewById(R.id.yishiting_layout);
        yishitingImg = (ImageView) findViewById(R.id.yishiting_img);
        addImgView = (ImageView) findViewById(R.id.img_add_btn);
        img1View = (ImageView) findViewById(R.id.img1);
        img2View = (ImageView) findViewById(R.id.img2);
        diseases = getIntent().getStringExtra(LuntanTieziActivity.FLAG_NAME);
        // The title bar's right-hand text acts as the submit button.
        titleTop.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fatie();
            }
        });
        fenxiangLayout.setOnClickListener(this);
        yaoxieLayout.setOnClickListener(this);
        yishitingLayout.setOnClickListener(this);
        addImgView.setOnClickListener(this);


    }


    /**
     * A tap on an option row resets all three option icons to the unselected image before marking
     * its own; a tap on the add-image button leaves the visible type choice as it is.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.img_add_btn) {
            fenxiangImg.setImageResource(R.mipmap.tiezi_select_01);
            yaooxieImg.setImageResource(R.mipmap.tiezi_select_01);
            yishitingImg.setImageResource(R.mipmap.tiezi_select_01);
        }
        switch (v.getId()) {
            case R.id.img_add_btn://选择图片
                // The picker allows at most two images plus the camera; its result comes back to
                // onActivityResult under Define.ALBUM_REQUEST_CODE.
                FishBun.with(FaTieActivity.this)
                        .setPickerCount(2)
                        .textOnImagesSelectionLimitReached("最多可以选2张图片")
                        .setCamera(true)
                        .startAlbum();
                break;
            case R.id.fenxiang_layout:
                fenxiangImg.setImageResource(R.mipmap.tiezi_select);
                type = 1;
                break;
            case R.id.yaoxie_layout:
                yaooxieImg.setImageResource(R.mipmap.tiezi_select);
                type = 2;
                break;
            case R.id.yishiting_layout:
                yishitingImg.setImageResource(R.mipmap.tiezi_select);
                type = 3;
                break;
        }
    }

    /**
     * Empty text stops with a toast before anything is sent. With no images the post goes out at
     * once; otherwise the images are uploaded first and the post waits for them.
     */
    private void fatie() {
        final String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        } else {
            // Final so the upload callbacks can add to it; its size counted against
            // imgPaths.size() tells when the last upload has returned.
            final List<String> files = new ArrayList<>();
            if (imgPaths == null || imgPaths.size() == 0) {
                // With no images, no upload runs and no progress dialog is opened; the post is
                // sent with an empty path list.
                fatie_request(content, new ArrayList<String>());
            } else {
                for (int i = 0; i < imgPaths.size(); i++) {
                    showProgressDialog("正在发帖,请稍后");
                    // Each image is uploaded in its own request, so two images mean two callbacks.
                    // LoginUtil.userInfo must already be set, because its id is read here.
                    dispatchNetWork(new UploadFileRequest("4", LoginUtil.userInfo.id, new File(imgPaths.get(i))), new NetWorkCallBackWraper() {
                        @Override
                        public void onSuccess(Response response) {
                            // The server path for this upload is the first entry of
                            // resultMap.filePaths in the response.
                            files.add(response.getResultObj().getJSONObject("resultMap").getJSONArray("filePaths").getString(0));
                            // With two images the post goes out only on the second success; if any
                            // upload fails this is never reached and the post is not sent, and the
                            // failure closes the progress dialog so the user can post again.
                            if (files.size() == imgPaths.size()) {
                                fatie_request(content, files);
                            }
                        }

                        @Override
                        public void onFail(int code, String errorDes) {
                            closeProgressDialog();
                            showToast(errorDes);
                        }
                    });
                }
            }
        }
    }

    /**
     * On success the dialog closes and the activity finishes, going back to the screen that opened
     * it. On failure the error is shown and the typed text and images stay, so the user can submit
     * again.
     */
    private void fatie_request(String content, List<String> imgs) {
        dispatchNetWork(new FaTieRequest(type, content, imgs, diseases), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                showToast("发帖成功");
                closeProgressDialog();
                // When the caller is LuntanTieziActivity, its FragmentLuntan pages reload page 1
                // in onResume, so the list is fetched again after posting.
                finish();
            }

            @Override
            public void onFail(int code, String errorDes) {
                closeProgressDialog();
                showToast(errorDes);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only album picker results are handled; other request codes do nothing.
        switch (requestCode) {
            case Define.ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Replaces any earlier selection; a single image added beside an earlier
                    // preview keeps that preview's path first, so what is shown is what is uploaded.
                    List<String> earlier = imgPaths;
                    imgPaths = data.getStringArrayListExtra(Define.INTENT_PATH);
                    // Two paths fill both slots in order, img1 then img2; the bound check keeps
                    // the index inside the two-slot array.
                    if (imgPaths.size() == 2) {
                        ImageView imgsView[] = new ImageView[]{img1View, img2View};
                        for (int i = 0; i < imgPaths.size(); i++) {
                            if (i < imgsView.length) {
                                imgsView[i].setVisibility(View.VISIBLE);
                                Glide.with(FaTieActivity.this).load(imgPaths.get(i)).into(imgsView[i]);
                            }
                        }
                    } else if (imgPaths.size() == 1) {
                        // A single image goes to the first free slot; when slot 1 is already
                        // showing it overwrites slot 2, next to slot 1's image.
                        if (img1View.getVisibility() == View.GONE) {
                            img1View.setVisibility(View.VISIBLE);
                            Glide.with(FaTieActivity.this).load(imgPaths.get(0)).into(img1View);
                        } else {
                            // Example: the first pick of A shows A in img1 and sets imgPaths to
                            // [A]. A second pick of B returns [B], and because img1 is visible A
                            // is put back in front, giving [A, B] with B shown in img2.
                            imgPaths.add(0, earlier.get(0));
                            img2View.setVisibility(View.VISIBLE);
                            Glide.with(FaTieActivity.this).load(imgPaths.get(1)).into(img2View);
                        }
                    }
                }
                break;
        }
    }
}
