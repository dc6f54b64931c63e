/*
 * One-to-one chat screen built on EMClient. If the extras name a peer, the chat opens at once.
 * Otherwise it launches DoctorActivity for a result and either opens the chat from the returned
 * extras or finishes when no doctor is chosen. initChat saves the peer's name and avatar locally
 * through DbUtils, fetches the conversation and binds the adapter. After that, refresh reloads all
 * messages into the shared list, marks them read and scrolls to the last one. Text and album
 * images both go out through send, which refreshes right after handing the message to the chat
 * manager.
 */
package com.renrino.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.DbUtils;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.me.DoctorActivity;
import com.renrino.net.response.UserNameInfo;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with one doctor: text and album images through the chat client. Without a peer it first
 * lets the user pick one of the linked doctors.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tells the doctor picker's result apart from FishBun's album result in onActivityResult.
     */
    private static final int REQUEST_DOCTOR = 100;

    private ListView listView;
    private EditText mEtContent;
    private ChatAdapter adapter;
    /**
     * Owned by this screen and shared with ChatAdapter. refresh refills it in place, so the
     * adapter keeps pointing at the same list.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private EMConversation conversation;
    private String username;
    private String name;
    private String txpic;

    /**
     * The extra keys here must match the ones initChat reads: username, name and txpic.
     */
    public static void startActivity(Context context, String username, String name, String txpic) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("name", name);
        intent.putExtra("txpic", txpic);
        context.startActivity(intent);
    }

    /**
     * 发消息: no peer yet, ChatActivity asks DoctorActivity for one.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        addBackListener();
        listView = (ListView) findViewById(R.id.listview);
        mEtContent = findEditTextById(R.id.chat_content);
        findViewById(R.id.chat_send).setOnClickListener(this);
        findViewById(R.id.chat_image).setOnClickListener(this);

        username = getIntent().getStringExtra("username");
        // A missing or empty username means a peer has to be chosen first.
        if (TextUtils.isEmpty(username)) {
            // DoctorActivity's own helper uses plain startActivity, so the intent is built here.
            Intent intent = new Intent(this, DoctorActivity.class);
            // The result intent from DoctorActivity goes straight to initChat, so it must carry
            // the same username, name and txpic extras.
            intent.putExtra("fromConversation", true);
            startActivityForResult(intent, REQUEST_DOCTOR);
        } else {
            initChat(getIntent());
        }
    }

    private void initChat(Intent intent) {
        // Read again from the given intent, because after the picker the values come from the
        // result intent, not from getIntent().
        username = intent.getStringExtra("username");
        name = intent.getStringExtra("name");
        txpic = intent.getStringExtra("txpic");
        findTextViewById(R.id.title_text).setText(name);
        // Message2Activity shows the peer's name and avatar from this row.
        UserNameInfo info = new UserNameInfo();
        info.toChatUsername = username;
        info.name = name;
        info.txPic = txpic;
        try {
            // A failed save is only logged; the chat still opens.
            DbUtils.create(this).saveOrUpdate(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        conversation = EMClient.getInstance().chatManager().getConversation(username);
        adapter = new ChatAdapter(this, messages, txpic);
        listView.setAdapter(adapter);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and while the picker result is still pending. In
        // that case conversation and adapter are not set yet, so the refresh is skipped.
        if (conversation != null) {
            refresh();
        }
    }

    /**
     * Shows every message of the conversation and marks them read.
     */
    private void refresh() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        // Scrolls to the last row; with no messages, the position passed is -1.
        listView.setSelection(adapter.getCount() - 1);
    }

    private void send(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        // Refreshes right after the hand-off, so the list shows the conversation as it stands at
        // that moment.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                // Trimmed so that input made only of whitespace counts as empty and is rejected.
                String content = mEtContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入消息内容");
                    return;
                }
                send(EMMessage.createTxtSendMessage(content, username));
                mEtContent.setText("");
                break;
            case R.id.chat_image:
                // One picture at most, with no camera. The chosen path comes back in
                // onActivityResult under Define.ALBUM_REQUEST_CODE.
                FishBun.with(this)
                        .setPickerCount(1)
                        .textOnImagesSelectionLimitReached("最多可以选1张图片")
                        .setCamera(false)
                        .startAlbum();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DOCTOR:
                // Any result other than OK, such as backing out of the picker, closes the chat,
                // since there is no peer to talk to.
                if (resultCode == RESULT_OK) {
                    initChat(data);
                } else {
                    finish();
                }
                break;
            case Define.ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> paths = data.getStringArrayListExtra(Define.INTENT_PATH);
                    // Each returned path becomes its own image message; with the picker limited to
                    // one, this normally sends a single image.
                    for (String path : paths) {
                        send(EMMessage.createImageSendMessage(path, false, username));
                    }
                }
                break;
        }
    }
}
