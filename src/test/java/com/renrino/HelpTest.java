/*
 * Exercises the help hub: its banner and five type tabs, keyword search, activity details with
 * sign-up and a donor roster, help requests with favourites, messages and offers, publishing a
 * donation and applying for HLA typing. Each test logs in, moves through screens with the shared
 * AppTest helpers and checks both what the screens show and, through ask, what the server then
 * holds. Dates and diseases are chosen through the latest date dialog and popup window, the same
 * controls a user touches. Paging of help messages is checked across a full page, a failed
 * load-more and a refresh.
 */
package com.renrino;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.renrino.fragment.FragmentHelp;
import com.renrino.help.DetailInfoActivity;
import com.renrino.help.HelpActivity;
import com.renrino.help.HelpDetailActivity;
import com.renrino.help.HelpMsgActivity;
import com.renrino.help.MingceActivity;
import com.renrino.help.MyHelpListInfoActivity;
import com.renrino.help.SearchActivity;
import com.renrino.help.SearchYiShengActivity;
import com.renrino.help.ShengQingHLAActivity;
import com.renrino.help.WoYaoJuanzhuActivity3;
import com.renrino.net.response.DonationRecord;
import com.renrino.net.response.HelpMsg;
import com.renrino.net.response.SeekHelpList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTest {

    /** Shows the tab of the given type (1 to 5) and returns its list once loaded. */
    private static ListView tab(HelpActivity help, int type, int rows) throws Exception {
        // The RadioGroup's children map to types in order, so type 1 checks the first button.
        RadioGroup group = (RadioGroup) help.findViewById(R.id.help_rg);
        group.check(group.getChildAt(type - 1).getId());
        ListView list = null;
        for (Fragment f : help.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their type_flag argument, and the fragment's root view is
            // itself the list.
            if (f instanceof FragmentHelp && f.getArguments().getInt("type_flag") == type) {
                list = (ListView) f.getView();
            }
        }
        // Fails here when checking the tab did not bring up that fragment's view.
        assertNotNull("tab " + type + " not shown", list);
        waitForRows(list, rows);
        return list;
    }

    private static String title(ListView list, int position) {
        return ((SeekHelpList) list.getItemAtPosition(position)).title;
    }

    @Test
    public void helpHubShowsBannerNewsAndFiveTabs() throws Exception {
        login(PATIENT);
        HelpActivity help = open(R.id.tab_home_ll, R.id.home_help, HelpActivity.class);
        ViewGroup tips = (ViewGroup) help.findViewById(R.id.view_pager_tips);
        // The news tips are awaited as two child views before the banner is checked as visible.
        waitFor(() -> tips.getChildCount() == 2);
        assertEquals(View.VISIBLE, help.findViewById(R.id.banner_view_pager).getVisibility());
        ListView clinics = tab(help, 1, 2);
        assertEquals("2020年春季血液病义诊", title(clinics, 0));
        assertEquals("协和医院血液科专家义诊", title(clinics, 1));
        assertEquals("淋巴瘤规范化治疗讲座", title(tab(help, 2, 1), 0));
        assertEquals("仁心医药捐赠靶向药品", title(tab(help, 3, 1), 0));
        assertEquals("个人爱心助学助医基金", title(tab(help, 4, 1), 0));
        ListView hla = tab(help, 5, 2);
        assertEquals("HLA分型检测申请流程", title(hla, 1));
        assertEquals("申请HLA分型检测", text(help, R.id.help_ask_btn));

        ViewPager banner = (ViewPager) help.findViewById(R.id.view_pager);
        // Clicks only the banner page whose left edge equals the pager's scroll offset, which is
        // the page on screen.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        WebViewActivity page = next(help, WebViewActivity.class);
        assertEquals("免费HLA分型检测名额开放申请", text(page, R.id.title_text));
        assertEquals("http://www.app-host.example/resources/news/2.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void searchHelpItems() throws Exception {
        login(PATIENT);
        HelpActivity help = open(R.id.tab_home_ll, R.id.home_help, HelpActivity.class);
        click(help, R.id.right_menu);
        SearchActivity search = next(help, SearchActivity.class);
        View empty = search.findViewById(R.id.help_search_empty);
        // A keyword with no match must show the empty view, and a matching keyword typed after it
        // must hide that view again.
        type(search, R.id.help_search_key, "没有这样的活动");
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        type(search, R.id.help_search_key, "义诊");
        ListView list = (ListView) search.findViewById(R.id.help_search_list);
        waitForRows(list, 2);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("2020年春季血液病义诊", title(list, 0));
        // Taps the second result; the detail screen loads by its own request, so its title is
        // awaited before the other fields are read.
        tap(list, 1);
        DetailInfoActivity detail = next(search, DetailInfoActivity.class);
        View root = detail.getWindow().getDecorView();
        waitForText(root, R.id.title_text, "协和医院血液科专家义诊");
        assertEquals("义诊专家: 张明", text(root, R.id.zhuanjia));
        assertEquals("地点: 北京协和医院门诊楼一层", text(root, R.id.address));
    }

    @Test
    public void activityDetailSignUpAndDonationRoster() throws Exception {
        login(PATIENT);
        HelpActivity help = open(R.id.tab_home_ll, R.id.home_help, HelpActivity.class);
        tap(tab(help, 3, 1), 0);
        DetailInfoActivity detail = next(help, DetailInfoActivity.class);
        View root = detail.getWindow().getDecorView();
        waitForText(root, R.id.title_text, "仁心医药捐赠靶向药品");
        assertEquals("捐助企业: 仁心医药有限公司", text(root, R.id.time));
        assertEquals("时间范围: 2026-1-1 至 2030-12-31", text(root, R.id.address));
        assertEquals("人数: 20人", text(root, R.id.renshu));
        assertEquals("申请", text(root, R.id.button_baoming));

        // Applying shows a confirmation dialog, and once it is confirmed the button must show the
        // applied label.
        click(detail, R.id.button_baoming);
        confirm(waitForDialog("您的申请已提交成功！\n客服正在受理\n请留意消息区的提醒。"));
        assertEquals("已申请", text(root, R.id.button_baoming));

        click(detail, R.id.mingce_layout);
        MingceActivity roster = next(detail, MingceActivity.class);
        ListView list = (ListView) roster.findViewById(R.id.mingce_list);
        waitForRows(list, 2);
        // Positions 1 and 2 are the two roster rows after one header view; the second is the
        // logged-in patient, matched by mobile.
        assertEquals("李强", ((DonationRecord) list.getItemAtPosition(1)).name);
        assertEquals("王小明", ((DonationRecord) list.getItemAtPosition(2)).name);
        assertEquals(PATIENT, ((DonationRecord) list.getItemAtPosition(2)).mobile);
    }

    @Test
    public void helpRequestsDetailFavouriteMessagesAndOffer() throws Exception {
        login(PATIENT);
        HelpActivity help = open(R.id.tab_home_ll, R.id.home_help, HelpActivity.class);
        click(help, R.id.help_ask_btn);
        MyHelpListInfoActivity requests = next(help, MyHelpListInfoActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.help_info_list);
        waitForRows(list, 2);
        assertEquals("求购进口靶向药", title(list, 0));
        tap(list, 1);

        HelpDetailActivity detail = next(requests, HelpDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitForText(root, R.id.name, "姓名: 李强");
        assertEquals("急需白血病治疗资金", text(root, R.id.title_text));
        assertEquals("联系电话: 13800000002", text(root, R.id.phone));
        // zijin_rb must come up checked once the request detail has loaded.
        assertTrue(((RadioButton) detail.findViewById(R.id.zijin_rb)).isChecked());
        click(detail, R.id.right_text);
        waitForToast("收藏成功");
        // Asks the server directly to confirm the favourite was stored for user 1.
        assertTrue(ask("{\"msgId\":\"APP057\",\"id\":1,\"userId\":\"1\"}").getBooleanValue("isFavorite"));

        clickText(root, "查看留言");
        HelpMsgActivity messages = next(detail, HelpMsgActivity.class);
        View msgRoot = messages.getWindow().getDecorView();
        ListView msgList = (ListView) messages.findViewById(R.id.list_view);
        waitForRows(msgList, 1);
        // Sending with an empty field is refused with a toast.
        clickText(msgRoot, "发送");
        assertEquals("请添加留言", toast());
        type(messages, R.id.et_content, "愿孩子早日康复");
        clickText(msgRoot, "发送");
        waitForToast("发送成功");
        waitForRows(msgList, 2);
        assertEquals("愿孩子早日康复", ((HelpMsg) msgList.getItemAtPosition(1)).content);
        assertEquals("王小明", ((HelpMsg) msgList.getItemAtPosition(1)).name);
        // The server must now hold two messages for request 1, the seeded one and the one just
        // sent.
        assertEquals(2, ask("{\"msgId\":\"APP079\",\"siId\":1,\"pageIndex\":1}").getJSONArray("seekMessageList").size());

        click(detail, R.id.okBtn);
        confirm(waitForDialog("谢谢您的帮助，客服人员会及时联系您!"));
        // Confirming the offer dialog must close the detail screen.
        assertTrue(detail.isFinishing());
    }

    /** Picks a date in the latest DatePickerDialog as the user does. */
    private static void pickDate(int year, int month, int day) {
        // Sets the date, clicks the positive button, then idles the main looper so the dialog's
        // callback runs; after a start pick that callback opens the end-date picker, which the
        // next call then reads as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tickDisease(int id) {
        // Clicks a disease checkbox inside the latest popup window; a second click on the same box
        // unticks it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void publishDonationThenSeeItInTheHub() throws Exception {
        login(PATIENT);
        MainActivity main = main(R.id.tab_home_ll);
        click(main, R.id.home_help);
        // Builds the hub from the started intent by hand so the test keeps its controller and can
        // stop and restart it later.
        ActivityController<HelpActivity> hub = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView donations = tab(hub.get(), 3, 1);
        click(hub.get(), R.id.help_ask_btn);
        MyHelpListInfoActivity requests = next(hub.get(), MyHelpListInfoActivity.class);
        // Stops the hub while the form is in use; restarting it below must reload the donations
        // tab.
        hub.pause().stop();
        click(requests, R.id.right_text);
        WoYaoJuanzhuActivity3 form = next(requests, WoYaoJuanzhuActivity3.class);
        type(form, R.id.biaoti_edit, "冬季靶向药捐赠");
        type(form, R.id.name, "康宁医药有限公司");
        click(form, R.id.yaopin_rb);
        // Refused while the date, place, diseases, count and content are still empty.
        refused(form, R.id.okBtn, "请填写完必填内容");

        click(form, R.id.shijian_edit);
        // Picker months count from 0, so month 0 is shown as 1 and month 1 as 2 in the date text
        // checked below.
        pickDate(2030, 0, 10);
        pickDate(2030, 1, 20);
        assertEquals("2030-1-10 至 2030-2-20", text(form, R.id.shijian_edit));
        type(form, R.id.didian_edit, "北京");
        click(form, R.id.jibing_text);
        tickDisease(R.id.cb_bx);
        // Resets the toast record so the next refusal is not matched against an earlier toast.
        ShadowToast.reset();
        // Still refused, because the count and content are empty.
        refused(form, R.id.okBtn, "请填写完必填内容");
        type(form, R.id.renshu_edit, "10");
        type(form, R.id.juanzhu_content, "为白血病患者捐赠靶向药。");
        click(form, R.id.okBtn);
        waitForFinish(form);
        assertEquals("成功", toast());
        // Restarting and resuming the hub must reload the donations list to two rows with the new
        // item first.
        hub.restart().resume();
        waitForRows(donations, 2);
        assertEquals("冬季靶向药捐赠", title(donations, 0));

        JSONObject item = ask("{\"msgId\":\"APP050\",\"type\":3,\"pageIndex\":1}").getJSONArray("seekHelpList").getJSONObject(0);
        assertEquals("冬季靶向药捐赠", item.getString("title"));
        JSONObject detail = ask("{\"msgId\":\"APP052\",\"id\":" + item.getIntValue("id") + ",\"type\":3,\"userId\":\"1\"}").getJSONObject("seekHelpDetail");
        assertEquals("康宁医药有限公司", detail.getString("companyname"));
        // The server stores the start at the first second of its day and the end at the last
        // second of its day.
        assertEquals("2030-1-10 00:00:00", detail.getString("startdate"));
        assertEquals("2030-2-20 23:59:59", detail.getString("enddate"));
        // The disease text keeps the trailing space the form adds after each name.
        assertEquals("白血病 ", detail.getString("diseases"));
        assertEquals(10, detail.getIntValue("count"));
    }

    @Test
    public void applyForHlaTypingAndReadHlaPages() throws Exception {
        login(PATIENT);
        HelpActivity help = open(R.id.tab_home_ll, R.id.home_help, HelpActivity.class);
        ListView pages = tab(help, 5, 2);
        tap(pages, 0);
        WebViewActivity page = next(help, WebViewActivity.class);
        assertEquals("什么是HLA分型检测", text(page, R.id.title_text));
        assertEquals("http://www.app-host.example/resources/hla/1.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        click(help, R.id.help_ask_btn);
        ShengQingHLAActivity apply = next(help, ShengQingHLAActivity.class);
        View root = apply.getWindow().getDecorView();
        waitForText(root, R.id.edit_name, "王小明");
        assertEquals(PATIENT, text(root, R.id.edit_phone));
        refused(apply, R.id.okBtn, "请填写主治医生");

        click(apply, R.id.yisheng);
        SearchYiShengActivity pick = next(apply, SearchYiShengActivity.class);
        type(pick, R.id.yisheng_search_key, "张");
        ListView doctors = (ListView) pick.findViewById(R.id.yisheng_search_list);
        waitForRows(doctors, 1);
        tap(doctors, 0);
        assertTrue(pick.isFinishing());
        shadowOf(apply).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("主治医生: 张明", text(root, R.id.yisheng));

        click(apply, R.id.okBtn);
        confirm(waitForDialog("申请成功，请等待客服处理!"));
        assertTrue(apply.isFinishing());
    }

    private static Intent detail(int id, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailInfoActivity.class)
                .putExtra(DetailInfoActivity.FLAG_ID, id).putExtra(DetailInfoActivity.FLAG_TYPE, type);
    }

    @Test
    public void donationFormChecksAndChoices() throws Exception {
        login(PATIENT);
        WoYaoJuanzhuActivity3 form = start(WoYaoJuanzhuActivity3.class);
        View root = form.getWindow().getDecorView();
        click(form, R.id.geren_rb);
        // Choosing the personal option changes the name field's hint.
        assertEquals("请输入个人名称", ((EditText) form.findViewById(R.id.name)).getHint().toString());
        click(form, R.id.wuliao_rb);
        type(form, R.id.name, "赵女士");
        type(form, R.id.didian_edit, "上海");
        type(form, R.id.renshu_edit, "3");

        click(form, R.id.shijian_edit);
        pickDate(2030, 11, 31);
        // After the start pick, the end picker must open on the chosen start day: month 11, day
        // 31.
        DatePicker end = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(11, end.getMonth());
        assertEquals(31, end.getDayOfMonth());
        pickDate(2031, 0, 2);
        assertEquals("2030-12-31 至 2031-1-2", text(root, R.id.shijian_edit));

        click(form, R.id.jibing_text);
        tickDisease(R.id.cb_bx);
        tickDisease(R.id.cb_pinxue);
        // Each ticked disease is appended with a trailing space, and unticking one removes only
        // that one.
        assertEquals("白血病 贫血 ", text(root, R.id.jibing_text));
        tickDisease(R.id.cb_bx);
        assertEquals("贫血 ", text(root, R.id.jibing_text));

        ShadowToast.reset();
        // Still refused with the title empty, and the form must stay open.
        click(form, R.id.okBtn);
        waitForToast("请填写完必填内容");
        assertFalse(form.isFinishing());
        type(form, R.id.biaoti_edit, "助医物资捐赠");
        click(form, R.id.okBtn);
        waitForFinish(form);

        JSONObject item = ask("{\"msgId\":\"APP050\",\"type\":4,\"pageIndex\":1}").getJSONArray("seekHelpList").getJSONObject(0);
        assertEquals("助医物资捐赠", item.getString("title"));
        JSONObject detail = ask("{\"msgId\":\"APP052\",\"id\":" + item.getIntValue("id") + ",\"type\":4,\"userId\":\"1\"}").getJSONObject("seekHelpDetail");
        // For a personal donor the name is stored as adminname, while the company case above is
        // stored as companyname.
        assertEquals("赵女士", detail.getString("adminname"));
        assertEquals("贫血 ", detail.getString("diseases"));
        assertEquals("2030-12-31 00:00:00", detail.getString("startdate"));
        assertEquals("2031-1-2 23:59:59", detail.getString("enddate"));
    }

    @Test
    public void signUpOnlyWhileOpenAndNotJoined() throws Exception {
        login(PATIENT);
        // Seeds a type 4 activity from user 5 whose end has passed; the test opens it as id 6.
        ask("{\"msgId\":\"APP054\",\"userId\":\"5\",\"type\":1,\"diType\":4,\"companyName\":\"周先生\",\"title\":\"已结束的助医活动\","
                + "\"content\":\"\",\"diseases\":\"贫血 \",\"address\":\"南京\",\"count\":1,"
                + "\"startDate\":\"2020-1-1 00:00:00\",\"endDate\":\"2020-1-2 23:59:59\"}");
        DetailInfoActivity ended = start(DetailInfoActivity.class, detail(6, 4));
        View root = ended.getWindow().getDecorView();
        waitForText(root, R.id.title_text, "已结束的助医活动");
        assertEquals("姓名/昵称: 周先生", text(root, R.id.time));
        click(ended, R.id.button_baoming);
        // An ended activity shows a notice and signs nobody up: the button keeps its label and the
        // server roster stays empty.
        confirm(waitForDialog("该活动已结束，请关注其他活动信息，谢谢"));
        assertEquals("申请", text(root, R.id.button_baoming));
        assertEquals(0, ask("{\"msgId\":\"APP063\",\"diId\":6,\"pageIndex\":1}").getJSONArray("donationRecordList").size());

        // Activity 2 of type 1 is already joined, so the button reads as signed up and clicking it
        // must open no new dialog.
        DetailInfoActivity joined = start(DetailInfoActivity.class, detail(2, 1));
        waitForText(joined.getWindow().getDecorView(), R.id.button_baoming, "已报名");
        Dialog before = ShadowDialog.getLatestDialog();
        click(joined, R.id.button_baoming);
        ShadowLooper.idleMainLooper();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedAnswersShowTheServersMessage() throws Exception {
        login(PATIENT);
        // For an unknown id the server's message must show as a toast and the activity detail must
        // close.
        DetailInfoActivity gone = start(DetailInfoActivity.class, detail(99, 1));
        waitForToast("该活动不存在");
        assertTrue(gone.isFinishing());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("id", 99);
        // The help detail instead stays open with its default title after showing the server's
        // message.
        HelpDetailActivity missing = start(HelpDetailActivity.class, intent);
        waitForToast("求助信息不存在");
        assertEquals("求助详情", text(missing, R.id.title_text));
    }

    @Test
    public void helpMessagesPageByTwenty() throws Exception {
        // Request 1 already has one message, so these 21 make 22: a page of 20 and two more for
        // the second page.
        for (int i = 1; i <= 21; i++) {
            ask("{\"msgId\":\"APP078\",\"siId\":1,\"userId\":\"5\",\"content\":\"加油" + i + "\"}");
        }
        login(PATIENT);
        // Request 2 has no messages, so the empty view and its text must show.
        HelpMsgActivity none = start(HelpMsgActivity.class, new Intent().putExtra("id", 2));
        View empty = none.findViewById(R.id.empty_view_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂时还没有留言哦！", text(empty, R.id.empty_view_text));

        HelpMsgActivity messages = start(HelpMsgActivity.class, new Intent().putExtra("id", 1));
        ListView list = (ListView) messages.findViewById(R.id.list_view);
        waitForRows(list, 20);
        // Twenty message rows plus two extra views on the adapter.
        assertEquals(20 + 2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, loadMore(list));
        // A failed load-more must keep the shown page; clicking the footer again must then bring
        // the last two rows.
        failedLoadMore(list, "APP079");
        footer(list).performClick();
        waitForRows(list, 22);
        // The last position holds the oldest message, the one that existed before this test.
        assertEquals("祝早日康复，一起加油！", ((HelpMsg) list.getItemAtPosition(22)).content);
        assertEquals(View.GONE, loadMore(list));

        pullToRefresh(list);
        waitForCount(list, 20 + 2);
        // After the refresh the first data row is the newest message, and the footer offers more
        // again.
        assertEquals("加油21", ((HelpMsg) list.getItemAtPosition(1)).content);
        assertEquals(View.VISIBLE, loadMore(list));
    }
}
