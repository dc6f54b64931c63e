/*
 * Form for adding a medical case: visit date, hospital, optional doctor, first or follow-up visit,
 * remark and up to MAXNUM pictures. The doctor comes back from SearchDoctorActivity and the
 * pictures from the FishBun album, both through onActivityResult. imgPaths is shared by the
 * activity and the inner MyAdapter, which draws it and edits it when a picture is deleted.
 * submit() checks the fields, uploads every picture, and only after all of them answer calls
 * submitData(), which sends AddCaseRequest and opens ManageCaseActivity.
 */
package com.renrino.mycase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.AddCaseRequest;
import com.renrino.net.request.UploadFileRequest;
import com.renrino.net.response.UserInfo;
import com.renrino.util.FileUploadUtil;
import com.renrino.util.LoginUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 添加病历: the new-case form. The pictures are uploaded first, then the case is sent with their
 * server paths, and the user goes back to ManageCaseActivity.
 */
public class AddCaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the doctor search. It must differ from Define.ALBUM_REQUEST_CODE, since
     * both are case labels in one switch in onActivityResult.
     */
    public static final int REQUESTCODE = 1;
    /**
     * Upper limit on grid entries; once a pick fills the grid to this size, the add tile is not
     * put back.
     */
    public static final int MAXNUM = 20;
    private RadioButton case_type_second;
    private EditText case_time;
    private EditText case_hospital;
    private EditText case_remark;
    private EditText et_doctor;
    private Button sure_btn;
    /**
     * Doctor returned by the search screen. It stays null until one is picked, and a null doctor
     * is sent as a null doctor id.
     */
    private UserInfo userInfo;
    private GridView gridView;
    /**
     * Picked local paths, with one trailing null drawn as the "add" tile while there is room.
     */
    private ArrayList<String> imgPaths = new ArrayList<>();
    private MyAdapter adapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddCaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_case);
        initView();
    }

    private void initView() {
        addBackListener();
        // The first radio button is not kept; the visit type is read only from case_type_second.
        findRadioButtonById(R.id.case_type_first).setText("\u9996\u8bca");
        case_type_second = findRadioButtonById(R.id.case_type_second);
        case_type_second.setText("\u590d\u8bca");
        et_doctor = findEditTextById(R.id.et_doctor);
        case_hospital = findEditTextById(R.id.case_hospital);
        case_remark = findEditTextById(R.id.case_remark);
        case_time = findEditTextById(R.id.case_time);
        case_time.setOnClickListener(this);
        findTextViewById(R.id.search_doctor).setOnClickListener(this);
        sure_btn = findButtonById(R.id.sure_btn);
        sure_btn.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        // The grid starts with only the add tile.
        imgPaths.add(null);
        adapter = new MyAdapter(this, imgPaths);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker changes nothing, which is also why the intent is only read after this
        // check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE:
                userInfo = (UserInfo) intent.getSerializableExtra("expert");
                if (userInfo != null) {
                    et_doctor.setText(userInfo.name);
                }
                break;
            case Define.ALBUM_REQUEST_CODE:
                List<String> pickedPaths = intent.getStringArrayListExtra(Define.INTENT_PATH);
                if (pickedPaths != null && pickedPaths.size() > 0) {
                    // Picks go before the add tile: the null is removed, the picks are appended,
                    // and the null is added back only while entries stay below MAXNUM. Example: 18
                    // pictures plus 2 picked gives 20 entries and no add tile.
                    imgPaths.remove(null);
                    imgPaths.addAll(pickedPaths);
                    if (imgPaths.size() < MAXNUM) {
                        imgPaths.add(null);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_doctor:
                startActivityForResult(new Intent(this, SearchDoctorActivity.class), REQUESTCODE);
                break;
            case R.id.case_time:
                showDate();
                break;
            case R.id.sure_btn:
                submit();
                break;
        }
    }

    private void submit() {
        final String hospName = case_hospital.getText().toString().trim();
        final String startDate = case_time.getText().toString().trim();
        // The date is checked before the hospital, so with both empty only the date message shows.
        if (TextUtils.isEmpty(startDate)) {
            showToast("\u8bf7\u586b\u5199\u5c31\u8bca\u65f6\u95f4\uff01");
            return;
        }
        if (TextUtils.isEmpty(hospName)) {
            showToast("\u8bf7\u586b\u5199\u5c31\u8bca\u533b\u9662\uff01");
            return;
        }
        // A copy without the add tile. remove(null) drops only the first null, and the grid never
        // holds more than one.
        final List<String> list = new ArrayList<>(imgPaths);
        list.remove(null);
        if (list.size() == 0) {
            showToast("\u8bf7\u4e0a\u4f20\u75c5\u53f2\u8d44\u6599\uff01");
            return;
        }
        showProgressDialog("\u6b63\u5728\u4e0a\u4f20\u75c5\u5386,\u8bf7\u7a0d\u540e");
        // One upload per picture; each answer is kept at its picture's index, so the paths go out
        // in the order shown in the grid once the last one has answered.
        final String[] files = new String[list.size()];
        // The counter is kept in a one-element array so the anonymous callbacks can increment it.
        final int[] done = {0};
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            // Each picked entry goes through FileUploadUtil.getPath before it is wrapped in a
            // File.
            final String path = FileUploadUtil.getPath(list.get(i));
            dispatchNetWork(new UploadFileRequest("3", "" + LoginUtil.userInfo.id, new File(path)), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    // Only the first entry of filePaths is read, since each request carries a
                    // single file.
                    files[index] = response.getResultObj().getJSONObject("resultMap").getJSONArray("filePaths").getString(0);
                    done[0]++;
                    // Example: with 3 pictures answering in the order 2, 0, 1, the slots files[2],
                    // files[0] and files[1] are filled, and submitData runs on the third answer.
                    if (done[0] == files.length) {
                        submitData(hospName, startDate, Arrays.asList(files));
                    }
                }

                @Override
                public void onFail(int code, String errorDes) {
                    // After a failed upload, done never reaches files.length, so submitData is not
                    // called for this attempt.
                    closeProgressDialog();
                    showToast(errorDes);
                }
            });
        }
    }

    private void submitData(String hospName, String startDate, List<String> fileAddr) {
        // Visit type is 1 when the follow-up button is checked and 0 otherwise.
        int type = case_type_second.isChecked() ? 1 : 0;
        // The doctor id is sent as text, or as null when no doctor was picked.
        AddCaseRequest request = new AddCaseRequest(LoginUtil.userInfo.id, userInfo == null ? null : "" + userInfo.id,
                type, hospName, startDate, fileAddr, case_remark.getText().toString().trim());
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                closeProgressDialog();
                showToast("添加成功");
                // On success the manage screen opens and this form closes; on failure the form
                // stays filled for another try.
                ManageCaseActivity.startActivity(AddCaseActivity.this);
                finish();
            }

            @Override
            public void onFail(int code, String errorDes) {
                closeProgressDialog();
                showToast(errorDes);
            }
        });
    }

    /**
     * Opens the date picker on today; the chosen date is written as yyyy-MM-dd.
     */
    private void showDate() {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added, and the month and day are padded to
                // two digits. Example: month index 2 and day 7 give "-03-07".
                case_time.setText(new StringBuilder()
                        .append(year)
                        .append("-")
                        .append((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1))
                        .append("-")
                        .append((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth).toString());
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Grid adapter built on imgPaths. Its delete button edits imgPaths, then refreshes the grid.
     */
    class MyAdapter extends MyBaseAdapter<String> {

        public MyAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.view_gridview_item, null);
                holder.item_iamge = (ImageView) convertView.findViewById(R.id.item_iamge);
                holder.item_image_del = (ImageView) convertView.findViewById(R.id.item_image_del);
                holder.add_iamge = (ImageView) convertView.findViewById(R.id.add_iamge);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The null entry is the add tile; every other entry is a local picture with a delete
            // button.
            if (list.get(position) == null) {
                // Both kinds of view are switched on every bind, because a recycled cell may have
                // shown the other kind before.
                holder.item_image_del.setVisibility(View.GONE);
                holder.item_iamge.setVisibility(View.GONE);
                holder.add_iamge.setVisibility(View.VISIBLE);
                holder.add_iamge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Room left is MAXNUM minus the picture count, with the add tile
                        // subtracted from size(). Example: 5 pictures plus the tile gives 20 − 5 =
                        // 15.
                        int left = MAXNUM - (imgPaths.size() - 1);
                        FishBun.with(AddCaseActivity.this).setPickerCount(left).textOnImagesSelectionLimitReached("\u6700\u591a\u53ef\u4ee5\u9009" + left + "\u5f20\u56fe\u7247").setCamera(true).startAlbum();
                    }
                });
            } else {
                holder.item_image_del.setVisibility(View.VISIBLE);
                holder.item_iamge.setVisibility(View.VISIBLE);
                holder.add_iamge.setVisibility(View.GONE);
                // DiskCacheStrategy.SOURCE makes Glide cache the original image data rather than
                // the resized result.
                Glide.with(AddCaseActivity.this)
                        .load(list.get(position)).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.item_iamge);
                holder.item_image_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by index, then puts the add tile back if a full grid had dropped
                        // it. Example: 20 pictures and no tile, minus one, gives 19 pictures plus
                        // the tile.
                        imgPaths.remove(position);
                        if (!imgPaths.contains(null)) {
                            imgPaths.add(null);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the cell's picture, delete button and add tile, looked up once per inflated cell.
         */
        class ViewHolder {
            private ImageView item_iamge;
            private ImageView item_image_del;
            private ImageView add_iamge;
        }
    }
}
