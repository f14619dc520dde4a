package com.melvaza.stalls.util;

import android.os.Handler;
import android.os.Looper;

import com.melvaza.stalls.model.enums.ProductSaleStatusEnum;
import com.melvaza.stalls.model.enums.ShopAuthStatusEnum;
import com.melvaza.stalls.model.enums.ShopProductStatusEnum;
import com.melvaza.stalls.model.enums.ShopUserRoleEnum;
import com.melvaza.stalls.util.gson.BooleanJsonDeserializer;
import com.melvaza.stalls.util.gson.FloatJsonDeserializer;
import com.melvaza.stalls.util.gson.ProductSaleStatusEnumSerializer;
import com.melvaza.stalls.util.gson.ShopAuthStatusEnumSerializer;
import com.melvaza.stalls.util.gson.ShopProductStatusEnumSerializer;
import com.melvaza.stalls.util.gson.ShopUserRoleEnumSerializer;
import com.melvaza.stalls.util.gson.StringJsonDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.schedulers.Schedulers;

/**
 * Runs work on the main thread or in the background, and holds the one Gson the app parses with.
 */
public class VAppOperator {

    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static Gson mGson;

    /**
     * Posts to the main thread, so the runnable always runs later, even when called there.
     */
    public static void runOnUI(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * Posts to the main thread after delay milliseconds.
     */
    public static void runOnUI(Runnable runnable, long delay) {
        mMainHandler.postDelayed(runnable, delay);
    }

    /**
     * Runs on the RxJava io scheduler.
     */
    public static void runOnThread(Runnable runnable) {
        Schedulers.io().scheduleDirect(runnable);
    }

    /**
     * The shared Gson: the four status enums travel as their integer values, and String, Boolean
     * and Float values (boxed and primitive) are read leniently by the util.gson deserializers.
     */
    public static synchronized Gson getGson() {
        if (mGson == null) {
            mGson = new GsonBuilder()
                    .registerTypeAdapter(ProductSaleStatusEnum.class, new ProductSaleStatusEnumSerializer())
                    .registerTypeAdapter(ShopAuthStatusEnum.class, new ShopAuthStatusEnumSerializer())
                    .registerTypeAdapter(ShopProductStatusEnum.class, new ShopProductStatusEnumSerializer())
                    .registerTypeAdapter(ShopUserRoleEnum.class, new ShopUserRoleEnumSerializer())
                    .registerTypeAdapter(String.class, new StringJsonDeserializer())
                    .registerTypeAdapter(Boolean.class, new BooleanJsonDeserializer())
                    .registerTypeAdapter(boolean.class, new BooleanJsonDeserializer())
                    .registerTypeAdapter(Float.class, new FloatJsonDeserializer())
                    .registerTypeAdapter(float.class, new FloatJsonDeserializer())
                    .create();
        }
        return mGson;
    }
}
