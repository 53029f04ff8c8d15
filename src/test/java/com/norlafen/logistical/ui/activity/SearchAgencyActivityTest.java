/*
 * Seeds one agency into the local search history, then checks that SearchAgencyActivity opens with
 * the history shown and the result list hidden. An empty query is refused with a dialog, and a
 * name fragment returns one result. Picking that result sets RESULT_OK with the chosen CustList
 * and appends it to the history in DbHelperMgr.
 */
package com.norlafen.logistical.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.CustList;
import com.norlafen.logistical.bean.CustListHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching an agency, with the local history. */
@RunWith(StandInRunner.class)
public class SearchAgencyActivityTest {

    @Test
    public void historyFirstThenResultsAndThePickIsRemembered() {
        Session.login();
        // One seeded entry, so the history adapter starts with exactly one item.
        DbHelperMgr.getInstance().addCustListHistory(new CustListHistoryBean("", "C2002", "城西中心诊所", "0", "CUST-2002"));
        SearchAgencyActivity s = Robolectric.buildActivity(SearchAgencyActivity.class).setup().get();
        assertEquals(View.VISIBLE, s.llSearchAgencysHistory.getVisibility());
        assertEquals(View.GONE, s.agencysLv.getVisibility());
        assertEquals(1, s.adapterHistory.getCount());

        // An empty query is caught before any request and answered with an alert.
        s.findViewById(R.id.bt_search).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertEquals("医疗机构名不能为空", ((TextView) empty.findViewById(android.R.id.message)).getText().toString());

        ((EditText) s.findViewById(R.id.et_search_agency)).setText("妇幼");
        s.findViewById(R.id.bt_search).performClick();
        assertEquals(View.GONE, s.llSearchAgencysHistory.getVisibility());
        // Results arrive asynchronously, so this polls the adapter count.
        assertTrue(Wait.until(() -> s.adapter.getCount() == 1));
        View row = s.adapter.getView(0, null, s.agencysLv);
        assertEquals("南湖妇幼保健院", ((TextView) row.findViewById(R.id.tv_agency_name)).getText().toString());

        // The pick returns its CustList inside a bundle under "search_agency_info", keyed by
        // LOGISTICAL_PACKAGE_DETAIL.
        s.agencysLv.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        CustList picked = (CustList) shadowOf(s).getResultIntent().getBundleExtra("search_agency_info")
                .getSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL);
        assertEquals("C2003", picked.getCustId());
        List<CustListHistoryBean> history = DbHelperMgr.getInstance().getCustListHistoryAll();
        // The pick is appended after the seeded entry, so it sits at index 1.
        assertEquals(2, history.size());
        assertEquals("C2003", history.get(1).getCustId());
    }
}
