/*
 * Switches which fragment of a fixed list is visible in one container, using a single
 * FragmentTransaction per change. The chosen fragment is added on first use and shown after that,
 * and every other fragment already added is hidden; fragments never added are left alone. The
 * added flags and currentTab are the only shared state, and currentTab starts at -1 so the
 * constructor's call for tab 0 is not taken for a repeat. The listener learns the new index right
 * after the commit is queued.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Keeps the tab fragments in one container: the current one is shown and the others hidden, so
 * each keeps its state and gets onHiddenChanged when the user switches. A fragment is added the
 * first time it is shown. Tab 0 is shown on construction.
 */
public class FragmentTabAdapter {

    public interface OnTabChangedListener {
        void onTabChanged(int index);
    }

    private FragmentActivity activity;
    private List<Fragment> fragments;
    private int containerId;
    private OnTabChangedListener listener;
    private int currentTab = -1;
    // Set when the add is committed; isAdded() turns true only once the transaction has run.
    private boolean[] added;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
                              OnTabChangedListener listener) {
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
        this.listener = listener;
        this.added = new boolean[fragments.size()];
        setCurrentTab(0);
    }

    /**
     * An index with no fragment leaves the shown tab as it is.
     */
    public void setCurrentTab(int index) {
        // Out-of-range indexes and the tab already shown return before any transaction or listener
        // call. With an empty list even the constructor's tab 0 is skipped, so currentTab stays
        // -1.
        if (index < 0 || index >= fragments.size() || index == currentTab) {
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // All shows, adds and hides go into this one transaction, so the switch is applied as a
        // single step.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (added[i]) {
                    ft.show(fragment);
                } else {
                    ft.add(containerId, fragment);
                    added[i] = true;
                }
            } else if (added[i]) {
                ft.hide(fragment);
            }
        }
        // Allowing state loss lets a switch go through after the activity has saved its state, at
        // the cost that such a change may not be kept if the activity is recreated.
        ft.commitAllowingStateLoss();
        currentTab = index;
        if (listener != null) {
            listener.onTabChanged(index);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
