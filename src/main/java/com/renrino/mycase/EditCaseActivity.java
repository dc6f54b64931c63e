/*
 * Edits one existing case passed in as a serialized extra: the form is filled from it, and the
 * image grid lists its stored file names plus newly picked local files. Saving uploads the local
 * files first, then sends one update request with the new and existing names. imgPaths is shared
 * by the grid adapter, the picker result, onResume and the save handler, and a null entry in it
 * stands for the add tile while fewer than MAXNUM images are listed. The date field opens a picker
 * through a Handler message and the managed-dialog callbacks, and the doctor can be chosen on a
 * search screen whose result arrives in onActivityResult.
 */
package com.renrino.mycase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.UpdateCaseRequest;
import com.renrino.net.request.UploadFileRequest;
import com.renrino.net.response.Case;
import com.renrino.net.response.UserInfo;
import com.renrino.util.FileUploadUtil;
import com.renrino.util.LoginUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EditCaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the doctor search screen; onActivityResult uses it to tell that result
     * apart from the album picker's.
     */
    public static final int REQUESTCODE = 1;
    /**
     * Upper bound on images: the add tile only appears below it, and the picker is limited to
     * MAXNUM minus the current count.
     */
    public static final int MAXNUM = 20;
    private EditText case_time;
    private EditText case_hospital;
    private EditText case_remark;
    private EditText et_doctor;
    private Button sure_btn;
    /**
     * The case being edited. Its id addresses the update request and its fields seed the form.
     */
    private Case myCase;
    /**
     * Doctor picked on the search screen in this session; while it stays null the update sends a
     * null doctorId.
     */
    private UserInfo userInfo;
    private GridView gridView;
    /**
     * Grid data: entries starting with "/" are local files still to upload, other entries are
     * names already stored on the server, and null is the add tile.
     */
    private ArrayList<String> imgPaths = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Server names returned by the uploads of one save; the update is built once its size matches
     * the number of local files, so it is cleared before each batch.
     */
    final List<String> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_case);
        // The launching intent must carry a Case under "case"; initView reads myCase fields
        // without a null check.
        myCase = (Case) getIntent().getExtras().getSerializable("case");
        initView();
    }

    private void initView() {
        addBackListener();
        et_doctor = findEditTextById(R.id.et_doctor);
        findTextViewById(R.id.title_text).setText("\u75c5\u5386");
        TextView caset_type = findTextViewById(R.id.case_type);
        case_hospital = findEditTextById(R.id.case_hospital);
        case_remark = findEditTextById(R.id.case_remark);
        case_time = findEditTextById(R.id.case_time);
        // Focus, not a click, opens the picker. showDate then moves focus to the save button, so
        // focusing the field again fires this listener again.
        case_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDate();
                }
            }
        });
        findTextViewById(R.id.search_doctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditCaseActivity.this, SearchDoctorActivity.class), REQUESTCODE);
            }
        });
        gridView = (GridView) findViewById(R.id.gridview);
        sure_btn = findButtonById(R.id.sure_btn);
        sure_btn.setOnClickListener(this);
        // Type 0 gets one label and every other value gets the second label.
        if (myCase.type == 0) {
            caset_type.setText("\u9996\u8bca");
        } else {
            caset_type.setText("\u590d\u8bca");
        }
        case_hospital.setText(myCase.hospname);
        et_doctor.setText(myCase.doctorname);
        case_time.setText(myCase.startdate);
        case_remark.setText(myCase.remark);
        // Example: a case with 3 stored files gives 3 names plus the null tile, 4 cells; a case
        // with 20 gives 20 cells and no tile.
        if (myCase.fileaddr != null && myCase.fileaddr.size() != 0) {
            imgPaths.addAll(myCase.fileaddr);
            if (myCase.fileaddr.size() < MAXNUM) {
                imgPaths.add(null);
            }
        } else {
            imgPaths.add(null);
        }
        adapter = new MyAdapter(this, imgPaths);
        gridView.setAdapter(adapter);
        // Any tapped cell opens PhotoActivity with the whole list and the tapped position, and
        // that list can include the null tile entry.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EditCaseActivity.this,PhotoActivity.class);
                intent.putStringArrayListExtra("urlList",imgPaths);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Two screens return here: the doctor search and the FishBun album, told apart by request
        // code.
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    userInfo = (UserInfo) intent.getSerializableExtra("expert");
                    if (userInfo != null) {
                        et_doctor.setText(userInfo.name);
                    }
                }
                break;
            case Define.ALBUM_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The add tile removed the null entry before opening the album, so picked
                    // paths follow the existing images and a new tile is added only if room
                    // remains. Example: 5 images, limit 15, picking 15 gives 20 entries and no
                    // tile.
                    List<String> pickedPaths = intent.getStringArrayListExtra(Define.INTENT_PATH);
                    if (pickedPaths != null && pickedPaths.size() > 0) {
                        imgPaths.addAll(pickedPaths);
                        if (imgPaths.size() < MAXNUM) {
                            imgPaths.add(null);
                        }
                        // initView already sets the adapter, so normally only the notify branch
                        // runs.
                        if (adapter == null) {
                            adapter = new MyAdapter(this, imgPaths);
                            gridView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the add tile back if it was removed and there is room, for example when the tile
        // was tapped and the picker was cancelled.
        if (!imgPaths.contains(null) && imgPaths.size() < MAXNUM) {
            imgPaths.add(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the update for myCase.id. On success it shows a toast, closes the progress dialog and
     * starts ManageCaseActivity; on failure it closes the dialog and shows the server's error
     * text.
     */
    private void submitData(HashMap<String, Object> params) {
        dispatchNetWork(new UpdateCaseRequest("" + myCase.id, params), true, "", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                showToast("\u4fee\u6539\u6210\u529f");
                closeProgressDialog();
                ManageCaseActivity.startActivity(EditCaseActivity.this);
            }

            @Override
            public void onFail(int code, String errorDes) {
                closeProgressDialog();
                showToast(errorDes);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn: {
                // Checks run in order: date, then hospital, then images. Each failure shows its
                // own toast and returns before any network call.
                final String hospName = case_hospital.getText().toString().trim();
                String startDate = case_time.getText().toString().trim();
                if (TextUtils.isEmpty(startDate)) {
                    showToast("\u8bf7\u586b\u5199\u5c31\u8bca\u65f6\u95f4\uff01");
                    return;
                }
                if (TextUtils.isEmpty(hospName)) {
                    showToast("\u8bf7\u586b\u5199\u5c31\u8bca\u533b\u9662\uff01");
                    return;
                }
                // A single entry counts as empty when it is the add tile.
                if (imgPaths == null || imgPaths.size() == 0 || (imgPaths.size() == 1 && imgPaths.contains(null))) {
                    showToast("\u8bf7\u4e0a\u4f20\u75c5\u53f2\u8d44\u6599\uff01");
                    return;
                } else {
                    // The tile is dropped from imgPaths itself, so the grid shows no add tile
                    // until a delete or onResume puts it back.
                    if (imgPaths.contains(null)) {
                        imgPaths.remove(null);
                    }
                    final List<String> localPaths = new ArrayList<String>();
                    final List<String> remotePaths = new ArrayList<String>();
                    // Split by the "/" prefix: local files must be uploaded, other names are
                    // reused as they are. Example: ["/sdcard/a.jpg", "x1.jpg"] gives one upload
                    // and one kept name.
                    for (String str : imgPaths) {
                        if (str.startsWith("/")) {
                            localPaths.add(str);
                        } else {
                            remotePaths.add(str);
                        }
                    }
                    if (localPaths != null && localPaths.size() > 0) {
                        // Clears names left over from an earlier save attempt.
                        files.clear();
                        // One upload request is dispatched per local file inside this loop, and
                        // files gathers the returned names in the order the success callbacks run.
                        for (int i = 0; i < localPaths.size(); i++) {
                            showProgressDialog("\u6b63\u5728\u4e0a\u4f20\u75c5\u5386,\u8bf7\u7a0d\u540e");
                            final String path = FileUploadUtil.getPath(localPaths.get(i));
                            // Uses the logged-in user's id, so LoginUtil.userInfo must be set at
                            // this point.
                            dispatchNetWork(new UploadFileRequest("3", "" + LoginUtil.userInfo.id, new File(path)), new NetWorkCallBackWraper() {
                                @Override
                                public void onSuccess(Response response) {
                                    // The stored name is the first element of resultMap.filePaths
                                    // in the upload response.
                                    files.add(response.getResultObj().getJSONObject("resultMap").getJSONArray("filePaths").getString(0));
                                    // Only the callback that brings files up to localPaths' size
                                    // submits. If any upload fails, that count is never reached
                                    // and no update is sent; onFail just closes the dialog and
                                    // shows the error.
                                    if (files.size() == localPaths.size()) {
                                        // This tests localPaths, not remotePaths. Inside this
                                        // branch localPaths is always non-empty, so the existing
                                        // remote paths are always appended after the new uploads.
                                        if (remotePaths != null && localPaths.size() > 0) {
                                            files.addAll(remotePaths);
                                        }
                                        // The fields are read from the views again here, so edits
                                        // made while the uploads ran are included.
                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("hospName", case_hospital.getText().toString().trim());
                                        params.put("doctorId", userInfo == null ? null : "" + userInfo.id);
                                        params.put("startDate", case_time.getText().toString().trim());
                                        params.put("remark", case_remark.getText().toString().trim());
                                        JSONArray json = new JSONArray();
                                        json.addAll(files);
                                        // fileAddr is a JSON array string: the new upload names
                                        // first, then the existing names.
                                        params.put("fileAddr", json.toString());
                                        submitData(params);
                                    }
                                }

                                @Override
                                public void onFail(int code, String errorDes) {
                                    closeProgressDialog();
                                    showToast(errorDes);
                                }
                            });
                        }
                    } else {
                        // With no local files the update goes out at once with the existing names
                        // only.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("hospName", case_hospital.getText().toString().trim());
                        params.put("doctorId", userInfo == null ? null : "" + userInfo.id);
                        params.put("startDate", case_time.getText().toString().trim());
                        params.put("remark", case_remark.getText().toString().trim());
                        JSONArray json = new JSONArray();
                        json.addAll(remotePaths);
                        params.put("fileAddr", json.toString());
                        submitData(params);
                    }
                }
                break;
            }
        }
    }

    /**
     * 更新日期显示
     */
    private void updateDisplay() {
        // The picker month is zero-based, so 1 is added, and month and day are padded to two
        // digits. Example: month index 0 and day 5 give "-01-05" after the year.
        case_time.setText(new StringBuilder()
                .append(mYear)
                .append("-")
                .append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
                .append("-")
                .append((mDay < 10) ? ("0" + mDay) : mDay).toString());
    }

    /**
     * 日期控件的事件
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Stores the picked date in the shared fields before updateDisplay formats them.
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    /**
     * Shared date state: showDate resets it to today, the dialog is built and refreshed from it,
     * and the date-set listener overwrites it with the pick.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * DATE_DIALOG_ID names the managed dialog for showDialog, onCreateDialog and onPrepareDialog;
     * SHOW_DATAPICK is the Handler message code.
     */
    private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_DATAPICK = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The framework calls this once per id and reuses the dialog after that; other ids
                // get null.
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing, so a reused dialog opens at the date set by showDate and not
        // at the last pick.
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    /**
     * Posting through a Handler queues showDialog on this thread, so the dialog opens after the
     * focus-change callback has returned.
     */
    Handler dateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    showDialog(DATE_DIALOG_ID);
                    break;
            }
        }
    };

    /**
     * 获取当前时间并显示
     */
    private void showDate() {
        // Resets the picker start to today on every opening; the field's current text is not
        // parsed.
        Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码

        Message msg = new Message();
        msg.what = SHOW_DATAPICK;
        dateHandler.sendMessage(msg);
        // Moving focus off case_time lets a later tap focus it again and reopen the picker.
        sure_btn.requestFocus();
        sure_btn.requestFocusFromTouch();
    }

    /**
     * Draws each list entry as either the add tile or a thumbnail with a delete button, and edits
     * imgPaths directly from the cell listeners.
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
            // A null or empty entry is drawn as the add tile.
            if (TextUtils.isEmpty(list.get(position))) {
                holder.item_image_del.setVisibility(View.GONE);
                holder.item_iamge.setVisibility(View.GONE);
                holder.add_iamge.setVisibility(View.VISIBLE);
                holder.add_iamge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tile is removed first, so imgPaths.size() counts only real images.
                        // Example: 4 images plus the tile leaves 4, and the picker limit is 16.
                        if (imgPaths.contains(null)) {
                            imgPaths.remove(null);
                        }
                        FishBun.with(EditCaseActivity.this).setPickerCount(MAXNUM - imgPaths.size()).textOnImagesSelectionLimitReached("\u6700\u591a\u53ef\u4ee5\u9009" + (MAXNUM - imgPaths.size()) + "\u5f20\u56fe\u7247").setCamera(true).startAlbum();
                    }
                });
            } else {
                holder.item_image_del.setVisibility(View.VISIBLE);
                holder.item_iamge.setVisibility(View.VISIBLE);
                holder.add_iamge.setVisibility(View.GONE);

                // Local paths load from the device; other names are appended to a fixed server
                // base URL and show a placeholder while loading.
                if (list.get(position).startsWith("/")) {
                    Glide.with(EditCaseActivity.this)
                            .load(list.get(position)).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存图片原图
                            .into(holder.item_iamge);
                } else {
                    Glide.with(EditCaseActivity.this)
                            .load("http://www.files.example/resources/" + list.get(position)).placeholder(R.drawable.icon1).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
                            .into(holder.item_iamge);
                }
                holder.item_image_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry at the position bound to this cell, then makes sure
                        // one add tile exists. Example: 20 images and no tile; deleting one leaves
                        // 19 plus the tile.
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
         * Holds the three views of a recycled cell, so getView does not look them up again.
         */
        class ViewHolder {
            private ImageView item_iamge;
            private ImageView item_image_del;
            private ImageView add_iamge;
        }
    }
}
