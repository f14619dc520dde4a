/*
 * Stand-in for QMUI's arch module class com.qmuiteam.qmui.arch.QMUIFragment (the arch module is
 * not served; the rest of QMUI 2.0.1 is used as is). An androidx Fragment whose view comes from
 * the no-argument onCreateView() that subclasses implement.
 */
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class QMUIFragment extends Fragment {

    /**
     * Builds this fragment's view.
     */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView();
    }

    /**
     * Initial offset (px) of the view under this one while swiping back. This stand-in has no
     * swipe-back gesture, so the value is only kept for subclasses to override.
     */
    protected int backViewInitOffset() {
        return 0;
    }

    /**
     * Leaves this fragment: pops it when it is on its manager's back stack, otherwise leaves the
     * hosting activity the same way QMUIFragmentActivity.popBackStack does.
     */
    protected void popBackStack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        } else if (activity instanceof QMUIFragmentActivity) {
            ((QMUIFragmentActivity) activity).popBackStack();
        } else {
            activity.finish();
        }
    }
}
