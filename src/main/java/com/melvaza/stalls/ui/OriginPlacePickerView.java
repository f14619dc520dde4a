/*
 * Shows a three-level picker of origin places under two fixed roots, 进口 and 国产, whose children are
 * told apart by each place's inner flag. Either public show stores the listener, any codes to
 * preselect and the root view, then initData hands the cached list to onResponse or fetches it,
 * showing a loading toast until the request finishes. onResponse rebuilds the option lists from
 * the flat list by code length and prefix, builds the picker on first use, moves it to the
 * preselected codes and shows it. The class is its own IView, and dispose cancels a pending
 * request.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.model.AddressModel;
import com.melvaza.stalls.model.OriginPlaceModel;
import com.melvaza.stalls.util.VToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OriginPlacePickerView implements io.reactivex.disposables.Disposable, IView<List<OriginPlaceModel>>
{
    private Context mContext;

    private OnOptionsSelectListener listener;
    private OptionsPickerView mOptionsPickerView;
    private ViewGroup mRootView;
    /**
     * Codes to preselect, set only by the five-argument show; the shorter show keeps whatever an
     * earlier call stored.
     */
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    /**
     * Flat place list from the service; once non-empty it is reused and never fetched again.
     */
    private List<OriginPlaceModel> data;
    private List<AddressModel> options1Items;
    /**
     * The three lists run in parallel: options2Items.get(i) holds the second level under root i,
     * and options3Items.get(i).get(j) the third level under that entry.
     */
    private List<List<AddressModel>> options2Items;
    private List<List<List<AddressModel>>> options3Items;
    /**
     * Always this; the request callbacks report through the IView methods below.
     */
    private final IView<List<OriginPlaceModel>> mViewListener;
    private Disposable mRequestDisposable;
    private ProductApiService mService;

    public List<AddressModel> getOptions1Items()
    {
        return options1Items;
    }

    public List<List<AddressModel>> getOptions2Items()
    {
        return options2Items;
    }

    public List<List<List<AddressModel>>> getOptions3Items()
    {
        return options3Items;
    }

    public OriginPlacePickerView(Context context)
    {
        mContext = context;
        mViewListener = this;
        init();
    }

    private void init()
    {
        mService = ApiHttpClient.getInstance().getProductService();
    }

    private void initData()
    {
        boolean required = data != null && data.size() > 0;
        if (required)
        {
            mViewListener.onResponse(data);
            return;
        }
        mViewListener.showLoading();
        // The request runs on the IO scheduler and its callbacks on the main thread, so onResponse
        // can build and show the picker.
        mService.getOriginPlace().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new DefaultObserver<List<OriginPlaceModel>>()
        {
            @Override
            public void onSuccess(List<OriginPlaceModel> originPlaceModels)
            {
                mViewListener.onResponse(originPlaceModels);
            }

            @Override
            public void onFinish()
            {
                mViewListener.hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d)
            {
                // Keeps the subscription so dispose can cancel it.
                mViewListener.onSubscribe(d);
            }
        });
    }

    private void bindData()
    {
        options1Items = getRootData();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();
        for (AddressModel item : options1Items)
        {
            // A root's code is empty, which every code starts with, so the second level is all
            // codes of length 2 with the root's inner flag; the third is codes of length 4 that
            // start with their parent's code, such as 1101 under 11.
            List<AddressModel> childData = getChildData(item.getCode(), 2, item.getName().equals("国产"));
            List<List<AddressModel>> addressModels = new ArrayList<>();
            for (AddressModel item2 : childData)
            {
                List<AddressModel> addressModels2 = new ArrayList<>();
                List<AddressModel> childData3 = getChildData(item2.getCode(), 4, item.getName().equals("国产"));
                addressModels2.addAll(childData3);
                addressModels.add(addressModels2);
            }
            options2Items.add(childData);
            options3Items.add(addressModels);
        }
    }

    private List<AddressModel> getRootData()
    {
        List<AddressModel> nodes = new ArrayList<>();
        nodes.add(new AddressModel("", "进口"));
        nodes.add(new AddressModel("", "国产"));
        return nodes;
    }

    private List<AddressModel> getChildData(String parentCode, int length, boolean isInner)
    {
        List<AddressModel> nodes = new ArrayList<>();
        for (OriginPlaceModel item : data)
        {
            if (item.isInner() == isInner && item.getCode().startsWith(parentCode) && item.getCode().length() == length)
                nodes.add(new AddressModel(item.getCode(), item.getName()));
        }
        return nodes;
    }

    private void initView(ViewGroup decorView)
    {
        // Selections go to the listener of the latest show, not only to the one of the first.
        mOptionsPickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                if (listener != null)
                    listener.onOptionsSelect(options1, options2, options3, v);
            }
        }).setSubmitText("确定").setCancelText("取消").setCyclic(false, false, false).setDecorView(decorView).build();
        mOptionsPickerView.setPicker(options1Items, options2Items, options3Items);
    }

    public void show(ViewGroup root, OnOptionsSelectListener onOptionsSelectListener)
    {
        listener = onOptionsSelectListener;
        mRootView = root;
        initData();
    }

    private void show()
    {
        // Each index stays at 0 when its code is empty or unmatched.
        int currentIndex1 = 0;
        int currentIndex2 = 0;
        int currentIndex3 = 0;
        if (mOptionsPickerView == null)
        {
            initView(mRootView);
        }
        if (!TextUtils.isEmpty(provinceCode))
        {
            // Root codes are empty, so a root is chosen by whether its places hold provinceCode.
            for (int i = 0; i < options1Items.size(); i++)
            {
                // Looks for a place whose code equals provinceCode exactly and whose inner flag
                // matches the root; the first matching root wins.
                if (!getChildData(provinceCode, provinceCode.length(), options1Items.get(i).getName().equals("国产")).isEmpty())
                {
                    currentIndex1 = i;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(cityCode))
        {
            // cityCode is matched only among the second level of the chosen root.
            for (int i = 0; i < options2Items.get(currentIndex1).size(); i++)
            {
                if (options2Items.get(currentIndex1).get(i).getCode().equals(cityCode))
                {
                    currentIndex2 = i;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(areaCode))
        {
            for (int i = 0; i < options3Items.get(currentIndex1).get(currentIndex2).size(); i++)
            {
                if (options3Items.get(currentIndex1).get(currentIndex2).get(i).getCode().equals(areaCode))
                {
                    currentIndex3 = i;
                    break;
                }
            }
        }
        // When every index is 0 the picker is left at its own current selection.
        if (currentIndex1 != 0 || currentIndex2 != 0 || currentIndex3 != 0)
        {
            mOptionsPickerView.setSelectOptions(currentIndex1, currentIndex2, currentIndex3);
        }
        // Shows inside the root view given to the latest show call.
        mOptionsPickerView.show(mRootView);
    }

    public void show(String provinceCode, String cityCode, String areaCode, ViewGroup root, OnOptionsSelectListener onOptionsSelectListener)
    {
        listener = onOptionsSelectListener;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.areaCode = areaCode;
        mRootView = root;
        initData();
    }

    @Override
    public boolean isDisposed()
    {
        return false;
    }

    @Override
    public void dispose()
    {
        if (mRequestDisposable != null)
            mRequestDisposable.dispose();
    }

    @Override
    public void showLoading()
    {
        VToast.showLoading(mContext);
    }

    @Override
    public void hideLoading()
    {
        VToast.hideLoading();
    }

    @Override
    public void onResponse(List<OriginPlaceModel> places)
    {
        // Replaces the cache and rebuilds all three lists before showing.
        data = places;
        bindData();
        show();
    }

    @Override
    public void onSubscribe(Disposable d)
    {
        mRequestDisposable = d;
    }

    @Override
    public void onError(Throwable e)
    {

    }
}
