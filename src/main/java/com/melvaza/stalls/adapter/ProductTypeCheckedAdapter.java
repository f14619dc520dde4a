/*
 * Draws the chosen path of product types as a vertical step line, where each row has a type name,
 * a dot, and connector lines above and below the dot. The name equal to mChecked is tinted blue
 * and every other name black. The outer ends of the line are painted with the white background
 * colour, so the blue line runs only between the first and last dots. The last dot is drawn as a
 * hollow stroke when that row's name is exactly "请选择", and as a filled dot otherwise.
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
import com.melvaza.stalls.model.ProductTypeModel;

public class ProductTypeCheckedAdapter extends BaseRecyclerAdapter<ProductTypeModel> {

    /**
     * Compared with each item's name by equals; while it is null no row is tinted.
     */
    private String mChecked;

    public ProductTypeCheckedAdapter(Context context) {
        super(context, NEITHER);
    }

    /**
     * Does not refresh the list, so rows pick up the new value only when they are next bound.
     */
    public void setChecked(String mChecked) {
        this.mChecked = mChecked;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_list_product_type_checked, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, ProductTypeModel item, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.typeNameTxt.setText(item.getName());
        if (item.getName().equals(mChecked)) {
            vh.typeNameTxt.setTextColor(ContextCompat.getColor(mContext, R.color.txt_blue));
        } else {
            vh.typeNameTxt.setTextColor(ContextCompat.getColor(mContext, R.color.txt_black));
        }

        // Position 0 has nothing above it, so its top connector gets the white background colour
        // and the line starts at its dot.
        if (position == 0) {
            vh.topIndicator.setBackground(ContextCompat.getDrawable(mContext, R.color.bg_white));
        } else {
            vh.topIndicator.setBackground(ContextCompat.getDrawable(mContext, R.color.bg_blue));
        }

        // With three items, row 2 gets the white bottom connector and row 0 the white top one; a
        // single item gets both.
        if (position == getItemCount() - 1) {
            if (item.getName().equals("请选择")) {
                vh.stepCircle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.s_stroke_blue_dot));
            } else {
                vh.stepCircle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.s_blue_dot));
            }
            vh.bottomIndicator.setBackground(ContextCompat.getDrawable(mContext, R.color.bg_white));
        } else {
            vh.stepCircle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.s_blue_dot));
            vh.bottomIndicator.setBackground(ContextCompat.getDrawable(mContext, R.color.bg_blue));
        }
    }

    /**
     * Static because it uses nothing from the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_type_name)
        TextView typeNameTxt;

        @BindView(R.id.top_indicator)
        View topIndicator;

        @BindView(R.id.bottom_indicator)
        View bottomIndicator;

        @BindView(R.id.step_circle)
        View stepCircle;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
