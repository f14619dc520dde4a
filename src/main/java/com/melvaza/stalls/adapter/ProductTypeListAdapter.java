/*
 * Lists product types by name and shows a check mark on the row or rows whose name equals
 * mChecked.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.ProductTypeModel;

public class ProductTypeListAdapter extends BaseRecyclerAdapter<ProductTypeModel> {

    /**
     * Matched against item names, not positions or objects; while it is null no row is marked.
     */
    private String mChecked;

    public ProductTypeListAdapter(Context context) {
        super(context, NEITHER);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list for the mark to
     * move.
     */
    public void setChecked(String mChecked) {
        this.mChecked = mChecked;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_list_product_type_list, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, ProductTypeModel item, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.typeNameTxt.setText(item.getName());
        if (item.getName().equals(mChecked)) {
            vh.checkMarkImg.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because holders are reused and may still show a mark
            // from an earlier row; GONE also takes the mark out of the layout.
            vh.checkMarkImg.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_type_name)
        TextView typeNameTxt;

        @BindView(R.id.img_checkmark)
        ImageView checkMarkImg;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
