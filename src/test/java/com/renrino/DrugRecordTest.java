/*
 * Checks the drug-need history screen: records appear newest first, and tapping one opens
 * SeekDrugsActivity showing the stored need without letting it be edited. The second test pages
 * through 21 records and shows that a failed load-more or refresh, which this screen reports with
 * its error view rather than a toast, succeeds when tried again.
 */
package com.renrino;

import android.view.View;
import android.widget.ListView;

import com.renrino.me.MediHelpRecordActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DrugRecordTest extends AppTest {

    @Test
    public void drugNeedHistoryAndDetail() throws Exception {
        login(PATIENT);
        // Adds a need for user 1 directly; with the one from the reset the list shows two, the new
        // one at row 0.
        ask("{\"msgId\":\"APP036\",\"userId\":\"1\",\"contact\":\"王小明\",\"contactPhone\":\"" + PATIENT + "\",\"drugsName\":\"易瑞沙\","
                + "\"drugsNick\":\"吉非替尼片\",\"sampleTo\":\"250mg*10片\",\"drugsNum\":\"1\",\"prodPlace\":\"阿斯利康\","
                + "\"address\":\"北京市北京\",\"street\":\"中关村大街\",\"detailAddress\":\"2号\"}");
        MediHelpRecordActivity records = open(R.id.tab_me_ll, R.id.me_medi_record, MediHelpRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listView);
        waitForRows(list, 2);
        assertEquals("易瑞沙", text(row(list, 0), R.id.medi_record_name));
        assertEquals("数量: 1", text(row(list, 0), R.id.medi_record_num));
        assertEquals("待审核", text(row(list, 0), R.id.medi_record_state));
        assertEquals("格列卫", text(row(list, 1), R.id.medi_record_name));

        // Row 1 is the older record; its detail arrives over the network, so the test waits for
        // one field before checking the rest.
        tap(list, 1);
        SeekDrugsActivity detail = next(records, SeekDrugsActivity.class);
        waitForText(detail.getWindow().getDecorView(), R.id.drug_nickname, "甲磺酸伊马替尼片");
        assertEquals("格列卫", text(detail, R.id.title_text));
        assertEquals("100mg*60片", text(detail, R.id.drug_guige));
        assertEquals("王小明", text(detail, R.id.buyer_name));
        assertEquals("中关村大街", text(detail, R.id.buyer_street));
        // Opened from the history, the screen hides its submit action and disables its fields.
        assertEquals(View.GONE, detail.findViewById(R.id.right_text).getVisibility());
        assertFalse(detail.findViewById(R.id.drug_name).isEnabled());
    }

    @Test
    public void failedLoadMoreOrRefreshCanBeTriedAgain() throws Exception {
        login(PATIENT);
        // Twenty added plus one from the reset make 21 records, one more than a page.
        for (int i = 1; i <= 20; i++) {
            ask("{\"msgId\":\"APP036\",\"userId\":\"1\",\"contact\":\"王小明\",\"contactPhone\":\"" + PATIENT + "\",\"drugsName\":\"药品" + i
                    + "\",\"drugsNum\":\"1\",\"address\":\"北京市北京\",\"street\":\"中关村大街\",\"detailAddress\":\"2号\"}");
        }
        MediHelpRecordActivity records = open(R.id.tab_me_ll, R.id.me_medi_record, MediHelpRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listView);
        View error = records.findViewById(R.id.include_error_ll);
        waitForRows(list, 20);
        // APP033 is the history request; failing it shows the error view instead of adding rows.
        failNext("APP033");
        footer(list).performClick();
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        footer(list).performClick();
        waitForRows(list, 21);
        // The record from the reset is the oldest, the last row.
        assertEquals("格列卫", text(row(list, 20), R.id.medi_record_name));

        failNext("APP033");
        pullToRefresh(list);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        pullToRefresh(list);
        // A successful refresh returns to the first page (20 rows plus header and footer) and
        // hides the error view again.
        waitForCount(list, 20 + 2);
        assertEquals(View.GONE, error.getVisibility());
    }
}
