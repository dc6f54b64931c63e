/*
 * Tests messaging: linking a doctor who agrees in the system messages, chatting with a doctor
 * through the EMClient chat store, keeping each user's conversations apart, image rows waiting for
 * their own pictures, doctor search paging and stale answers, and the system message list with
 * edit mode, refusal, deletion and failed loads. Several tests log in as PATIENT and DOCTOR in
 * turn so that each side acts on what the other did. The helpers at the top open the messages list
 * from the home tab, build the system entry, and read a view's visibility in a given row.
 */
package com.renrino;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.renrino.chat.ChatActivity;
import com.renrino.me.DoctorActivity;
import com.renrino.message.Message2Activity;
import com.renrino.message.MessageActivity;
import com.renrino.message.MsgDetailDialog;
import com.renrino.mycase.AddCaseActivity;
import com.renrino.mycase.ManageCaseActivity;
import com.renrino.mycase.SearchDoctorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {

    private static Message2Activity messageList() {
        return open(R.id.tab_home_ll, R.id.home_msg, Message2Activity.class);
    }

    private static View systemEntry(Message2Activity screen) {
        // The system entry is adapter position 1; its view is built from the adapter, not taken
        // from the list's children, so it works before layout.
        ListView list = (ListView) screen.findViewById(R.id.listView);
        return list.getAdapter().getView(1, null, list);
    }

    private static int visibility(ListView list, int row, int id) {
        return row(list, row).findViewById(id).getVisibility();
    }

    @Test
    public void linkADoctorWhoConfirmsInMessages() throws Exception {
        login(PATIENT);
        ManageCaseActivity manage = open(R.id.tab_me_ll, R.id.me_case, ManageCaseActivity.class);
        click(manage, R.id.right_text);
        AddCaseActivity add = next(manage, AddCaseActivity.class);
        click(add, R.id.search_doctor);
        // The search is started for result; the test starts it itself with the same intent and
        // later hands the search's result back to the adding screen.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        SearchDoctorActivity search = start(SearchDoctorActivity.class, asked.intent);
        type(search, R.id.et_searh, "张");
        ListView list = (ListView) search.findViewById(R.id.list_view);
        waitForRows(list, 1);
        row(list, 0).findViewById(R.id.search_item_conn).performClick();
        confirm(waitForDialog("您的关联申请已发出，请等待医生反馈，谢谢！"));
        // Passes the search's result code and intent to AddCaseActivity as the framework would,
        // which fills in the doctor's name.
        shadowOf(add).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("张明", text(add, R.id.et_doctor));

        // The doctor logs in to answer the request.
        login(DOCTOR);
        Message2Activity msgs = messageList();
        systemEntry(msgs).performClick();
        MessageActivity messages = next(msgs, MessageActivity.class);
        list = (ListView) messages.findViewById(R.id.listView);
        waitForRows(list, 1);
        assertEquals("确认消息", text(row(list, 0), R.id.msg_title));
        tap(list, 0);
        // The detail dialog's agree button accepts the link.
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_agree).performClick();
        waitForToast("已同意");

        login(PATIENT);
        DoctorActivity doctors = open(R.id.tab_me_ll, R.id.me_doctor, DoctorActivity.class);
        list = (ListView) doctors.findViewById(R.id.listview);
        // The patient already has one doctor, so the agreed one makes two and sits in row 1.
        waitForRows(list, 2);
        assertEquals("张明", text(row(list, 1), R.id.tv_name));
        assertEquals("已关联医生 2 名", text(doctors, R.id.tv_text));
    }

    /** Logs the patient in and opens the chat with the first of their doctors. */
    private static ChatActivity chatWithFirstDoctor() throws Exception {
        // The chat opens from the avatar of row 0 of the patient's doctors.
        login(PATIENT);
        DoctorActivity doctors = open(R.id.tab_me_ll, R.id.me_doctor, DoctorActivity.class);
        ListView list = (ListView) doctors.findViewById(R.id.listview);
        waitForRows(list, 1);
        row(list, 0).findViewById(R.id.iv_icon).performClick();
        return next(doctors, ChatActivity.class);
    }

    @Test
    public void chatWithADoctor() throws Exception {
        ChatActivity chat = chatWithFirstDoctor();
        assertEquals("李华", text(chat, R.id.title_text));
        refused(chat, R.id.chat_send, "请输入消息内容");
        type(chat, R.id.chat_content, "医生您好，复查结果出来了");
        click(chat, R.id.chat_send);
        click(chat, R.id.chat_image);
        pick(chat, picture("report.jpg"));
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // The text and the picture both appear at once as two rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("医生您好，复查结果出来了", text(row(list, 0), R.id.tx_chatcontent));

        // The reply is put into the local chat store as received from u3, the doctor shown in the
        // messages list as 李华.
        EMMessage reply = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        reply.setFrom("u3");
        reply.addBody(new EMTextMessageBody("结果正常，请按时复查"));
        EMClient.getInstance().chatManager().importMessage(reply);
        Message2Activity msgs = messageList();
        list = (ListView) msgs.findViewById(R.id.listView);
        waitForRows(list, 1);
        assertEquals("李华", text(row(list, 0), R.id.msg_title));
        assertEquals("结果正常，请按时复查", text(row(list, 0), R.id.msg_content));
        // One unread message is counted for the conversation.
        assertEquals("1", text(row(list, 0), R.id.msg_noread));

        tap(list, 0);
        chat = next(msgs, ChatActivity.class);
        list = (ListView) chat.findViewById(R.id.listview);
        // The reply comes after the two messages sent above.
        assertEquals("结果正常，请按时复查", text(row(list, 2), R.id.tx_chatcontent));
        list = (ListView) messageList().findViewById(R.id.listView);
        // Reopening the list after reading the chat must hide the unread badge.
        assertEquals(View.GONE, visibility(list, 0, R.id.msg_noread));
    }

    @Test
    public void theNextUserSeesOnlyTheirOwnConversations() throws Exception {
        ChatActivity chat = chatWithFirstDoctor();
        type(chat, R.id.chat_content, "医生您好");
        click(chat, R.id.chat_send);
        // Running the main looper lets the send finish before another user logs in.
        ShadowLooper.idleMainLooper();

        login(DOCTOR);
        ListView list = (ListView) messageList().findViewById(R.id.listView);
        // The doctor's list holds nothing but header and footer rows: the patient's conversation
        // stored on the device must not show to the next user.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());

        login(PATIENT);
        list = (ListView) messageList().findViewById(R.id.listView);
        // Back as the patient, the conversation is there again with its last message.
        assertEquals("医生您好", text(row(list, 0), R.id.msg_content));
    }

    /** The doctor 李华 sends messages of one type, as the chat service delivers them; the patient opens the chat from the messages. */
    private static ChatActivity chatAfterDoctorSent(EMMessage.Type type, EMMessageBody... bodies) throws Exception {
        // Each body becomes its own received message of the given type from u3; the first
        // conversation in the list is then opened.
        login(PATIENT);
        for (EMMessageBody body : bodies) {
            EMMessage message = EMMessage.createReceiveMessage(type);
            message.setFrom("u3");
            message.addBody(body);
            EMClient.getInstance().chatManager().importMessage(message);
        }
        Message2Activity msgs = messageList();
        ListView list = (ListView) msgs.findViewById(R.id.listView);
        waitForRows(list, 1);
        tap(list, 0);
        return next(msgs, ChatActivity.class);
    }

    @Test
    public void aVoiceMessageShowsOnTheDoctorsSide() throws Exception {
        // the stand-in has no voice body: any body other than text or image
        ChatActivity chat = chatAfterDoctorSent(EMMessage.Type.VOICE, new EMMessageBody() {
        });
        View row = row((ListView) chat.findViewById(R.id.listview), 0);
        // A voice row shows no text.
        assertEquals("", text(row, R.id.tx_chatcontent));
        // The avatar must be the first child of its row layout, as for messages on the doctor's
        // side.
        assertEquals(R.id.img_userhead, ((ViewGroup) row.findViewById(R.id.img_userhead).getParent()).getChildAt(0).getId());
    }

    /** Drags the list up by most of its height, as the user does to read on. */
    private static void scrollOn(ListView list) {
        // The drag starts 10 pixels above the bottom, moves up 20 pixels at a time and lifts 10
        // pixels from the top; for a height of 400 it goes down at 390, moves 370, 350 and so on
        // to 30, and lifts at 10. Event times rise with the distance covered, from t+1000+h-y on
        // the moves to t+2000+h on the lift.
        long t = SystemClock.uptimeMillis();
        int h = list.getHeight();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h - 10, 0));
        for (int y = h - 30; y > 10; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + h - y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000 + h, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Whether an image row shows a picture (the pictures are 40 pixels wide, the placeholder is wider). */
    private static boolean pictureShown(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.iv_image)).getDrawable();
        // A BitmapDrawable exactly 40 pixels wide counts as the picture; anything else is the
        // placeholder.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
    }

    private static boolean picturesShown(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!pictureShown(list.getChildAt(i))) {
                return false;
            }
        }
        // A list with no children counts as not shown, so waits cannot pass before any rows are
        // laid out.
        return list.getChildCount() > 0;
    }

    @Test
    public void anImageRowScrolledInWaitsForItsOwnPicture() throws Exception {
        // Eight pictures give enough rows that scrolling brings a recycled row into view.
        EMImageMessageBody[] pictures = new EMImageMessageBody[8];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = new EMImageMessageBody(new File(picture("scan" + i + ".jpg")));
        }
        ListView list = (ListView) chatAfterDoctorSent(EMMessage.Type.IMAGE, pictures).findViewById(R.id.listview);
        // All visible rows have their pictures before the scroll.
        waitFor(() -> picturesShown(list));
        scrollOn(list);
        // the row scrolled in last is one that scrolled out: until its picture arrives it shows the placeholder
        View reused = list.getChildAt(list.getChildCount() - 1);
        assertFalse(pictureShown(reused));
        // The recycled row must then get its own picture.
        waitFor(() -> picturesShown(list));
    }

    private static void assertFooter(SearchDoctorActivity search, View footer, int text, boolean enabled) {
        // The footer's hint must show the given string, and the footer's enabled state must match.
        assertEquals(search.getString(text), text(footer, R.id.pull_to_load_footer_hint_textview));
        assertEquals(enabled, footer.isEnabled());
    }

    @Test
    public void doctorSearchFooterLoadsEveryPageOfEachKeyword() throws Exception {
        // 41 doctors named 周医生0 to 周医生40; %04d pads the index, so i=7 gives mobile 13700000007.
        for (int i = 0; i < 41; i++) {
            registerDoctor(String.format("1370000%04d", i), "周医生" + i);
        }
        login(PATIENT);
        SearchDoctorActivity search = start(SearchDoctorActivity.class);
        ListView list = (ListView) search.findViewById(R.id.list_view);
        type(search, R.id.et_searh, "周");
        // Pages hold 20 doctors: 20, then 40, then the last 1; after that the footer says loading
        // is over and is disabled.
        waitForRows(list, 20);
        View footer = footer(list);
        footer.performClick();
        waitForRows(list, 40);
        assertFooter(search, footer, R.string.load_more, true);
        footer.performClick();
        waitForRows(list, 41);
        assertFooter(search, footer, R.string.load_over, false);

        type(search, R.id.et_searh, "张");
        // One doctor plus one more adapter item.
        waitForCount(list, 1 + 1);
        type(search, R.id.et_searh, "周");
        // Going back to 周 enables the footer again at once and reloads its first page, so paging
        // starts over with each keyword.
        assertFooter(search, footer, R.string.load_more, true);
        waitForRows(list, 20);
    }

    @Test
    public void doctorSearchShowsOnlyTheLatestKeywordsDoctors() throws Exception {
        login(PATIENT);
        SearchDoctorActivity search = start(SearchDoctorActivity.class);
        ListView list = (ListView) search.findViewById(R.id.list_view);
        type(search, R.id.et_searh, "张");
        waitForRows(list, 1);
        type(search, R.id.et_searh, "医生");
        // the answer for 医生 is on its way when the user types on
        Thread.sleep(500);
        type(search, R.id.et_searh, "李");
        waitForCount(list, 1 + 1);
        assertEquals("李华", text(row(list, 0), R.id.search_item_name));
    }

    @Test
    public void systemMessagesReadConfirmMarkAndDelete() throws Exception {
        login(DOCTOR);
        for (String sender : new String[]{"1", "5"}) {
            // Two link requests, from users 1 and 5 to user 2.
            ask("{\"msgId\":\"APP007\",\"sendUserId\":\"" + sender + "\",\"receiveUserId\":\"2\",\"templateType\":1,\"msgType\":3,\"actionType\":1}");
        }
        Message2Activity msgs = messageList();
        View system = systemEntry(msgs);
        // The system entry's badge must reach 2 unread.
        waitFor(() -> text(system, R.id.msg_noread).equals("2"));
        system.performClick();
        MessageActivity messages = next(msgs, MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.listView);
        waitForRows(list, 2);
        assertEquals("李强申请将您关联为主治医生，请确认。", text(row(list, 0), R.id.msg_content));

        // Edit mode is turned on, row 1 is checked and marked read, so only row 1 loses its red
        // mark.
        click(messages, R.id.title_right_text);
        row(list, 1).findViewById(R.id.msg_checked_ll).performClick();
        click(messages, R.id.read_all);
        waitFor(() -> visibility(list, 1, R.id.red_icon) == View.GONE);
        assertEquals(View.VISIBLE, visibility(list, 0, R.id.red_icon));

        tap(list, 0);
        MsgDetailDialog detail = (MsgDetailDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> detail.getUpdateIndex() == 1);
        // Refusing closes the dialog, toasts, and clears row 0's red mark.
        detail.findViewById(R.id.msg_detail_refuse).performClick();
        waitFor(() -> !detail.isShowing());
        assertEquals("已拒绝", toast());
        assertEquals(View.GONE, visibility(list, 0, R.id.red_icon));

        click(messages, R.id.title_right_text);
        row(list, 1).findViewById(R.id.msg_checked_ll).performClick();
        click(messages, R.id.delete_msg);
        // Deleting row 1 leaves one message plus two more adapter items.
        waitForCount(list, 1 + 2);

        // A new screen reloads from the server: the deletion, the read marks and the refusal must
        // all have been kept, and the answered request shows no confirm buttons.
        messages = start(MessageActivity.class);
        ListView again = (ListView) messages.findViewById(R.id.listView);
        waitForRows(again, 1);
        assertEquals(1 + 2, again.getAdapter().getCount());
        assertEquals(View.GONE, visibility(again, 0, R.id.red_icon));
        tap(again, 0);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_confirm_ll).getVisibility());
    }

    @Test
    public void aFailedMessageLoadStopsSaysSoAndKeepsItsPage() throws Exception {
        login(DOCTOR);
        // 21 requests fill a page of 20 and leave one for the next page.
        for (int i = 0; i < 21; i++) {
            ask("{\"msgId\":\"APP007\",\"sendUserId\":\"1\",\"receiveUserId\":\"2\",\"templateType\":1,\"msgType\":3,\"actionType\":1}");
        }
        MessageActivity messages = start(MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.listView);
        waitForRows(list, 20);
        // After a failed load-more of APP009, clicking the footer again must still fetch the 21st
        // message, so the page counter did not move.
        failedLoadMore(list, "APP009");
        footer(list).performClick();
        waitForRows(list, 21);

        // A failed pull-to-refresh only toasts; the next refresh reloads the first page of 20 with
        // one item on each side.
        ShadowToast.reset();
        failNext("APP009");
        pullToRefresh(list);
        waitForToast(NETWORK_FAILED);
        pullToRefresh(list);
        waitForCount(list, 1 + 20 + 1);
    }

    @Test
    public void editModeActsOnCheckedMessagesOnly() throws Exception {
        login(PATIENT);
        MessageActivity messages = start(MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.listView);
        // The patient has at least one message to act on.
        waitForRows(list, 1);
        click(messages, R.id.title_right_text);
        assertEquals("取消", text(messages, R.id.title_right_text));
        assertEquals(View.VISIBLE, visibility(list, 0, R.id.msg_checked_ll));
        // With nothing checked, read-all is refused.
        refused(messages, R.id.read_all, "您未选中任何消息");

        row(list, 0).findViewById(R.id.msg_checked_ll).performClick();
        // A second click unchecks, so deleting is refused again; old toasts are cleared first so
        // refused sees the new one.
        row(list, 0).findViewById(R.id.msg_checked_ll).performClick();
        ShadowToast.reset();
        refused(messages, R.id.delete_msg, "您未选中任何消息");

        row(list, 0).findViewById(R.id.msg_checked_ll).performClick();
        // Read-all on a checked row marks it read and then leaves edit mode, hiding the edit bar
        // and the check boxes.
        click(messages, R.id.read_all);
        waitFor(() -> visibility(list, 0, R.id.red_icon) == View.GONE);
        assertEquals("编辑", text(messages, R.id.title_right_text));
        assertEquals(View.GONE, messages.findViewById(R.id.edit_rl).getVisibility());
        assertEquals(View.GONE, visibility(list, 0, R.id.msg_checked_ll));
    }
}
