// Stand-in for the FragmentBackHandler library: offers the back press to the activity's visible
// fragments that implement FragmentBackHandler.
package com.github.ikidou.fragmentBackHandler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BackHandlerHelper {

    /** @return true when a visible fragment handled the back press. */
    public static boolean handleBackPress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentBackHandler && fragment.isAdded() && fragment.isVisible()
                    && fragment.getUserVisibleHint() && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
