package com.bralerix.plugin.request.request;

import android.content.Context;

import com.bralerix.plugin.request.model.HiLockerData;
import com.bralerix.plugin.request.model.HiLockerInfo;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.common.util.LOG;
import com.common.util.RequestUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit APIs of the content server. Every request carries RequestUtils' user agent and sign.
 * The server address is a setting: system property "content.server.url" or setBaseUrl.
 */
public class RequestManager {
    /**
     * Read once at class load; later changes to the system property go unseen, only setBaseUrl
     * changes it.
     */
    private static String sBaseUrl = System.getProperty("content.server.url", "http://127.0.0.1:8080/");
    private static RequestManager sInstance;
    private Retrofit mRetrofit;
    private String mRetrofitUrl;

    public interface CategoryApi {
        @GET("theme/category")
        Call<ResultData<ResourceList>> fetchItem(@Query("key") String key);
    }

    public interface CategoryNewApi {
        @GET("theme/category/new")
        Call<ResultData<ResourceList>> fetchItem();
    }

    public interface LockerAppListApi {
        @GET("locker/recommend")
        Call<ResultData<RecommendList>> fetchRecommend(@Query("key") String key);
    }

    public interface HiLockerApi {
        @GET("hilocker/images")
        Call<HiLockerData<HiLockerInfo>> fetchHiLocker();
    }

    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public static synchronized void setBaseUrl(String url) {
        sBaseUrl = url.endsWith("/") ? url : url + "/";
    }

    /**
     * Each call creates a new proxy bound to the Retrofit that is current at that moment.
     */
    public CategoryApi categoryApi(Context context) {
        return retrofit(context).create(CategoryApi.class);
    }

    public CategoryNewApi getCategoryNewApi(Context context) {
        return retrofit(context).create(CategoryNewApi.class);
    }

    public LockerAppListApi getLockerAppListApi(Context context) {
        return retrofit(context).create(LockerAppListApi.class);
    }

    public HiLockerApi getHiLockerApi(Context context) {
        return retrofit(context).create(HiLockerApi.class);
    }

    private Retrofit retrofit(Context context) {
        // Same monitor as the static synchronized setBaseUrl, so a url change cannot interleave
        // with a rebuild.
        synchronized (RequestManager.class) {
            // Rebuilt only when the url changed; proxies already created keep using the old
            // Retrofit.
            if (mRetrofit == null || !sBaseUrl.equals(mRetrofitUrl)) {
                // Computed once per build and captured, so a later change in agent or sign is not
                // sent until the url changes.
                final String agent = RequestUtils.generateUserAgent(context);
                final String sign = RequestUtils.getSign(context);
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // header() replaces any value of the same name, so this User-Agent is used
                        // in place of OkHttp's default.
                        return chain.proceed(chain.request().newBuilder()
                                .header("User-Agent", agent).header("Sign", sign).build());
                    }
                }).build();
                mRetrofitUrl = sBaseUrl;
                mRetrofit = new Retrofit.Builder().baseUrl(mRetrofitUrl).client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            return mRetrofit;
        }
    }

    /** Kind of a 4xx reply. */
    public enum Error {
        UNAUTHORIZED, FORBIDDEN, NOT_FOUND, OTHER
    }

    /**
     * Sorts a call's outcome: a 2xx reply with a body goes to success, 4xx to clientError, 5xx, an
     * empty or unreadable reply to serverError, a failed connection to networkError. A call
     * cancelled on purpose reports nothing.
     */
    public static abstract class Callback<T> implements retrofit2.Callback<T> {
        public abstract void success(Response<T> response, T data);

        public void clientError(Response<T> response, Error errorType, String errorBody) {
            LOG.e("clientError " + errorType + ": " + errorBody);
        }

        public void serverError(Response<T> response, String errorBody) {
            LOG.e("serverError: " + errorBody);
        }

        public void networkError(IOException e) {
            LOG.e("networkError: " + e);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            int code = response.code();
            // isSuccessful covers 200–299; a 2xx reply without a body, e.g. 204, goes to
            // serverError with a null error body.
            if (response.isSuccessful() && response.body() != null) {
                success(response, response.body());
            } else if (code >= 400 && code < 500) {
                // For example 401 gives UNAUTHORIZED, 403 FORBIDDEN, 404 NOT_FOUND, and 400 or 429
                // OTHER.
                clientError(response, code == 401 ? Error.UNAUTHORIZED : code == 403 ? Error.FORBIDDEN
                        : code == 404 ? Error.NOT_FOUND : Error.OTHER, errorBody(response));
            } else {
                serverError(response, errorBody(response));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (call.isCanceled()) {
                return;
            }
            // MalformedJsonException is an IOException, so it is excluded to count bad JSON as a
            // server error. Other parse errors are not IOExceptions and land there anyway.
            if (t instanceof IOException && !(t instanceof com.google.gson.stream.MalformedJsonException)) {
                networkError((IOException) t);
            } else {
                // No reply exists here, so overrides of serverError must accept a null response.
                serverError(null, String.valueOf(t));
            }
        }

        private static String errorBody(Response<?> response) {
            try {
                // string() reads and closes the body, so it can be read only once; each branch
                // calls this helper once.
                return response.errorBody() == null ? null : response.errorBody().string();
            } catch (IOException e) {
                // A read failure gives null, the same as having no body.
                return null;
            }
        }
    }
}
