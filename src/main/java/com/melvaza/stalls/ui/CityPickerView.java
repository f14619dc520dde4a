/*
 * Builds a three-level address picker from the tb_address table, where each level's code is its
 * parent's code plus two characters. The constructor loads the whole tree into three index-aligned
 * lists. The picker view is built lazily on the first show call, and either show overload replaces
 * the selection listener; the code-based overload also preselects the matching rows. Selections
 * arrive as three indexes into the lists that the getters return.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.melvaza.stalls.DB;
import com.melvaza.stalls.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {

    private OptionsPickerView mOptionsPickerView;
    private Context mContext;
    private DB mDB;

    /**
     * Index-aligned: options2Items.get(i) holds the children of options1Items.get(i), and
     * options3Items.get(i).get(j) holds those of options2Items.get(i).get(j).
     */
    private List<AddressModel> options1Items;
    private List<List<AddressModel>> options2Items;
    private List<List<List<AddressModel>>> options3Items;
    private OnOptionsSelectListener listener;

    public List<AddressModel> getOptions1Items() {
        return options1Items;
    }

    public List<List<AddressModel>> getOptions2Items() {
        return options2Items;
    }

    public List<List<List<AddressModel>>> getOptions3Items() {
        return options3Items;
    }

    /**
     * Loads all data synchronously: one root query, one query per root and one per second-level
     * row, all before the picker exists.
     */
    public CityPickerView(Context context) {
        this.mContext = context;
        mDB = DB.getInstance(this.mContext);
        init();
    }

    private void init() {
        initData();
    }

    private void initData() {

        options1Items = getRootData();

        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();
        for (AddressModel rootModel : options1Items) {
            List<AddressModel> models = getChildData(rootModel.getCode());
            List<List<AddressModel>> options3Item = new ArrayList<>();
            for (AddressModel child : models) {
                List<AddressModel> options4Item = new ArrayList<>();
                options4Item.addAll(getChildData(child.getCode()));
                options3Item.add(options4Item);
            }
            options2Items.add(models);
            options3Items.add(options3Item);
        }
    }

    private List<AddressModel> getRootData() {
        List<AddressModel> models = new ArrayList<>();
        // Each underscore in LIKE matches exactly one character, so '__' keeps only two-character
        // codes; a code such as 1101 is skipped.
        Cursor c = mDB.rawQuery("select name,code from tb_address where code like '__'");
        while (c.moveToNext()) {
            models.add(new AddressModel(c.getString(c.getColumnIndex("code")), c.getString(c.getColumnIndex("name"))));
        }
        c.close();
        return models;
    }

    private List<AddressModel> getChildData(String parent) {
        List<AddressModel> models = new ArrayList<>();
        // Parent code 11 yields like '11__', which matches only four-character codes starting with
        // 11.
        String sql = "select name,code from tb_address where code like '" + parent + "__'";
        Cursor c = mDB.rawQuery(sql);
        while (c.moveToNext()) {
            models.add(new AddressModel(c.getString(c.getColumnIndex("code")), c.getString(c.getColumnIndex("name"))));
        }
        c.close();
        return models;
    }

    /**
     * The group becomes the decor view only the first time; later show calls reuse the view built
     * here.
     */
    private void initView(ViewGroup group) {

        // Selections go to the listener of the latest show, not only to the one of the first.
        mOptionsPickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (listener != null) {
                    listener.onOptionsSelect(options1, options2, options3, v);
                }
            }
        })

                .setSubmitText("确定")
                .setCancelText("取消")
                .setCyclic(false, false, false)
                .setDecorView(group)
                .build();

        mOptionsPickerView.setPicker(options1Items, options2Items, options3Items);

    }

    public void show(ViewGroup group, OnOptionsSelectListener listener) {
        this.listener = listener;
        if (mOptionsPickerView == null) {
            initView(group);
        }

        mOptionsPickerView.show(group);
    }

    public void show(String sCode, String rCode, String cCode, ViewGroup group, OnOptionsSelectListener listener) {
        this.listener = listener;
        if (mOptionsPickerView == null) {
            initView(group);
        }

        // Each index stays 0 when its code is not found, and each search runs only among the
        // children of the row chosen before it; for example, an unknown sCode makes rCode be
        // searched among the first root's children.
        int options1 = 0, options2 = 0, options3 = 0;


        for(int i = 0 ;i<options1Items.size();i++){
            if(options1Items.get(i).getCode().equals(sCode)){
                options1 = i;
                break;
            }
        }
        // With no root rows, options2Items.get(0) throws IndexOutOfBoundsException; a level with
        // no children leaves its index at 0.
        for (int i = 0; i < options2Items.get(options1).size(); i++) {
            if (options2Items.get(options1).get(i).getCode().equals(rCode)) {
                options2 = i;
                break;
            }
        }
        for (int i = 0; i < options3Items.get(options1).get(options2).size(); i++) {
            if (options3Items.get(options1).get(options2).get(i).getCode().equals(cCode)) {
                options3 = i;
                break;
            }
        }

        // The selection is set before show so the wheels open on the matched rows; unlike the
        // other overload, show is called here without the group.
        mOptionsPickerView.setSelectOptions(options1,options2,options3);
        mOptionsPickerView.show();
    }
}
