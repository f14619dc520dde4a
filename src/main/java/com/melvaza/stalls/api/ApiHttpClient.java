/*
 * Builds one shared Retrofit client, hands out its service interfaces, and runs two request flows
 * that work on an IO thread and report on the Android main thread. init must run once with a
 * Context before getInstance or parseError is used, since both read the static instance.
 * initInternal stores the context before it builds OkHttp, because the cookie jar reads that
 * context. All services share one OkHttpClient, so cookies, timeouts and both interceptors apply
 * to every call. Upload is a two-step chain: the public method asks for a signature, and the
 * private overload posts the multipart body only when the reply needs it.
 */
package com.melvaza.stalls.api;

import android.content.Context;
import android.text.TextUtils;

import com.melvaza.stalls.Constants;
import com.melvaza.stalls.base.IResponse;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.FileModel;
import com.melvaza.stalls.model.ResponseErrorModel;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.model.UpdateVersionModel;
import com.melvaza.stalls.util.HashUtil;
import com.melvaza.stalls.util.VAppOperator;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Singleton; the private constructor leaves every field null until initInternal fills it.
 */
public class ApiHttpClient {

    /**
     * Stays null until init is called; getInstance never creates it.
     */
    private static ApiHttpClient mInstance;
    private Context mContext;
    private ApiService mApiService;
    private UserApiService mUserService;
    private ShopApiService mShopService;
    private ProductApiService mProductService;

    private OkHttpClient mOkHttpClient;

    private Retrofit mRetrofit;

    /**
     * Returns null before init, and parseError reads through this without a check.
     */
    public static ApiHttpClient getInstance() {
        return mInstance;
    }

    /**
     * synchronized, so two racing first calls build only one client; later calls ignore their
     * Context and return the existing instance.
     */
    public static synchronized ApiHttpClient init(Context context) {
        if (mInstance == null) {
            mInstance = new ApiHttpClient();
            mInstance.initInternal(context);
        }
        return mInstance;
    }

    /**
     * Converts an HTTP error body into a ResponseErrorModel with the shared Retrofit's converter,
     * which is Gson's for this type. If reading or parsing throws, it builds a fallback model from
     * the status instead, e.g. a 500 reply gives errorCode "500" and a message ending in 500.
     */
    static ResponseErrorModel parseError(Response response) {
        Converter<ResponseBody, ResponseErrorModel> converter = ApiHttpClient.getInstance().mRetrofit.responseBodyConverter(
                ResponseErrorModel.class, new Annotation[0]);
        ResponseErrorModel error;
        try {
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            // handle failure to read error
            error = new ResponseErrorModel();
            error.setErrorCode(String.valueOf(response.code()));
            error.setErrorMsg("网络不给力,错误码:" + response.code());
        }
        return error;
    }

    private void initInternal(Context context) {
        // Must come before getOkHttpClient, because the inner CookiesManager reads mContext when
        // its store is created there.
        this.mContext = context;
        mOkHttpClient = getOkHttpClient();
        // Converter order matters: Retrofit tries factories in turn, so String and primitive or
        // boxed bodies go to the scalars converter and all other types go to Gson.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Constants.LOGIC_API_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(VAppOperator.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mOkHttpClient)
                .build();
        // All four services come from the same Retrofit, so they share the base URL, the
        // converters and the HTTP client.
        mApiService = mRetrofit.create(ApiService.class);
        mUserService = mRetrofit.create(UserApiService.class);
        mShopService = mRetrofit.create(ShopApiService.class);
        mProductService = mRetrofit.create(ProductApiService.class);
    }

    private ApiHttpClient() {

    }

    private OkHttpClient getOkHttpClient() {
        // Reads may wait 60 seconds and writes 120 seconds, and OkHttp retries failed connections.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .cookieJar(new CookiesManager())
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // Application interceptor: it runs once per call, after redirects. It
                        // copies the Set-Cookie header, whose last value header() returns, onto
                        // the cached user, alongside what the cookie jar stores.
                        okhttp3.Response response = chain.proceed(chain.request());
                        // 这里获取请求返回的cookie
                        String cookies = response.header("Set-Cookie");
                        if (!TextUtils.isEmpty(cookies)) {
                            // 更新本地cookie
                            AccountModel currentUser = AccountHelper.getUser();
                            currentUser.setCookie(cookies);
                            AccountHelper.updateUserCache(currentUser);
                        }
                        return response;
                    }
                })
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // Network interceptor: it runs for each network exchange and wraps the
                        // body in DownloadResponseBody before converters or callers read it.
                        okhttp3.Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new DownloadResponseBody(originalResponse.body()))
                                .build();
                    }
                });

        return builder.build();
    }

    public UserApiService getUserService() {
        return mUserService;
    }

    public ShopApiService getShopService() {
        return mShopService;
    }

    public ApiService getApiService() {
        return mApiService;
    }

    public ProductApiService getProductService() {
        return mProductService;
    }

    /**
     * Fetches version info from an absolute URL, which overrides the base URL. The reply wraps a
     * JSON string in rtnValue, and that string is parsed a second time into UpdateVersionModel.
     * Only success and subscription reach res; failures get DefaultObserver's default toasts.
     */
    public void checkVersion(final IResponse<UpdateVersionModel> res) {
        // subscribeOn puts the request on the IO pool wherever it sits in the chain, and observeOn
        // moves the callbacks to the main thread.
        mApiService.checkVersion(Constants.CHECK_VERSION_URL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<String>>() {
                    @Override
                    public void onSuccess(ResponseModel<String> model) {
                        // Gson returns null for a null rtnValue, so res can receive null.
                        UpdateVersionModel updateVersion = VAppOperator.getGson()
                                .fromJson(model.getRtnValue(), new TypeToken<UpdateVersionModel>() {
                                }.getType());
                        res.onResponse(updateVersion);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passes the Disposable to the caller so it can cancel the request.
                        res.onSubscribe(d);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Upload has two steps: applyForUpload first, then the multipart post only when the reply has
     * no FileModel. Loading is shown here and hidden on either path, or when a step fails.
     */
    public void uploadFile(String filePath, final IView<SignWithFileModel> view) {
        final File file = new File(filePath);
        final String fileName = file.getName();
        final long fileLength = file.length();
        // The MD5 joined with the length is sent as fileMd5 in both steps, e.g. a 2048-byte file
        // gives "<md5>_2048".
        final String fileMd5 = HashUtil.getMD5(file);
        Map<String, String> map = new HashMap<>();
        map.put("fileName", fileName);
        map.put("fileLength", String.valueOf(fileLength));
        map.put("fileMd5", fileMd5 + "_" + fileLength);
        map.put("isSecret", "false");
        map.put("width", String.valueOf(Constants.UPLOAD_IMG_SIZE));
        map.put("height", String.valueOf(Constants.UPLOAD_IMG_SIZE));
        // Shown before the request and hidden in one of three places: the else branch, onError, or
        // the multipart step's onFinish.
        view.showLoading();
        mApiService.applyForUpload(map).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<SignWithFileModel>() {
                    @Override
                    public void onSuccess(SignWithFileModel model) {
                        // With no FileModel in the reply, the code fills one from the local name,
                        // MD5 and size, which the private overload reads back to build the form,
                        // and then uploads.
                        if (model.getFileModel() == null) {
                            FileModel fileModel = new FileModel();
                            fileModel.setName(fileName);
                            fileModel.setMd5(fileMd5);
                            fileModel.setSize(fileLength);
                            model.setFileModel(fileModel);
                            uploadFile(model, file, view);
                        } else {
                            // A reply that already carries a FileModel ends the flow here, with no
                            // upload.
                            view.onResponse(model);
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onFinish stays empty, since after a success the multipart step hides the
                        // loading; a failed apply hides it here and tells the view.
                        super.onError(e);
                        view.hideLoading();
                        view.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        view.onSubscribe(d);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Posts the file with the signature from applyForUpload to an absolute upload URL. It then
     * swaps the server's FileModel into sign before handing sign to the view. It expects
     * sign.getFileModel() to be set, which the public method does first.
     */
    private void uploadFile(final SignWithFileModel sign,
                            File file, final IView<SignWithFileModel> view) {
        FileModel fileModel = sign.getFileModel();
        final String fileName = fileModel.getName();
        long fileLength = fileModel.getSize();
        String fileMd5 = fileModel.getMd5();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // Sends the same name, MD5 key, length, size and secret flag as the apply query, plus
        // softId and the sign value that the apply step returned.
        builder.addFormDataPart("softId", Constants.UPLOAD_SOFT_ID);
        builder.addFormDataPart("fileName", fileName);
        builder.addFormDataPart("fileMd5", fileMd5 + "_" + fileLength);
        builder.addFormDataPart("fileLength", String.valueOf(fileLength));
        builder.addFormDataPart("width", String.valueOf(Constants.UPLOAD_IMG_SIZE));
        builder.addFormDataPart("height", String.valueOf(Constants.UPLOAD_IMG_SIZE));
        builder.addFormDataPart("isSecret", "false");
        builder.addFormDataPart("sign", sign.getSign());
        // A null media type leaves the file part without a Content-Type header.
        builder.addFormDataPart("file", fileName, RequestBody.create(null, file));
        // FORM gives multipart/form-data; without it the builder defaults to multipart/mixed.
        builder.setType(MultipartBody.FORM);
        MultipartBody requestBody = builder.build();
        UploadRequestBody uploadRequestBody = new UploadRequestBody(requestBody);
        mApiService.upload(Constants.UPLOAD_HOST_URL, uploadRequestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<FileModel>() {
                    @Override
                    public void onSuccess(FileModel model) {
                        // The server's FileModel replaces the one built locally.
                        sign.setFileModel(model);
                        view.onResponse(sign);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onError(e);
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        view.onSubscribe(d);
                    }
                });
    }

    /**
     * Inner rather than static so it can read mContext; it is created in getOkHttpClient and keeps
     * cookies in a PersistentCookieStore keyed by URL.
     */
    private class CookiesManager implements CookieJar {
        private final PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Null or empty lists are skipped, and each cookie is stored against the request URL.
            if (cookies != null && cookies.size() > 0) {
                for (Cookie item : cookies) {
                    cookieStore.add(url, item);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // Returns whatever the store holds for this URL, and OkHttp attaches it to the
            // request.
            return cookieStore.get(url);
        }
    }

}
