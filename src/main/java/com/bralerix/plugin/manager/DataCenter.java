/*
 * Loads the recommended resource lists and keeps the last result in a singleton. requestWithCheck
 * either starts an AsyncTask that enqueues a Retrofit call, or, when cached lists already exist,
 * announces readiness at once. Success, each error path and no network all end in publishProgress
 * with either the server reply or a copy parsed from a bundled asset. onProgressUpdate then stores
 * it, records groupId, and notifies AdManager listeners and DataManager. The getters read the
 * stored result and return null until one arrives.
 */
package com.bralerix.plugin.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.common.util.FileUtils;
import com.common.util.NetworkTools;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.ui.data.DataManager;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DataCenter {
    public static String RD_LOAD_SUCCESS_ACTION = "RecommendDataReady";
    public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    private static String KEY_EMOJI = "qykGXN0p";
    private static String KEY_THEME = "o48o-bnc";
    public static String KIKA_ASSETS_FILENAME = "theme_default_apk.json";
    public static String TAG = "DataCenter";

    private Gson gson;
    private IOTask mRequestTask;
    private static DataCenter instance;
    private ResultData<ResourceList> mRecommendList;
    public String groupId;


    public synchronized static DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    private DataCenter() {
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
    }

    public Gson getGson() {
        return gson;
    }

    public List<Item> getAllData() {
        if (mRecommendList == null || mRecommendList.data == null) {
            return null;
        }
        return mRecommendList.data.resourceList;
    }

    /**
     * Stamps each non-null banner item with its index; for example, the third entry gets
     * mOriginPosition 2. It returns the stored list itself, not a copy, so callers share the
     * cached list.
     */
    public List<Item> getAllBannerThemeData() {
        if (mRecommendList == null || mRecommendList.data == null || mRecommendList.data.banner_resource_list == null) {
            return null;
        }
        Item item = null;
        for (int i = 0; i < mRecommendList.data.banner_resource_list.size(); i++) {
            item = mRecommendList.data.banner_resource_list.get(i);
            if (item != null) {
                item.mOriginPosition = i;
            }
            mRecommendList.data.banner_resource_list.set(i, item);
        }
        return mRecommendList.data.banner_resource_list;
    }

    public List<Item> getAllGuessThemeData() {
        if (mRecommendList == null || mRecommendList.data == null) {
            return null;
        }
        return mRecommendList.data.guess_resource_list;
    }

    private void setRecommendData(ResultData<ResourceList> recommendList) {
        mRecommendList = recommendList;
    }

    /**
     * The reply comes through progress updates rather than the String result, because enqueue is
     * asynchronous: fetch and doInBackground return null before the callback runs.
     */
    private class IOTask extends AsyncTask<String, ResultData<ResourceList>, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            fetch();
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        public void onProgressUpdate(ResultData<ResourceList>... progresses) {
            // A null result, such as a missing asset or one without a data section, stops here, so
            // no readiness broadcast or DataManager notice is sent for that attempt.
            if (progresses == null || progresses.length == 0
                    || progresses[0] == null || progresses[0].data == null)
                return;
            groupId = progresses[0].data.groupid;
            setRecommendData(progresses[0]);
            AdManager.getInstance().broadcast(RD_LOAD_SUCCESS_ACTION);
            DataManager.getInstance().onRequestSuccess();
        }

        private void fetch() {
            if (NetworkTools.isNetworkConnected(App.getContext())) {
                // Emoji builds use KEY_EMOJI and all others use KEY_THEME. The key is passed only
                // to the non-THEME endpoint.
                String key = KEY_THEME;
                if (BuildConfig.EMOJI) {
                    key = KEY_EMOJI;
                }
                Call<ResultData<ResourceList>> call = null;
                if (BuildConfig.THEME) {
                    call = RequestManager.getInstance().getCategoryNewApi(App.getContext()).fetchItem();
                } else {
                    call = RequestManager.getInstance().categoryApi(App.getContext()).fetchItem(key);
                }

                call.enqueue(new RequestManager.Callback<ResultData<ResourceList>>() {

                    @Override
                    public void success(Response<ResultData<ResourceList>> response, ResultData<ResourceList> data) {
                        // A reply with no data section or no lists is treated like a failure and
                        // falls back to the bundled asset.
                        if (data.data == null || (data.data.resourceList == null && data.data.banner_resource_list == null && data.data.guess_resource_list == null)) {
                            publishProgress(readCache());
                        } else {
                            publishProgress(data);
                        }
                    }

                    @Override
                    public void clientError(Response<ResultData<ResourceList>> response, RequestManager.Error errorType, String errorBody) {
                        super.clientError(response, errorType, errorBody);
                        publishProgress(readCache());
                    }

                    @Override
                    public void networkError(IOException e) {
                        publishProgress(readCache());
                    }

                    @Override
                    public void serverError(Response<ResultData<ResourceList>> response, String errorBody) {
                        publishProgress(readCache());
                    }
                });
            } else {
                publishProgress(readCache());
            }
        }

        /**
         * Parses the bundled asset with the shared Gson. An empty asset, or a parse with no data
         * section, gives null.
         */
        private ResultData<ResourceList> readCache() {
            ResultData<ResourceList> t = null;

            String cache = FileUtils.getStringFromAssetFile(App.getContext(),
                    KIKA_ASSETS_FILENAME);

            if (!TextUtils.isEmpty(cache)) {
                t = DataCenter.getInstance().getGson()
                        .fromJson(cache, new TypeToken<ResultData<ResourceList>>() {
                        }.getType());
                if (t == null || t.data == null) {
                    t = null;
                }
            }
            return t;
        }

    }

    /**
     * Cancels any earlier task before starting a new one on the shared thread pool. A canceled
     * AsyncTask ignores publishProgress, so a late reply from the old call cannot overwrite the
     * new result.
     */
    private void request() {
        releaseRequestTask();
        mRequestTask = new IOTask();
        mRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * When cached data exists, the same two notifications are sent at once, so callers get one
     * readiness signal whichever branch runs.
     */
    public void requestWithCheck() {
        if (checkRequest()) {
            request();
        } else {
            AdManager.getInstance().broadcast(RD_LOAD_SUCCESS_ACTION);
            DataManager.getInstance().onRequestSuccess();
        }
    }

    /**
     * Emoji builds refetch when the main list is null or empty. Other builds refetch only when
     * both the banner and guess lists are null, so an empty list counts as loaded. Calling
     * getAllBannerThemeData here also renumbers the banner positions.
     */
    private boolean checkRequest() {
        boolean request = false;
        if (BuildConfig.EMOJI) {
            request = getAllData() == null || getAllData().isEmpty();
        } else {
            request = getAllBannerThemeData() == null && getAllGuessThemeData() == null;
        }
        return request;
    }

    /**
     * cancel(true) may also interrupt the background thread if it is still running fetch.
     */
    private void releaseRequestTask() {
        if (mRequestTask != null) {
            mRequestTask.cancel(true);
            mRequestTask = null;
        }
    }
}
