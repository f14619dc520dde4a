/*
 * Retrofit endpoints for file upload, version check and download; paths without @Url resolve
 * against the base URL, while @Url arguments replace it.
 */
package com.melvaza.stalls.api;

import com.melvaza.stalls.model.FileModel;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.model.SignWithFileModel;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET("file/applyForUpload")
    Observable<SignWithFileModel> applyForUpload(@QueryMap Map<String, String> params);

    @GET
    Observable<ResponseModel<String>> checkVersion(@Url String url);

    /**
     * Streams the body instead of buffering it, and returns a Call that the caller must execute.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @POST
    Observable<FileModel> upload(@Url String url, @Body RequestBody body);
}
