/*
 * Funnels both ways a pager page can become shown into one onVisible hook. onViewCreated covers a
 * page whose visible hint was already true before its view existed, and setUserVisibleHint covers
 * later switches to it.
 */
package com.torrazo.emojikingdom.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Calls onVisible() each time the fragment is visible to the user with its view made: when the view
 * is made while the fragment is already the pager's current page, and when the pager switches to it.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set before the view exists, when subclasses cannot touch their views
        // yet; in that case onViewCreated makes the call instead.
        if (isVisibleToUser && getView() != null) {
            onVisible();
        }
    }

    /**
     * Does nothing by default. It runs again on every switch back to the page, so an override must
     * itself skip work it has already done.
     */
    public void onVisible() {
    }
}
