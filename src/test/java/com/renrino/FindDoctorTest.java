/*
 * Drives the find-doctor screens through the shared AppTest helpers. Each test opens a screen from
 * a tab, waits for its list to fill from server answers, checks a few rows by text and taps on to
 * the next screen. The area path goes from province to city, hospital, doctor list and doctor
 * details, while the disease and keyword paths reach the doctor list or details more directly. The
 * last two tests cover search paging after a short page and a failed page, and a late answer for
 * an older keyword.
 */
package com.renrino;

import android.view.View;
import android.widget.ListView;

import com.renrino.finddoctor.CityActivity;
import com.renrino.finddoctor.DiseaseActivity;
import com.renrino.finddoctor.DoctorInfoActivity;
import com.renrino.finddoctor.DoctorListActivity;
import com.renrino.finddoctor.FindDoctorListActivity;
import com.renrino.finddoctor.HospitalListActivity;
import com.renrino.finddoctor.ProvinceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

public class FindDoctorTest extends AppTest {

    @Test
    public void findDoctorsByArea() throws Exception {
        // Opened from a tab and one of its entries; every later screen in this test is reached
        // with next from the screen that was tapped.
        ProvinceActivity provinces = open(R.id.tab_yyzs_ll, R.id.find_by_area, ProvinceActivity.class);
        ListView list = (ListView) provinces.findViewById(R.id.listview);
        // Waiting for four rows first keeps the read of row 3, the fourth, from racing the list
        // request.
        waitForRows(list, 4);
        assertEquals("江苏", text(row(list, 3), R.id.item_name));
        // The first row is tapped, not the one just checked, so the following screens show the
        // first entry's data.
        tap(list, 0);

        CityActivity cities = next(provinces, CityActivity.class);
        list = (ListView) cities.findViewById(R.id.listview);
        waitForRows(list, 1);
        assertEquals("北京", text(row(list, 0), R.id.item_name));
        tap(list, 0);

        HospitalListActivity hospitals = next(cities, HospitalListActivity.class);
        list = (ListView) hospitals.findViewById(R.id.list_view);
        waitForRows(list, 2);
        assertEquals("北京大学人民医院", text(row(list, 1), R.id.item_name));
        tap(list, 0);

        DoctorListActivity doctors = next(hospitals, DoctorListActivity.class);
        list = (ListView) doctors.findViewById(R.id.list_view);
        waitForRows(list, 1);
        // Doctor rows carry the hospital name in item_hospital, so this checks which hospital the
        // row came from.
        assertEquals("北京协和医院", text(row(list, 0), R.id.item_hospital));
        tap(list, 0);

        DoctorInfoActivity info = next(doctors, DoctorInfoActivity.class);
        // Detail fields are filled by a later answer, so the name is awaited before the other two
        // fields are read directly.
        waitForText(info.getWindow().getDecorView(), R.id.item_name, "张明");
        assertEquals("主任医师", text(info, R.id.item_nick));
        assertEquals("门诊时间：周一上午、周三下午", text(info, R.id.item_curetime));
    }

    @Test
    public void findDoctorsByDisease() throws Exception {
        DiseaseActivity diseases = open(R.id.tab_yyzs_ll, R.id.find_by_disease, DiseaseActivity.class);
        ListView list = (ListView) diseases.findViewById(R.id.listview);
        waitForRows(list, 6);
        assertEquals("贫血", text(row(list, 2), R.id.item_name));
        tap(list, 2);

        DoctorListActivity doctors = next(diseases, DoctorListActivity.class);
        list = (ListView) doctors.findViewById(R.id.list_view);
        waitForRows(list, 1);
        assertEquals("陈静", text(row(list, 0), R.id.item_name));
        assertEquals("中山大学附属第一医院", text(row(list, 0), R.id.item_hospital));
    }

    @Test
    public void searchDoctorsByKeyword() throws Exception {
        FindDoctorListActivity search = open(R.id.tab_yyzs_ll, R.id.find_search, FindDoctorListActivity.class);
        // No rows arrive for a keyword without a match, so the wait is on the empty layout
        // becoming visible.
        type(search, R.id.et_searh, "没有这位医生");
        waitFor(() -> search.findViewById(R.id.empty_view_layout).getVisibility() == View.VISIBLE);

        // Typing again replaces the keyword, and the list must then hold the three matches for the
        // new one.
        type(search, R.id.et_searh, "医院");
        ListView list = (ListView) search.findViewById(R.id.list_view);
        waitForRows(list, 3);
        assertEquals("张明", text(row(list, 0), R.id.item_name));
        assertEquals("陈静", text(row(list, 2), R.id.item_name));
        tap(list, 1);
        DoctorInfoActivity info = next(search, DoctorInfoActivity.class);
        waitForText(info.getWindow().getDecorView(), R.id.item_name, "李华");
    }

    /** Waits until every request on its way has been answered and the answers have reached the screens. */
    private static void waitForAnswers() throws Exception {
        // Treats the absence of any live thread named HttpHandler as no request in flight, then
        // idles the main looper so the queued callbacks deliver the answers.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpHandler")));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchPagesOnAfterAShortPageAndAFailedPage() throws Exception {
        // Adds 21 doctors sharing one name so a search for it fills a first page of 20 and leaves
        // one row for a second page; the index is padded to four digits to give each a distinct
        // mobile.
        for (int i = 0; i < 21; i++) {
            registerDoctor(String.format("1370000%04d", i), "周医生" + i);
        }
        FindDoctorListActivity search = open(R.id.tab_yyzs_ll, R.id.find_search, FindDoctorListActivity.class);
        ListView list = (ListView) search.findViewById(R.id.list_view);
        type(search, R.id.et_searh, "张");
        waitForRows(list, 1);
        // A one-row result is a short page, so the load-more footer must be hidden.
        assertEquals(View.GONE, loadMore(list));

        type(search, R.id.et_searh, "周");
        waitForRows(list, 20);
        // The load-more request, named by its msgId, fails once; clicking the footer again must
        // still bring the 21st row.
        failedLoadMore(list, "APP015");
        footer(list).performClick();
        waitForRows(list, 21);
        // Row 20 is the 21st row, the last doctor added above, so it can only have come from the
        // second page.
        assertEquals("周医生20", text(row(list, 20), R.id.item_name));
    }

    @Test
    public void anAnswerForAnEarlierKeywordIsDropped() throws Exception {
        FindDoctorListActivity search = open(R.id.tab_yyzs_ll, R.id.find_search, FindDoctorListActivity.class);
        ListView list = (ListView) search.findViewById(R.id.list_view);
        type(search, R.id.et_searh, "医院");
        waitForRows(list, 3);
        // The two keywords are typed back to back, so the answer for the first may arrive after
        // the one for the second.
        type(search, R.id.et_searh, "张");
        type(search, R.id.et_searh, "张明");
        waitForAnswers();
        // Adapter count minus header and footer views is the data rows alone; exactly one means
        // the earlier keyword's answer neither added to nor replaced the newer result.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("张明", text(row(list, 0), R.id.item_name));
    }
}
