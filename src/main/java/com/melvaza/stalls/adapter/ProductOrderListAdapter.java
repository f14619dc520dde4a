/*
 * Shows one selectable row per product in an order list and keeps each ProductListModel's checked
 * flag, count and money in step with what the user taps or types. Three listeners, made once per
 * holder, look up the current item by layout position when an event arrives and write back into
 * it. Ticking a row with no count gives it one unit at the package price. Typing a count sets
 * money to count times package price, while typing money leaves the count alone unless it was
 * zero. Each text watcher acts only while its own field has focus, so text one watcher writes into
 * the other field does not echo back, and each change ends with the optional Listener's onChanged.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.ProductListModel;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ProductOrderListAdapter extends BaseRecyclerAdapter<ProductListModel> {

    /**
     * Built in a field initializer, which runs after the super constructor returns, so it depends
     * on mContext already being set there; one request manager serves every row's image load and
     * clear.
     */
    private RequestManager mGlide = Glide.with(mContext);

    /**
     * Optional; every listener checks it for null before calling onChanged, so rows work without
     * one.
     */
    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public ProductOrderListAdapter(Context context) {
        super(context, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_list_product_order, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, ProductListModel item, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // The default image covers both loading and failure, so the row shows it until the
        // product's image arrives or when the load fails.
        mGlide.load(item.getImgUrl()).placeholder(R.mipmap.bg_default_image)
                .error(R.mipmap.bg_default_image).into(vh.productImg);
        vh.productTitleTxt.setText(item.getTitle());
        vh.productStockTxt.setText("库存：" + item.getStockCount());
        // The hints show what an empty field stands for: one unit and the package price, which is
        // exactly what ticking an empty row fills in.
        vh.countEdt.setHint("1");
        vh.totalPriceEdt.setHint(StringUtil.formatMoney(item.getPackagePrice()));
        // A count or money of zero is shown as an empty field rather than 0 so the hint shows
        // through; the watchers only act on these setText calls if that field has focus at the
        // time.
        if (item.getCount() > 0) {
            vh.countEdt.setText(String.valueOf(item.getCount()));
        } else {
            vh.countEdt.setText("");
        }
        if (item.getMoney() > 0) {
            vh.totalPriceEdt.setText(StringUtil.formatMoney(item.getMoney()));
        } else {
            vh.totalPriceEdt.setText("");
        }
        // setChecked does not fire the box's click listener, so binding a row never changes its
        // model.
        vh.checkBox.setChecked(item.isChecked());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Cancels any pending or finished image load for this view, so a late result cannot land
        // in a row that now shows another product.
        super.onViewRecycled(holder);
        ViewHolder vh = (ViewHolder) holder;
        if (vh.productImg != null) {
            mGlide.clear(vh.productImg);
        }
    }


    /**
     * Carries no arguments, so a receiver must read the items themselves to learn what changed.
     */
    public interface Listener {

        void onChanged();

    }

    /**
     * Non-static because its constructor creates the adapter's inner listener classes, which need
     * an enclosing adapter instance.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkbox)
        CheckBox checkBox;

        @BindView(R.id.img_product)
        QMUIRadiusImageView productImg;

        @BindView(R.id.txt_product_title)
        TextView productTitleTxt;

        @BindView(R.id.txt_product_stock)
        TextView productStockTxt;

        @BindView(R.id.edt_count)
        EditText countEdt;

        @BindView(R.id.edt_total_price)
        EditText totalPriceEdt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listeners keep the holder, not an item or position, so they stay correct when
            // the holder is rebound to another row.
            CheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);
            CountTextWatcher countTextWatcher = new CountTextWatcher(this);
            MoneyTextWatcher moneyTextWatcher = new MoneyTextWatcher(this);

            // Each watcher is also its field's focus listener, because it reads its own hasFocused
            // flag to tell user typing from programmatic setText.
            countEdt.addTextChangedListener(countTextWatcher);
            countEdt.setOnFocusChangeListener(countTextWatcher);

            totalPriceEdt.addTextChangedListener(moneyTextWatcher);
            totalPriceEdt.setOnFocusChangeListener(moneyTextWatcher);

            // A click listener reacts only to taps, not to the setChecked calls made by binding or
            // by the watchers.
            checkBox.setOnClickListener(checkedChangeListener);
        }
    }

    class CheckedChangeListener implements View.OnClickListener {

        private ViewHolder vh;

        public CheckedChangeListener(ViewHolder vh) {
            this.vh = vh;
        }

        /**
         * Read at click time, so the item is whichever one the holder currently shows.
         */
        public int getPosition() {
            return vh.getLayoutPosition();
        }

        @Override
        public void onClick(View v) {
            boolean isChecked = vh.checkBox.isChecked();
            ProductListModel item = getItem(getPosition());
            item.setChecked(isChecked);

            // Ticking a row with no count fills in one unit, for example package price "8.5" gives
            // count 1 and money 8.5; unticking, or ticking a row that already has a count, keeps
            // count and money as they are.
            if (isChecked && item.getCount() == 0) {
                item.setCount(1);
                item.setMoney(Double.parseDouble(item.getPackagePrice()));
                vh.countEdt.setText(String.valueOf(item.getCount()));
                vh.totalPriceEdt.setText(StringUtil.formatMoney(item.getMoney()));
            }
            if (mListener != null) {
                mListener.onChanged();
            }
        }
    }

    class CountTextWatcher implements TextWatcher, View.OnFocusChangeListener {

        private ViewHolder vh;
        /**
         * Mirrors whether countEdt has focus; it is false until the first focus change, so text
         * set before the user enters the field is ignored.
         */
        private boolean hasFocused;

        public CountTextWatcher(ViewHolder vh) {
            this.vh = vh;
        }

        public int getPosition() {
            return vh.getLayoutPosition();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!hasFocused) {
                return;
            }
            String text = editable.toString().trim();
            // A trailing dot is dropped, so "3." counts as 3.
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
            ProductListModel item = getItem(getPosition());
            // An empty count, or a count of 0, empties the row, so ticking it again gives one unit.
            // A count too long for an int is more than any stock.
            if (TextUtils.isEmpty(text) || StringUtil.toInt(text, Integer.MAX_VALUE) == 0) {
                item.setChecked(false);
                item.setCount(0);
                item.setMoney(0);
                vh.totalPriceEdt.setText("");
                vh.checkBox.setChecked(false);
            } else {
                int count = StringUtil.toInt(text, Integer.MAX_VALUE);
                // 库存不足大小判断
                if (count > item.getStockCount()) {
                    VToast.showFailTip(mContext, "库存不足，请确认！");
                    // Clearing the field while it still has focus runs this watcher again with
                    // empty text, which takes the empty branch above and unticks the row, zeroes
                    // count and money and calls onChanged; the return then skips a second
                    // onChanged here.
                    vh.countEdt.setText("");
                    vh.countEdt.requestFocus();
                    return;
                }
                item.setCount(count);
                if (count > 0) {
                    // For example, text "3" with package price "12.5" gives money 37.5; the price
                    // field is written while focus is in the count field, so MoneyTextWatcher
                    // ignores that text.
                    item.setMoney(count * Double.parseDouble(item.getPackagePrice()));
                    item.setChecked(true);
                    vh.checkBox.setChecked(true);
                    vh.totalPriceEdt.setText(StringUtil.formatMoney(item.getMoney()));
                }
            }
            if (mListener != null) {
                mListener.onChanged();
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            this.hasFocused = hasFocus;
        }
    }

    class MoneyTextWatcher implements TextWatcher, View.OnFocusChangeListener {

        private ViewHolder vh;
        /**
         * Mirrors whether totalPriceEdt has focus, so text written by the count watcher or by
         * binding arrives while it is false and is skipped.
         */
        private boolean hasFocused;

        public MoneyTextWatcher(ViewHolder vh) {
            this.vh = vh;
        }

        public int getPosition() {
            return vh.getLayoutPosition();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!hasFocused) {
                return;
            }

            String text = editable.toString().trim();
            // Grouping commas and a trailing dot are removed before parsing, so "1,234.50" becomes
            // 1234.5 and "12." becomes 12.
            if (text.contains(",")) {
                text = text.replace(",", "");
            }
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
            ProductListModel item = getItem(getPosition());
            // Clearing the money empties the row and its count field. That field is unfocused, so
            // its watcher does not react.
            if (TextUtils.isEmpty(text)) {
                item.setChecked(false);
                item.setCount(0);
                item.setMoney(0);
                vh.checkBox.setChecked(false);
                vh.countEdt.setText("");
            } else {
                // Money is stored as typed and the count is not recomputed, so after this edit
                // money need not equal count times package price.
                double money = Double.parseDouble(text);
                item.setMoney(money);
                // A row with no count gets one unit and is ticked, for example typing 20 into an
                // empty row stores money 20 and count 1.
                if (item.getCount() == 0) {
                    item.setCount(1);
                    item.setChecked(true);
                    vh.checkBox.setChecked(true);
                    vh.countEdt.setText(String.valueOf(item.getCount()));
                }
            }
            if (mListener != null) {
                mListener.onChanged();
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            this.hasFocused = hasFocus;
        }
    }

}
