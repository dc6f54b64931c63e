/*
 * Lets the user edit nickname, sex and avatar. On open it loads the user's details to set the sex
 * radio and show the current avatar. An avatar is picked by camera or gallery, cropped, and kept
 * as a local file path. Saving requires a nickname: with a new avatar the file is uploaded first
 * and its returned server path is passed to commitData. Otherwise commitData runs directly. On
 * success the cached LoginUtil.userInfo is updated, and the local crop file is deleted when the
 * screen is destroyed.
 */
package com.renrino.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.UpdateUserInfoRequest;
import com.renrino.net.request.UploadFileRequest;
import com.renrino.net.request.UserDetailRequest;
import com.renrino.net.response.UserInfo;
import com.renrino.util.CollectorActivity;
import com.renrino.util.DialogUtil;
import com.renrino.util.GetImage;
import com.renrino.util.LoginUtil;
import com.renrino.view.glide.CircleTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonInfoActivity extends BaseActivity {
    private RadioButton man, women;
    private ImageView wo_icon;
    private Dialog dialog;
    private int sex;//0 男 1 女
    private EditText nick;
    /**
     * The parsed server copy is used only to set the sex radio and load the avatar.
     */
    private UserInfo userInfo;
    /**
     * Absolute path of the cropped avatar file. It stays null until a crop succeeds and decides
     * whether saving uploads first.
     */
    private String path;
    /**
     * Captured when saving so the commit callback can copy it into the cached user.
     */
    private String nickname;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_person_info);
        initView();
        getUserInfo();
    }

    private void initView() {
        addBackListener();
        man = findRadioButtonById(R.id.man);
        women = findRadioButtonById(R.id.women);
        nick = findEditTextById(R.id.nick);
        nick.setText(LoginUtil.userInfo.nickname);
        // Places the cursor after the prefilled nickname.
        nick.setSelection(LoginUtil.userInfo.nickname.length());

        wo_icon = (ImageView) findViewById(R.id.wo_icon);
        wo_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built on the first tap and reused afterwards. Its item
                // listeners dismiss the field dialog, which is assigned by the time they can be
                // clicked.
                if (dialog != null) {
                    dialog.show();
                } else {
                    List<DialogUtil.CenterMenuBuidler.Menu> menuList = new ArrayList<DialogUtil.CenterMenuBuidler.Menu>();
                    menuList.add(new DialogUtil.CenterMenuBuidler.Menu("拍照", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            GetImage.getImageFromCamera(PersonInfoActivity.this);
                        }
                    }));
                    menuList.add(new DialogUtil.CenterMenuBuidler.Menu("从相册获取", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            GetImage.getImageFromLocal(PersonInfoActivity.this);
                        }
                    }));
                    dialog = DialogUtil.CenterMenuBuidler.init(PersonInfoActivity.this)
                            .create(menuList, true, true).show();
                }
            }
        });

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.sex);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.man) {
                    sex = 0;
                } else if (checkedId == R.id.women) {
                    sex = 1;
                }
            }
        });
        findViewById(R.id.right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeHideSoftInput();
                saveData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // For request code 11, the image URI in the result intent is sent to the crop step.
            if (requestCode == 11) {
                GetImage.startPhotoZoom(PersonInfoActivity.this, data.getData());
            } else if (requestCode == 22) {
                // For request code 22, the result intent is not read. A fixed temp file on
                // external storage is cropped instead.
                File temp = new File(Environment.getExternalStorageDirectory() + File.separator + "tuoen.jpg");
                GetImage.startPhotoZoom(PersonInfoActivity.this, Uri.fromFile(temp));
            } else if (requestCode == 33) {
                // For request code 33, the cropped image is written to a file, its path is kept
                // for saving, and it is previewed as a circle.
                if (data != null) {
                    File file = GetImage.setPicToView(PersonInfoActivity.this, data);
                    if (file != null) {
                        path = file.getAbsolutePath();
                        Glide.with(PersonInfoActivity.this)
                                .load(path)
                                .transform(new CircleTransform(PersonInfoActivity.this))
                                .crossFade()
                                .into(wo_icon);
                    }
                }
            }
        }
    }

    private void getUserInfo() {
        dispatchNetWork(new UserDetailRequest(String.valueOf(TuoenRequestUtils.RequestIndex.USER_TYPE_HZ), LoginUtil.userInfo.id), true, "",
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String str = response.getResultObj().getJSONObject("resultMap")
                                    .getJSONObject("userInfo").toString();
                            userInfo = JSON.parseObject(str, UserInfo.class);
                            // Any value other than 0 checks the second button. setChecked fires
                            // the group listener, so the sex field follows the server value.
                            // Without that, a save would send 0.
                            if (userInfo.sex == 0) {
                                man.setChecked(true);
                            } else {
                                women.setChecked(true);
                            }
                            Glide.with(PersonInfoActivity.this)
                                    .load("http://www.app-server.example/resources/" + userInfo.txpic)
                                    .placeholder(R.drawable.men)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .transform(new CircleTransform(PersonInfoActivity.this))
                                    .crossFade()
                                    .into(wo_icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        showToast(errorDes);
                    }
                });
    }

    private void saveData() {
        nickname = nick.getText().toString().trim();
        // An empty nickname blocks the save with a toast, and nothing is sent.
        if (TextUtils.isEmpty(nickname)) showToast("请填写昵称");
        else {
            if (TextUtils.isEmpty(path)) {
                commitData();
            } else uploadImg();
        }
    }

    private void commitData() {
        commitData(null);
    }

    /**
     * Called with null when there is no new avatar. The txpic key is added only when a local
     * avatar path exists, which is the upload path that supplies txpic.
     */
    private void commitData(final String txpic) {
        HashMap<String,String > paramMap = new HashMap<String, String>();
        paramMap.put("sex",""+sex);
        paramMap.put("nickname",nickname);
        if (path != null) paramMap.put("txpic", txpic);
        dispatchNetWork(new UpdateUserInfoRequest(paramMap, LoginUtil.userInfo.id),
                true, "", new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        // Closes the progress dialog that uploadImg opened on the upload path.
                        closeProgressDialog();
                        showToast("保存成功");
                        // Updates the cached user to the saved values so other screens read them
                        // without fetching again.
                        LoginUtil.userInfo.nickname = nickname;
                        LoginUtil.userInfo.sex=sex;
                        if (txpic != null) {
                            LoginUtil.userInfo.txpic = txpic;
                        }
                        // Finishes every activity except the main one.
                        CollectorActivity.finishAllElseMain();
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        closeProgressDialog();
                        showToast(errorDes);
                    }
                });
    }

    /**
     * 上传图片
     */
    private void uploadImg() {
        showProgressDialog("正在保存中,请稍后");
        // Uses the overload without a progress flag. The dialog opened just before covers both the
        // upload and the commit that follows.
        dispatchNetWork(new UploadFileRequest("1",
                        "" + LoginUtil.userInfo.id, new File(path)),
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        // The first entry of filePaths becomes the new txpic sent in the commit.
                        String txpic = response.getResultObj().getJSONObject("resultMap").getJSONArray("filePaths").getString(0);
                        commitData(txpic);
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        // If the upload fails, the dialog closes and no profile update is sent.
                        closeProgressDialog();
                        showToast(errorDes);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cropped file is deleted whenever the screen is destroyed, whether or not it was
        // saved.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) file.delete();
        }
    }
}
