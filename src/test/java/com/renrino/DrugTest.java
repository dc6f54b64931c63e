/*
 * Covers the drug-help entry: publishing a drug need through SeekDrugsActivity with a province and
 * then a city chosen in SelectCityActivity, a city list whose XML fails to load, and the
 * medication assistant dialog posting a signed login to its web view. Saved needs are read back
 * from the backend with APP033 and APP037.
 */
package com.renrino;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrino.http.Address;
import com.renrino.util.AppSiganatureUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrugTest extends AppTest {

    @Test
    public void publishDrugNeedPickingTheCity() throws Exception {
        login(PATIENT);
        DrugHelpWarpperActivity wrapper = open(R.id.tab_home_ll, R.id.home_drug, DrugHelpWarpperActivity.class);
        click(wrapper, R.id.drug_view2);
        // The controller is kept because the city screen returns by starting SeekDrugsActivity
        // again, which the test delivers to this instance through controller.newIntent.
        ActivityController<SeekDrugsActivity> controller =
                Robolectric.buildActivity(SeekDrugsActivity.class, shadowOf(wrapper).getNextStartedActivity()).setup();
        SeekDrugsActivity seek = controller.get();
        type(seek, R.id.drug_name, "格列卫");
        type(seek, R.id.drug_nickname, "甲磺酸伊马替尼片");
        type(seek, R.id.drug_manufactor, "诺华制药");
        type(seek, R.id.drug_guige, "100mg*60片");
        type(seek, R.id.drug_num, "3");
        type(seek, R.id.buyer_name, "王小明");
        type(seek, R.id.buyer_phone, "13800000001");
        // Focusing the address field opens the city picker instead of taking typed text.
        seek.findViewById(R.id.buyer_address).requestFocus();

        SelectCityActivity city = next(seek, SelectCityActivity.class);
        ListView list = (ListView) city.findViewById(R.id.listview);
        // Tapping a province replaces the list with its cities, two here, and puts the province in
        // the title.
        waitForRows(list, 4);
        tap(list, 2);
        waitFor(() -> list.getCount() == 2 && "广州".equals(((Address.Data) list.getItemAtPosition(0)).name));
        assertEquals("广东", text(city, R.id.title_text));
        // Choosing a city finishes the picker; the address joins province and city.
        tap(list, 0);
        assertTrue(city.isFinishing());
        Intent back = shadowOf(city).getNextStartedActivity();
        assertEquals(SeekDrugsActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        assertEquals("广东广州", text(seek, R.id.buyer_address));

        type(seek, R.id.address_detail, "1号楼");
        // A missing street is refused on the screen before any request.
        refused(seek, R.id.right_text, "请输入街道！");
        type(seek, R.id.buyer_street, "中山路");
        click(seek, R.id.right_text);
        waitForFinish(seek);
        assertEquals("添加成功", toast());

        // The newest need is row 0 of the first page; its detail holds the saved fields.
        JSONObject need = ask("{\"msgId\":\"APP033\",\"userId\":\"1\",\"pageIndex\":1}").getJSONArray("drugsSeekList").getJSONObject(0);
        JSONObject detail = ask("{\"msgId\":\"APP037\",\"id\":" + need.getIntValue("id") + "}").getJSONObject("drugsSeek");
        assertEquals("格列卫", detail.getString("drugsname"));
        assertEquals("广东广州", detail.getString("address"));
        assertEquals("中山路", detail.getString("street"));
        assertEquals("3", detail.getString("drugsnum"));
    }

    @Test
    public void aCityListThatFailsToLoadOffersNoProvinceAsACity() throws Exception {
        login(PATIENT);
        DrugHelpWarpperActivity wrapper = open(R.id.tab_home_ll, R.id.home_drug, DrugHelpWarpperActivity.class);
        click(wrapper, R.id.drug_view2);
        SeekDrugsActivity seek = next(wrapper, SeekDrugsActivity.class);
        seek.findViewById(R.id.buyer_address).requestFocus();
        SelectCityActivity city = next(seek, SelectCityActivity.class);
        ListView list = (ListView) city.findViewById(R.id.listview);
        waitForRows(list, 4);
        // With the XML failing, the list empties while the title still names the province, so no
        // province row is left to pick as a city.
        failNext("xml");
        tap(list, 2);
        waitFor(() -> list.getCount() == 0);
        assertEquals("广东", text(city, R.id.title_text));
    }

    /** Records postUrl as the last loaded URL (the stock shadow's provider drops it) with its body. */
    @Implements(WebView.class)
    public static class PostWebView extends ShadowWebView {
        /**
         * Holds the body of the last postUrl, null until it is called.
         */
        byte[] postData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // loadUrl records the URL, so getLastLoadedUrl returns the posted address.
            loadUrl(url);
            postData = data;
        }
    }

    @Test
    @Config(shadows = PostWebView.class)
    public void medicationAssistantPostsTheSignedLogin() throws Exception {
        login(PATIENT);
        DrugHelpWarpperActivity wrapper = open(R.id.tab_home_ll, R.id.home_drug, DrugHelpWarpperActivity.class);
        click(wrapper, R.id.drug_view1);
        DrugHelpActivity drugHelp = next(wrapper, DrugHelpActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MediHelpDialogHZ && dialog.isShowing());
        assertEquals("用药助手", text(dialog.getWindow().getDecorView(), R.id.title_text));

        PostWebView web = (PostWebView) shadowOf((WebView) dialog.findViewById(R.id.web_view));
        assertEquals("http://partner.example/wechatAuth/createCookieFromPartner?", web.getLastLoadedUrl());
        String body = new String(web.postData, "UTF-8");
        // Everything after &data= is taken as the JSON, so data must be the body's last field.
        String data = body.substring(body.indexOf("&data=") + 6);
        // The timestamp is read from between &timestamp= and the next &.
        long timestamp = Long.parseLong(body.replaceAll(".*&timestamp=(\\d+)&.*", "$1"));
        assertEquals(PATIENT, JSON.parseObject(data).getString("mobile"));
        // The test recomputes the signature from the same data, app id, secret and timestamp, so
        // any change in the signed fields breaks this match.
        assertTrue(body.startsWith("appId=YOUR_APP_ID&siganature="
                + AppSiganatureUtils.createSiganature(data, "YOUR_APP_ID", "YOUR_APP_SECRET", timestamp) + "&"));

        // Closing the dialog with its back image dismisses it and then finishes DrugHelpActivity.
        assertFalse(drugHelp.isFinishing());
        dialog.findViewById(R.id.left_image).performClick();
        assertFalse(dialog.isShowing());
        waitForFinish(drugHelp);
    }
}
