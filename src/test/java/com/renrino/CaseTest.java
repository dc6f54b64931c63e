/*
 * Drives the patient's case screens against the backend replacement: the case list, adding and
 * editing a case with pictures, paging and refreshing, and retrying saves after failures the
 * backend is told to make. Tests log in (or open the launcher), open the list from the Me tab, and
 * then follow control from screen to screen through next and waitForNext. Every save starts the
 * list screen again, so the test carries on with the new instance. As the counts below show, a
 * picture grid holds one cell per picture plus a final add cell, whose item is null.
 */
package com.renrino;

import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renrino.mycase.AddCaseActivity;
import com.renrino.mycase.EditCaseActivity;
import com.renrino.mycase.ManageCaseActivity;
import com.renrino.mycase.PhotoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseTest extends AppTest {

    /**
     * Builds cell i from the adapter with no recycled view, so it exists before any layout, and
     * taps on its children reach the listeners the adapter binds.
     */
    private static View cell(GridView grid, int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    /** Whether a screen's own progress dialog (the upload one) is showing. */
    private static boolean uploading() {
        // Any ProgressDialog still showing means an upload is under way; waiting for none lets the
        // failure toast or the next step arrive first.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Opens the newest case once the list shows its rows. */
    private static EditCaseActivity openFirstCase(ManageCaseActivity manage, int rows) throws Exception {
        ListView cases = (ListView) manage.findViewById(R.id.list_view);
        // The rows must have loaded before tap, which builds the row view from the adapter; row 0
        // is the newest case, as addEditAndViewCasePictures shows.
        waitForRows(cases, rows);
        tap(cases, 0);
        return next(manage, EditCaseActivity.class);
    }

    @Test
    public void addEditAndViewCasePictures() throws Exception {
        login(PATIENT);
        ManageCaseActivity manage = open(R.id.tab_me_ll, R.id.me_case, ManageCaseActivity.class);
        ListView cases = (ListView) manage.findViewById(R.id.list_view);
        // The backend's reset data gives the patient one case.
        waitForRows(cases, 1);
        assertEquals("2026-03-01", text(row(cases, 0), R.id.case_item_time));

        click(manage, R.id.right_text);
        AddCaseActivity add = next(manage, AddCaseActivity.class);
        // An empty form is refused on the screen itself, with no request sent.
        refused(add, R.id.sure_btn, "\u8bf7\u586b\u5199\u5c31\u8bca\u65f6\u95f4\uff01");
        type(add, R.id.case_time, "2026-12-01");
        type(add, R.id.case_hospital, "北京大学人民医院");
        type(add, R.id.case_remark, "复查血常规");
        // With no picture chosen, cell 0 is the add cell; its tap starts the album that pick
        // answers.
        cell((GridView) add.findViewById(R.id.gridview), 0).findViewById(R.id.add_iamge).performClick();
        pick(add, picture("case1.jpg"));
        click(add, R.id.sure_btn);
        manage = waitForNext(add, ManageCaseActivity.class);
        cases = (ListView) manage.findViewById(R.id.list_view);
        waitForRows(cases, 2);
        assertEquals("2026-12-01", text(row(cases, 0), R.id.case_item_time));

        tap(cases, 0);
        EditCaseActivity edit = next(manage, EditCaseActivity.class);
        assertEquals("北京大学人民医院", text(edit, R.id.case_hospital));
        GridView grid = (GridView) edit.findViewById(R.id.gridview);
        // One stored picture plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 1 is now the add cell.
        cell(grid, 1).findViewById(R.id.add_iamge).performClick();
        pick(edit, picture("case2.jpg"));
        type(edit, R.id.case_remark, "血常规已正常");
        click(edit, R.id.sure_btn);
        manage = waitForNext(edit, ManageCaseActivity.class);
        edit = openFirstCase(manage, 2);
        assertEquals("血常规已正常", text(edit, R.id.case_remark));
        grid = (GridView) edit.findViewById(R.id.gridview);
        // Two pictures plus the add cell; the stored items come back as server paths under
        // upload/, not as the local files.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(0)).startsWith("upload/3/1/"));
        assertTrue(((String) grid.getAdapter().getItem(1)).startsWith("upload/3/1/"));

        // Tapping picture 1 opens the viewer, whose title shows position over total: 2/2.
        grid.performItemClick(cell(grid, 1), 1, 1);
        assertEquals("2/2", text(next(edit, PhotoActivity.class), R.id.title));
    }

    @Test
    public void casePagesLoadMoreRefreshAndRowTaps() throws Exception {
        login(PATIENT);
        // Twenty more cases plus the one from the reset make 21, so the first page of 20 leaves
        // one more to load.
        for (int i = 1; i <= 20; i++) {
            ask("{\"msgId\":\"APP064\",\"userId\":\"1\",\"type\":1,\"hospName\":\"医院" + i + "\",\"startDate\":\"2026-10-" + (10 + i)
                    + "\",\"fileAddr\":[],\"remark\":\"\"}");
        }
        ManageCaseActivity manage = open(R.id.tab_me_ll, R.id.me_case, ManageCaseActivity.class);
        ListView cases = (ListView) manage.findViewById(R.id.list_view);
        waitForRows(cases, 20);
        assertEquals(View.VISIBLE, loadMore(cases));

        // The first load-more fails; tapping the same footer again fetches the last page, after
        // which the footer's content is hidden.
        failedLoadMore(cases, "APP065");
        footer(cases).performClick();
        waitForRows(cases, 21);
        assertEquals(View.GONE, loadMore(cases));
        // Row 20 is the case from the reset, the oldest.
        tap(cases, 20);
        assertEquals("北京协和医院", text(next(manage, EditCaseActivity.class), R.id.case_hospital));

        // A refresh goes back to the first page only: 20 rows plus header and footer make 22, and
        // load-more shows again.
        pullToRefresh(cases);
        waitForCount(cases, 20 + 2);
        assertEquals(View.VISIBLE, loadMore(cases));
        assertEquals("2026-10-30", text(row(cases, 0), R.id.case_item_time));

        // saving a case brings the list screen back (singleTask): it pages again from the first page
        footer(cases).performClick();
        waitForRows(cases, 21);
        tap(cases, 20);
        EditCaseActivity edit = next(manage, EditCaseActivity.class);
        click(edit, R.id.sure_btn);
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        // No system routes the intent here, so the test hands the save's intent to the existing
        // list screen, which then reloads from its first page.
        new Instrumentation().callActivityOnNewIntent(manage, shadowOf(edit).getNextStartedActivity());
        waitForCount(cases, 20 + 2);
        assertEquals(View.VISIBLE, loadMore(cases));
    }

    @Test
    public void failedCaseSavesAreReportedAndSucceedOnRetry() throws Exception {
        login(PATIENT);
        ManageCaseActivity manage = open(R.id.tab_me_ll, R.id.me_case, ManageCaseActivity.class);
        EditCaseActivity edit = openFirstCase(manage, 1);
        // Only the first save is failed; the second click goes through.
        failNext("APP076");
        click(edit, R.id.sure_btn);
        waitForToast(NETWORK_FAILED);
        click(edit, R.id.sure_btn);
        manage = waitForNext(edit, ManageCaseActivity.class);

        edit = openFirstCase(manage, 1);
        // The case has one picture, so cell 1 is the add cell.
        cell((GridView) edit.findViewById(R.id.gridview), 1).findViewById(R.id.add_iamge).performClick();
        pick(edit, picture("case3.jpg"));
        // The upload fails, so the save is not reached.
        failNext("upload");
        click(edit, R.id.sure_btn);
        waitFor(() -> !uploading());
        assertEquals(NETWORK_FAILED, toast());
        // This round the upload succeeds but the save fails; the third click saves.
        failNext("APP076");
        click(edit, R.id.sure_btn);
        waitFor(() -> !uploading());
        click(edit, R.id.sure_btn);
        manage = waitForNext(edit, ManageCaseActivity.class);
        // The original picture plus case3 plus the add cell.
        assertEquals(2 + 1, ((GridView) openFirstCase(manage, 1).findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void pictureGridWorksOnTheScreensOwnList() throws Exception {
        main();
        AddCaseActivity add = start(AddCaseActivity.class);
        GridView grid = (GridView) add.findViewById(R.id.gridview);
        cell(grid, 0).findViewById(R.id.add_iamge).performClick();
        String first = picture("a.jpg");
        String second = picture("b.jpg");
        // Two pictures fill cells 0 and 1; the add cell becomes cell 2.
        pick(add, first, second);
        assertEquals(3, grid.getAdapter().getCount());

        // Deleting the first picture shifts the second into cell 0 and leaves the add cell, with
        // its null item, at 1.
        cell(grid, 0).findViewById(R.id.item_image_del).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(second, grid.getAdapter().getItem(0));
        assertNull(grid.getAdapter().getItem(1));
    }
}
