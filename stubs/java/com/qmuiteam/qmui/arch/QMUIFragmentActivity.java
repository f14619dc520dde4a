/*
 * Stand-in for QMUI's arch module class com.qmuiteam.qmui.arch.QMUIFragmentActivity (the arch
 * module is not served; the rest of QMUI 2.0.1 is used as is). An AppCompatActivity that hosts
 * fragments through its support FragmentManager, with no abstract method, and popBackStack(). While
 * started it is registered with QMUISkinManager's default instance, so the current skin's attributes
 * (top bar icons and texts, tabs) reach its views.
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.qmuiteam.qmui.skin.QMUISkinManager;

public class QMUIFragmentActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        QMUISkinManager.defaultInstance(this).register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QMUISkinManager.defaultInstance(this).unRegister(this);
    }

    /**
     * Pops the top fragment off the back stack; with nothing left to pop, the activity finishes.
     */
    public void popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }
}
