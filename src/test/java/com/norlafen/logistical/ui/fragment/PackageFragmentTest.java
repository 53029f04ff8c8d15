/*
 * Exercises the packages tab of MainActivity for a user with more packages than fit on one page.
 * openTab logs in, selects the tab, finds the PackageFragment and waits for its first page of 20.
 * It also stores the activity, fragment and inner list in fields that every helper reads, so it
 * must run first in each test. The tests drive paging through synthetic drag gestures. They also
 * search by date and through the search screen's fields, watch the loading dialog, tap rows, and
 * press the title button that opens today's package or first creates it.
 */
package com.norlafen.logistical.ui.fragment;

import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.ui.activity.MainActivity;
import com.norlafen.logistical.ui.activity.SearchPackageActivity;
import com.norlafen.logistical.ui.activity.SelectAgencyActivity;
import com.norlafen.logistical.views.BottomNavigationViewEx;
import com.norlafen.logistical.views.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The packages tab of user U1003, whose 21 earlier packages (H0501..H0521, H0521 with two barcodes
 * of 城西中心诊所, one unchecked) stubs/standin/data.json holds.
 */
@RunWith(StandInRunner.class)
public class PackageFragmentTest {

    /**
     * Kept so a test can destroy the first MainActivity and then open the tab again on a new one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private PackageFragment fragment;
    private ListView list;

    private void openTab() {
        Session.login("13800000003", "111111", "U1003", "王芳");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_package);
        // Runs the tab switch's pending fragment transaction now, so getFragments below already
        // includes the PackageFragment.
        main.getSupportFragmentManager().executePendingTransactions();
        // Keeps the last PackageFragment among the manager's fragments. The next line needs one to
        // be attached, since fragment would otherwise stay null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            fragment = f instanceof PackageFragment ? (PackageFragment) f : fragment;
        }
        // getRefreshableView yields the inner ListView, whose children and scroll position the
        // helpers read. pull sends its touches to the outer PullToRefreshListView instead.
        list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_package)).getRefreshableView();
        // The first load must hold exactly 20 packages; later size checks compare against this
        // page size.
        assertTrue(Wait.until(() -> fragment.packages.size() == 20));
        // Drops launches made while opening the tab, so each test reads only what it starts
        // itself.
        shadowOf(main).clearNextStartedActivities();
    }

    /** Scrolls the list to its end in the drag's direction, then drags by dy (down when positive). */
    private void pull(float dy) {
        // A pull down (positive dy) needs the list at its top. canScrollList(-1) stays true while
        // the list can still scroll up, so the loop scrolls by -200 until it cannot. A pull up
        // scrolls the opposite way, down to the last row.
        while (list.canScrollList(dy > 0 ? -1 : 1)) {
            list.scrollListBy(dy > 0 ? -200 : 200);
        }
        View lv = fragment.getView().findViewById(R.id.lv_package);
        long t = SystemClock.uptimeMillis();
        // Down at y 300, a move by dy 50 ms later, and up at 100 ms. For example, pull(-200) drags
        // from 300 to 100, which is upward.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300 + dy, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
    }

    /**
     * Returns the first attached row whose tv_line text starts with applyName, or null. Only
     * visible children are searched, so the row must be on screen.
     */
    private View row(String applyName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView line = list.getChildAt(i).findViewById(R.id.tv_line);
            if (line != null && line.getText().toString().startsWith(applyName)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A touch down on the field is what opens the picker here, and the latest dialog is taken to
     * be that picker. The month is zero-based as in DatePickerDialog, so month 4 is the fifth
     * month, matching the text 20240521 checked later.
     */
    private static void pickDate(View field, int year, int month, int day) {
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownStartsAgainAtPageOne() {
        openTab();
        // At the list's end a pull up must append the next page, pushing the size past 20. The
        // total is saved to check that a later second load gives the same count.
        pull(-200);
        assertTrue(Wait.until(() -> fragment.packages.size() > 20));
        int twoPages = fragment.packages.size();
        // A pull down reloads page one in place of the list rather than appending to it, so the
        // size returns to 20.
        pull(200);
        assertTrue(Wait.until(() -> fragment.packages.size() == 20));
        View row = row("东线20240521");
        // The line text carries the package's barcode count in brackets, and the unchecked label
        // counts just the one barcode not yet checked.
        assertEquals("东线20240521     (2)", text(row, R.id.tv_line));
        assertEquals("20240521", text(row, R.id.tv_time));
        assertEquals("王芳", text(row, R.id.tv_operator));
        assertEquals("未核收(1)", text(row, R.id.uncheckCount));
        // After the reset, a pull up must fetch page two again rather than page three, so the
        // total equals the earlier two-page count.
        pull(-200);
        assertTrue(Wait.until(() -> fragment.packages.size() == twoPages));
    }

    @Test
    public void searchFieldsFilterTheFirstPageAndADateWithoutPackagesSaysSo() {
        openTab();
        fragment.getView().findViewById(R.id.bt_search).performClick();
        // The search button starts SearchPackageActivity for a result. The test builds that screen
        // from the same intent, fills every field, and hands the result back to main itself.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        SearchPackageActivity search = Robolectric.buildActivity(SearchPackageActivity.class, asked.intent).setup().get();
        pickDate(search.findViewById(R.id.et_search_package_time), 2024, 4, 21);
        ((EditText) search.findViewById(R.id.et_search_package_line)).setText("东线");
        ((EditText) search.findViewById(R.id.et_search_package_qrcode)).setText("520240521200");
        ((EditText) search.findViewById(R.id.et_search_package_operator)).setText("王芳");
        ((EditText) search.findViewById(R.id.et_search_package_agency)).setText("城西");
        search.findViewById(R.id.bt_search_package_confirm).performClick();
        // Delivers the search screen's result code and intent to main as if that screen had
        // finished.
        shadowOf(main).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // All five filters together must narrow the first page to the single matching package.
        assertTrue(Wait.until(() -> fragment.packages.size() == 1));
        assertEquals("H0521", fragment.packages.get(0).getApplyId());

        // A date picked on the fragment's own field searches at once. A date with no packages must
        // show the no-results toast and empty the list.
        pickDate(fragment.getView().findViewById(R.id.et_search_condition), 2023, 0, 1);
        assertTrue(Wait.until(() -> ShadowToast.showedToast("没有查询到相关包裹信息!")));
        // The adapter count includes header views, so subtracting them leaves the data rows. Zero
        // means earlier results were cleared, not kept on screen.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void pullUpAfterADateSearchKeepsToThatDate() {
        openTab();
        pickDate(fragment.getView().findViewById(R.id.et_search_condition), 2024, 4, 21);
        assertTrue(Wait.until(() -> fragment.packages.size() == 1));
        pull(-200);
        // Expects Wait.until to give false: the pull up must neither add packages of other dates
        // nor drop the one match.
        assertFalse(Wait.until(() -> fragment.packages.size() != 1));
        assertEquals("H0521", fragment.packages.get(0).getApplyId());
        // The searched date must stay in the field after the pull up.
        assertEquals("20240521", text(fragment.getView(), R.id.et_search_condition));
    }

    @Test
    public void theLoadingDialogGoesWhenTheUserHasNoPackages() {
        // An account with no packages. After the no-results toast, the latest dialog, taken as the
        // loading dialog, must no longer be showing.
        Session.login("13800000002", "654321", "U1002", "李娜");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_package);
        assertTrue(Wait.until(() -> ShadowToast.showedToast("没有查询到相关包裹信息!")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewMainScreenShowsTheLoadingDialogInItsOwnWindow() {
        openTab();
        // The second openTab builds a new MainActivity, and main then refers to it. The loading
        // dialog's context wraps its activity, so its base context must be the new activity, not
        // the destroyed one.
        controller.destroy();
        openTab();
        assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void tappingARowOpensSelectAgencyWithItsApplyId() {
        openTab();
        View row = row("东线20240521");
        Wait.pastClickGuard();
        // performItemClick needs the row's adapter position; getPositionForView gives it with
        // header views counted, as the list itself reports it.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectAgencyActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row's apply id must travel in the intent under LOGISTICAL_PACKAGE_APPLYID.
        assertEquals("H0521", open.getStringExtra(SelectAgencyActivity.LOGISTICAL_PACKAGE_APPLYID));
    }

    @Test
    public void titleButtonOpensTodaysPackageBuildingItWhenThereIsNone() throws InterruptedException {
        openTab();
        View title = fragment.getView().findViewById(R.id.mTitleAdd);
        // First press, with no package yet for today: it must open SelectAgencyActivity without an
        // apply id.
        title.performClick();
        assertTrue(Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectAgencyActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.hasExtra(SelectAgencyActivity.LOGISTICAL_PACKAGE_APPLYID));
        // Building SelectAgencyActivity from that intent creates today's package. Its line field
        // must read the line name followed by today's date in yyyyMMdd form.
        SelectAgencyActivity select = Robolectric.buildActivity(SelectAgencyActivity.class, open).setup().get();
        String name = "东线" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(Wait.until(() -> name.equals(((TextView) select.findViewById(R.id.et_line)).getText().toString())));

        Wait.pastClickGuard();
        // Second press, now that today's package exists: it must pass the id that
        // SelectAgencyActivity holds in packageId.
        title.performClick();
        assertTrue(Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectAgencyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(select.packageId, open.getStringExtra(SelectAgencyActivity.LOGISTICAL_PACKAGE_APPLYID));
    }
}
