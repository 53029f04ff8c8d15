/*
 * Robolectric tests for MainActivity's bottom navigation, back key, permission request and
 * start-up version check. shown() and select() read which fragment in the content container is not
 * hidden, so a tab switch is judged by visibility and not by fragment removal. The tests go
 * through tab switches, back presses, recreation, permission results and the update dialog, and
 * check the fragments, the finishing state, the toasts and the dialog.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.ui.fragment.LogisticsFragment;
import com.norlafen.logistical.ui.fragment.PackageFragment;
import com.norlafen.logistical.ui.fragment.TraceQueryFragment;
import com.norlafen.logistical.views.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three tabs, the permission request, the start-up version check and back. */
@RunWith(StandInRunner.class)
public class MainActivityTest {

    /**
     * Counts only fragments in the fr_content container that are not hidden; the tabs hide the
     * others, so this list is what the user sees.
     */
    private static List<Fragment> shown(FragmentManager fm) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f.getId() == R.id.fr_content && !f.isHidden()) {
                shown.add(f);
            }
        }
        return shown;
    }

    /**
     * Selects a tab and returns the single fragment left visible, failing if none or more than one
     * is shown.
     */
    private static Fragment select(MainActivity main, int itemId) {
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        // The tab switch is committed as a pending transaction; without running it here the old
        // fragment would still be the visible one.
        main.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> shown = shown(main.getSupportFragmentManager());
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void tabsSwapTheFragmentsAndBackGoesToTheShownOneFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main.getSupportFragmentManager()).get(0) instanceof LogisticsFragment);
        assertTrue(select(main, R.id.navigation_package) instanceof PackageFragment);
        assertTrue(select(main, R.id.navigation_tracequery) instanceof TraceQueryFragment);

        // Back on a tab other than the first does not close the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());

        assertTrue(select(main, R.id.navigation_logistics) instanceof LogisticsFragment);
        assertTrue(select(main, R.id.navigation_package) instanceof PackageFragment);
        // Counting every fragment in the container, hidden ones included: three after several
        // round trips means each tab's fragment was reused, not added again.
        int inContent = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            inContent += f.getId() == R.id.fr_content ? 1 : 0;
        }
        assertEquals(3, inContent);

        select(main, R.id.navigation_logistics);
        // On the first tab, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsOnePageShownAndItsTabs() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        select(c.get(), R.id.navigation_tracequery);
        c.recreate();
        MainActivity main = c.get();
        // Pending transactions are run after recreate so the restored fragment state settles
        // before it is read.
        main.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> shown = shown(main.getSupportFragmentManager());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof TraceQueryFragment);
        assertTrue(select(main, R.id.navigation_logistics) instanceof LogisticsFragment);
    }

    @Test
    public void deniedPermissionsGoToDealPermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Six permissions are asked for at start-up; only the first is answered as granted below.
        assertEquals(6, request.requestedPermissions.length);
        int[] results = new int[6];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        results[0] = PackageManager.PERMISSION_GRANTED;
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        // Only denied permissions get the missing-permission toast: none for the granted first
        // one, one for the denied camera permission.
        assertFalse(ShadowToast.showedToast("缺少权限：" + request.requestedPermissions[0] + "，请在系统设置中允许"));
        assertTrue(ShadowToast.showedToast("缺少权限：" + Manifest.permission.CAMERA + "，请在系统设置中允许"));
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdatePrompt() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The version check is an asynchronous request, so the dialog is polled for; its message
        // is the release note from the server reply.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof android.support.v7.app.AlertDialog && prompt.isShowing());
        assertEquals("修复已知问题", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }
}
