/*
 * Retrofit endpoints for a shop's products, product types, origin places, orders and stock flow,
 * all relative to the shared base URL and returned as Observables. Some replies are bare values or
 * lists and others come wrapped in ResponseModel, so callers must use the matching type for each
 * endpoint. Product types form a chain: big types supply the bigCode for small types, and small
 * types supply the smallCode for grades.
 */
package com.melvaza.stalls.api;

import com.melvaza.stalls.model.CommitOrderModel;
import com.melvaza.stalls.model.OrderInfoModel;
import com.melvaza.stalls.model.OrderListModel;
import com.melvaza.stalls.model.OriginPlaceModel;
import com.melvaza.stalls.model.ProductInfoModel;
import com.melvaza.stalls.model.ProductListModel;
import com.melvaza.stalls.model.ProductTypeModel;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.model.StockFlowModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ProductApiService {

    @GET("shopproduct/findAllByShopId")
    Observable<List<ProductListModel>> findMyList(@Query("status") String status);

    @GET("shopproduct/findDetailsById")
    Observable<ProductInfoModel> getDetail(@Query("shopProductId") int id);

    /**
     * Sends the whole product as a JSON body; the bare Integer reply is read as plain text by the
     * scalars converter, which comes before Gson.
     */
    @POST("shopproduct/modify")
    Observable<Integer> modify(@Body ProductInfoModel body);

    @GET("shopproduct/deleteById")
    Observable<ResponseModel<Integer>> delete(@Query("shopProductId") int id);

    @GET("shopproduct/addStock")
    Observable<ResponseModel<String>> addStock(@Query("shopProductId") int id, @Query("addCount") int addCount);

    @GET("shopproduct/setOnSale")
    Observable<ResponseModel<Integer>> setOnSale(@Query("shopProductId") int id);

    @GET("shopproduct/setOffSale")
    Observable<ResponseModel<Integer>> setOffSale(@Query("shopProductId") int id);

    @GET("originplace/findAll")
    Observable<List<OriginPlaceModel>> getOriginPlace();

    @GET("pmproducttype/findAllBigType")
    Observable<List<ProductTypeModel>> getBaseProductType();

    @GET("pmproducttype/findSmallTypeByBigCode")
    Observable<List<ProductTypeModel>> getSubProductType(@Query("bigCode") String code);

    @GET("pmproducttype/findTypeGradeBySmallCode")
    Observable<List<ProductTypeModel>> getGrade(@Query("smallCode") String smallCode);

    @POST("saoutpermit/commitOrder")
    Observable<ResponseModel<String>> commitOrder(@Body CommitOrderModel body);

    @GET("saoutpermit/findMyList")
    Observable<List<OrderListModel>> getOrders(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize,
                                               @Query("status") String status, @Query("startTime") String startTime,
                                               @Query("endTime") String endTime);

    @GET("saoutpermit/findDetailsByCode")
    Observable<OrderInfoModel> getOrder(@Query("code") String code);

    @GET("saoutpermit/pull4Print")
    Observable<List<String>> pullOrder4Print();

    /**
     * Uses the same paging and null-dropped filters as getOrders, with title in place of status.
     */
    @GET("shopproduct/findStockFlow")
    Observable<List<StockFlowModel>> getStockFlow(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize,
                                                  @Query("title") String title, @Query("startTime") String startTime,
                                                  @Query("endTime") String endTime);

}
