/*
 * Base fragment whose required top bar gets the subclass title and a back button that pops the
 * back stack.
 */
package com.melvaza.stalls.base;

import android.view.View;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public abstract class BaseBackFragment extends BaseFragment {

    @BindView(R.id.topbar)
    protected QMUITopBarLayout mTopBar;

    protected abstract String getTitle();

    @Override
    protected View onCreateView() {
        // super.onCreateView binds the views, so mTopBar is already set when initTopBar runs.
        View view = super.onCreateView();
        initTopBar();
        return view;
    }

    protected void initTopBar() {
        mTopBar.setTitle(getTitle());
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
    }

}
