/*
 * Adds a shared top bar with a back button that finishes the activity using a slide-out animation.
 */
package com.melvaza.stalls.base;

import android.view.View;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 含有topbar 基类，
 * 请使用含有 共同资源id 为 R.id.topbar
 */
public abstract class BaseBackActivity extends BaseActivity {
    @BindView(R.id.topbar)
    protected QMUITopBarLayout mTopBar;

    @Override
    protected void initWidget() {
        super.initWidget();
        // The top bar is bound as optional, so it stays null in layouts that lack the topbar id.
        if (null != mTopBar) {
            mTopBar.onlyShowBottomDivider(0, 0, 0, 0);
            mTopBar.addLeftBackImageButton()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            // Applied right after finish so the closing screen slides out;
                            // subclasses can override this to change the animation.
                            overridePendingTransition();
                        }
                    });
        }

    }


    protected void overridePendingTransition() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
