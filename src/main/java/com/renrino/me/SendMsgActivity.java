/*
 * Collects a title and a body, plus up to 20 pictures picked through the FishBun album picker, and
 * checks the text when commit is called. Tapping the camera view opens the picker, its result
 * arrives in onActivityResult, and the chosen paths are kept in pathList for commit to read.
 * commit is public and takes a View, which is the signature Android requires for a method named in
 * a layout's onClick attribute.
 */
package com.renrino.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;

import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.response.UserInfo;

import java.util.List;

public class SendMsgActivity extends BaseActivity {

    private UserInfo userInfo;
    private GridView gridView;
    private View view_camera;
    private EditText et_title,et_content;

    public static void startActivity(Context context){
        Intent intent = new Intent(context,SendMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sendmsg);
        initView();
        // The "userInfo" extra is read after initView; the static startActivity here adds no
        // extras, so a screen launched that way gets null.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
    }

    private void initView() {
        addBackListener();
        et_title = super.findEditTextById(R.id.title);
        et_content = super.findEditTextById(R.id.content);
        view_camera = super.findViewById(R.id.view_camera);
        gridView = (GridView) super.findViewById(R.id.gridview);
        view_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the selection at 20 images, sets the text shown when that cap is hit, and
                // offers a camera entry inside the album.
                FishBun.with(SendMsgActivity.this).setPickerCount(20)
                        .textOnImagesSelectionLimitReached("最多可以选20张图片")
                        .setCamera(true)
                        .startAlbum();
            }
        });
    }

    /**
     * Stays null until the picker returns RESULT_OK; a later successful pick replaces the whole
     * list instead of adding to it.
     */
    private List<String> pathList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the picker's request code is handled; a cancelled pick leaves any earlier pathList
        // untouched.
        switch (requestCode) {
            // album picker result
            case Define.ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    pathList = intent.getStringArrayListExtra(Define.INTENT_PATH);
                }
                break;
        }
    }

    public void commit(View v){
        // Both fields are trimmed, so input made only of spaces counts as empty. The title is
        // checked before the content, so one tap shows at most one prompt.
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            showToast("请填写标题");
        }else if(TextUtils.isEmpty(content)){
            showToast("请填写内容");
        }else{
            if(pathList!=null){

            }
            showToast("commit");
        }
    }
}
