/*
 * Connects ShopInfoActivity to its layout: it looks up six views into the activity's fields,
 * routes clicks on six cells to the activity's single onClick, and undoes both in unbind. Each
 * click listener is ButterKnife's debouncing listener, so repeated taps in quick succession reach
 * onClick only once.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ShopInfoActivity_ViewBinding extends BaseBackActivity_ViewBinding {
    /**
     * Becomes null in unbind; a second unbind detects this and throws.
     */
    private ShopInfoActivity target;

    /**
     * The clickable cells are kept so that unbind can detach their listeners.
     */
    private View viewAvatar;
    private View viewName;
    private View viewDescription;
    private View viewMainMarket;
    private View viewLinkman;
    private View viewLinkMobile;

    public ShopInfoActivity_ViewBinding(ShopInfoActivity target) {
        // Uses the window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    public ShopInfoActivity_ViewBinding(final ShopInfoActivity target, View source) {
        // The base class binds its own views first, including what BaseBackActivity uses.
        super(target, source);
        this.target = target;

        // Required lookups fail with an exception naming the field if the id is missing from the
        // layout or the view has a different type.
        target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mAvatarImg'", ImageView.class);
        target.mNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_Name, "field 'mNameTxt'", TextView.class);
        target.mMainProductTxt = Utils.findRequiredViewAsType(source, R.id.txt_MainProduct, "field 'mMainProductTxt'", TextView.class);
        target.mDescriptionTxt = Utils.findRequiredViewAsType(source, R.id.txt_Description, "field 'mDescriptionTxt'", TextView.class);
        target.mLinkManTxt = Utils.findRequiredViewAsType(source, R.id.txt_LinkMan, "field 'mLinkManTxt'", TextView.class);
        target.mLinkMobilePhTxt = Utils.findRequiredViewAsType(source, R.id.txt_LinkMobilePh, "field 'mLinkMobilePhTxt'", TextView.class);

        View view;
        // Each of the six cells forwards to the same onClick, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.cell_avatar, "method 'onClick'");
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_name, "method 'onClick'");
        viewName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_description, "method 'onClick'");
        viewDescription = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_main_market, "method 'onClick'");
        viewMainMarket = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_linkman, "method 'onClick'");
        viewLinkman = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_link_mobile, "method 'onClick'");
        viewLinkMobile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ShopInfoActivity target = this.target;
        // Clearing target before anything else means a second call fails here instead of touching
        // fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarImg = null;
        target.mNameTxt = null;
        target.mMainProductTxt = null;
        target.mDescriptionTxt = null;
        target.mLinkManTxt = null;
        target.mLinkMobilePhTxt = null;

        // Detaching the listeners drops the references from the views back to the activity.
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewName.setOnClickListener(null);
        viewName = null;
        viewDescription.setOnClickListener(null);
        viewDescription = null;
        viewMainMarket.setOnClickListener(null);
        viewMainMarket = null;
        viewLinkman.setOnClickListener(null);
        viewLinkman = null;
        viewLinkMobile.setOnClickListener(null);
        viewLinkMobile = null;

        // The base class is unbound last, after this class's own fields.
        super.unbind();
    }
}
