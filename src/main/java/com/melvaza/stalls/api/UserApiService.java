/*
 * Declares the account endpoints (login, registration, verification codes, password changes,
 * logout, account cancellation and profile lookup) as a Retrofit interface. Each GET sends its
 * arguments as query parameters, and the returned Observable issues the request only when
 * subscribed.
 */
package com.melvaza.stalls.api;

import com.melvaza.stalls.model.LoginRtnModel;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.model.UserInfoModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * loginInWs sends its mobilePh argument under the query name loginName. Unlike
 * ShopApiService.modifyShopInfo, which takes a map, modify sends exactly one key/value pair. Calls
 * that change the session or credentials return a ResponseModel, while checks such as
 * isExistMobilePh and verPhoneCode return a bare Boolean.
 */
public interface UserApiService {
    /**
     * 登录
     */
    @GET("login/loginInWs")
    Observable<LoginRtnModel> loginInWs(@Query("loginName") String mobilePh, @Query("pwd") String pwd);

    /**
     * 注册用户
     */
    @GET("register/register")
    Observable<String> registerWs(@Query("mobilePh") String mobilePh
            , @Query("pwd") String pwd
            , @Query("authCode") String authCode);

    /**
     * 重置密码
     */
    @GET("register/resetPwd")
    Observable<String> resetPwd(@Query("mobilePh") String mobilePh
            , @Query("authCode") String authCode
            , @Query("pwd") String pwd);

    /**
     * 发送手机验证码
     */
    @GET("register/sendPhoneAuthCode")
    Observable<String> sendPhoneCode(@Query("mobilePh") String mobilePh
            , @Query("r") String r);

    /**
     * 验证注册手机号是否已存在
     */
    @GET("register/isExistMobilePh")
    Observable<Boolean> isExistMobilePh(@Query("mobilePh") String mobilePh);

    /**
     * 验证手机验证码是否正确
     */
    @GET("register/valAuth")
    Observable<Boolean> verPhoneCode(@Query("mobilePh") String mobilePh, @Query("authCode") String authCode);


    /**
     * 用户登出
     */
    @GET("login/loginOut")
    Observable<ResponseModel<String>> loginOut();


    /**
     * 注销当前账号
     */
    @GET("user/cancelAccount")
    Observable<ResponseModel<String>> cancelAccount();

    /**
     * 修改密码
     */
    @GET("user/updatePwd")
    Observable<ResponseModel<String>> updatePwd(@Query("oldPwd") String oldPwd, @Query("newPwd") String newPwd);


    /**
     * 修改门店信息
     */
    @GET("user/modifyShopInfo")
    Observable<ResponseModel<String>> modify(@Query("key") String key, @Query("value") String value);



    /**
     * 获取用户信息
     */
    @GET("user/findWsUserInfo")
    Observable<UserInfoModel> getUserInfo();
}
