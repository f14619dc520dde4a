/*
 * Lists shop user roles as ShopUserRoleEnum constants. Each row shows its constant's name, and the
 * row whose name equals checked gets a highlighted background. Changing the selection through
 * setChecked redraws every row.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.enums.ShopUserRoleEnum;

public class ShopRoleAdapter extends BaseRecyclerAdapter<ShopUserRoleEnum> {

    private String checked;

    /**
     * Takes the enum constant's name as returned by name(); while it is null no row is
     * highlighted.
     */
    public void setChecked(String checked) {
        this.checked = checked;
        // Unlike the product-type adapters, this refreshes every row at once, so the old highlight
        // is removed as the new one appears.
        notifyDataSetChanged();
    }

    public ShopRoleAdapter(Context context) {
        super(context, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_list_shop_role, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, ShopUserRoleEnum item, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.roleNameTxt.setText(item.name());
        if (item.name().equals(checked)) {
            // Both branches set the background because a recycled holder may still carry the
            // highlight of an earlier row.
            vh.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.s_checked_cell_bg));
        } else {
            vh.itemView.setBackground(ContextCompat.getDrawable(mContext, R.color.bg_white));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_role_name)
        TextView roleNameTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
