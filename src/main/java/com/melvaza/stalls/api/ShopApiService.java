/*
 * Declares the shop-side HTTP endpoints as a Retrofit interface. Each method maps to a path
 * relative to the client's base URL, and its arguments become query parameters, except
 * modifyAuthInfo, which POSTs an AuthInfoModel as the request body. Every call returns an RxJava
 * Observable, so a request is made only once something subscribes. Depending on the endpoint, the
 * response arrives either as a bare value (String, list or model) or wrapped in a ResponseModel.
 */
package com.melvaza.stalls.api;

import com.melvaza.stalls.model.AuthInfoModel;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.model.Sta4IndexModel;
import com.melvaza.stalls.model.StaOrderByDayModel;
import com.melvaza.stalls.model.StaOrderTotalModel;
import com.melvaza.stalls.model.StaProductDetailModel;
import com.melvaza.stalls.model.StaProductTotalModel;
import com.melvaza.stalls.model.UserInfoModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * modifyShopInfo sends each map entry as its own query parameter, and Retrofit rejects a map
 * holding null keys or values. The four statistics calls under sta/ all take the same
 * startTime/endTime pair, which is passed through as unchanged strings. createShop returns its
 * Integer inside a ResponseModel, while switchShop, delUser and createShopUser return a bare
 * String. Only modifyAuthInfo uses POST, so it is the only call here whose payload travels in the
 * body rather than in the URL.
 */
public interface ShopApiService {

    /**
     * 切换当前门店
     */
    @GET("shop/switchShop")
    Observable<String> switchShop(@Query("shopId") int shopId);


    /**
     * 发送验证码
     */
    @GET("shop/sendMobileCode2ShopLinkMan")
    Observable<String> sendVerifyCode();

    /**
     * 删除用户
     */
    @GET("shop/delShopUser")
    Observable<String> delUser(@Query("userId") int userId);

    /**
     * 修改当前门店的门店信息
     */
    @GET("shop/modifyShopInfo")
    Observable<String> modifyShopInfo(@QueryMap Map<String, String> value);

    /**
     * 修改门店联系电话
     */
    @GET("shop/modifyLinkPhone")
    Observable<ResponseModel<String>> modifyMobilePh(@Query("oldAuthCode") String oldAuthCode
            , @Query("newMobilePh") String newMobilePh
            , @Query("newAuthCode") String newAuthCode);


    /**
     * 获取门店用户列表
     */
    @GET("shop/findShopUsers")
    Observable<List<UserInfoModel>> getShopUsers();

    /**
     * 创建门店
     */
    @GET("shop/createShop")
    Observable<ResponseModel<Integer>> createShop(@Query("shopName") String shopName);

    /**
     * 获取个人门店列表
     */
    @GET("shop/findMyShopList")
    Observable<List<ShopInfoModel>> getMyShopList();

    /**
     * 创建用户
     */
    @GET("shop/createShopUser")
    Observable<String> createShopUser(@Query("mobilePh") String mobilePh, @Query("shopRole") int shopRole);

    /**
     * 按名称查询买家
     */
    @GET("shop/findByBuyerName")
    Observable<List<String>> getBuyerNames(@Query("name") String name);

    /**
     * 订单统计
     */
    @GET("sta/staOrderCount")
    Observable<StaOrderTotalModel> getStaOrderTotal(@Query("startTime") String startTime,
                                                    @Query("endTime") String endTime);

    /**
     * 获取商品统计信息
     */
    @GET("sta/staProductCount")
    Observable<StaProductTotalModel> getStaProductCount(@Query("startTime") String startTime,
                                                        @Query("endTime") String endTime);


    /**
     * 获取商品销售统计详情
     */
    @GET("sta/staProductDetails")
    Observable<List<StaProductDetailModel>> getStaProductDetails(@Query("startTime") String startTime,
                                                                 @Query("endTime") String endTime);


    /**
     * 获取每天的下单情况
     */
    @GET("sta/staOrderByDay")
    Observable<List<StaOrderByDayModel>> getStaOrderByDay(@Query("startTime") String startTime,
                                                          @Query("endTime") String endTime);

    /**
     * 获取门店信息
     */
    @GET("shop/findShopInfo")
    Observable<ShopInfoModel> getShopInfo();

    /**
     * 首页统计
     */
    @GET("saoutpermit/sta4Index")
    Observable<Sta4IndexModel> sta4Index();

    /**
     * 修改认证信息
     */
    @POST("shopauth/modifyAuthInfo")
    Observable<String> modifyAuthInfo(@Body AuthInfoModel authInfoModel);

    /**
     * 获取认证信息
     */
    @GET("shopauth/findAuthInfo")
    Observable<AuthInfoModel> getAuthInfo();
}
