/*
 * Holds two lists fetched with Retrofit, recommended locker apps and image entries, behind a
 * lazily created singleton. Each fetch enqueues an asynchronous call. Its success callback
 * replaces the whole list, while the error paths leave the list as it was. Readers get copies made
 * under that list's lock, so a callback replacing a list never hands out the live list. Enqueued
 * calls are kept until reset() cancels them.
 */
package com.bralerix.plugin.lock;

import android.text.TextUtils;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.HiLockerData;
import com.bralerix.plugin.request.model.HiLockerInfo;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.request.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LockerAppListManager {
    private static LockerAppListManager mInstance;
    /**
     * Unlike the two data lists, this list is read and changed without a lock.
     */
    private final List<Call> mRequestList = new ArrayList<Call>();
    private final List<Recommend> mLockerAppList = new ArrayList<Recommend>();
    private final List<HiLockerInfo> mHiLockerList = new ArrayList<>();


    /**
     * Synchronized so that concurrent first callers share one instance.
     */
    public static synchronized LockerAppListManager getInstance() {
        if (mInstance == null) {
            mInstance = new LockerAppListManager();
        }
        return mInstance;
    }

    public void fetchLockerAppList() {
        Call<ResultData<RecommendList>> call = RequestManager.getInstance().getLockerAppListApi(App.getContext()).fetchRecommend("7c9x1tr_4t");
        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> resultData) {
                // A null reply, or one with a missing or empty list, is ignored, so it does not
                // wipe a list kept from an earlier success.
                if (resultData != null && resultData.data != null && resultData.data.recommendList != null && resultData.data.recommendList.size() != 0) {
                    addToLockerAppList(resultData.data.recommendList);
                }
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error errorType, String errorBody) {
                super.clientError(response, errorType, errorBody);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String errorBody) {
                super.serverError(response, errorBody);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
            }
        });
        // Calls are remembered so that reset() can cancel them; reset() then forgets them.
        addRequest(call);
    }

    public void fetchHiLockerList() {
        Call<HiLockerData<HiLockerInfo>> call = RequestManager.getInstance().getHiLockerApi(App.getContext()).fetchHiLocker();
        call.enqueue(new RequestManager.Callback<HiLockerData<HiLockerInfo>>() {
            @Override
            public void success(Response<HiLockerData<HiLockerInfo>> response, HiLockerData<HiLockerInfo> resultData) {
                // As with the app list, an empty image list keeps the previous entries.
                if (resultData != null && resultData.images != null && resultData.images.size() != 0) {
                    addToHiLockerList(resultData.base_url, resultData.images);
                }
            }
        });
        addRequest(call);
    }

    /**
     * Clears and refills the list under its lock in one step, so a reader copying it sees either
     * the whole old list or the whole new one.
     */
    private void addToLockerAppList(List<Recommend> src) {
        synchronized (mLockerAppList) {
            mLockerAppList.clear();
            if (src != null) {
                mLockerAppList.addAll(src);
            }
        }
    }

    /**
     * Replaces the list with the non-null entries of src. The base is joined with no separator:
     * baseUrl "img/" and mImageUrl "a.png" give "img/a.png".
     */
    private void addToHiLockerList(String baseUrl, List<HiLockerInfo> src) {
        synchronized (mHiLockerList) {
            mHiLockerList.clear();
            if (src != null) {
                for (HiLockerInfo i : src) {
                    if (i != null) {
                        if (!TextUtils.isEmpty(baseUrl)) {
                            // Mutates the response objects in place; the base URL is prefixed only
                            // when non-empty, so relative paths stay unchanged otherwise.
                            i.mImageUrl = baseUrl + i.mImageUrl;
                        }
                        mHiLockerList.add(i);
                    }
                }
            }
        }
    }

    /**
     * Builds a new list on every call, so callers can iterate or change it while a callback
     * replaces the stored list. The Recommend objects inside are still shared.
     */
    public List<Recommend> getAppList() {
        List<Recommend> recommendList = new ArrayList<>();
        synchronized (mLockerAppList) {
            recommendList.addAll(mLockerAppList);
        }
        return recommendList;
    }

    public List<HiLockerInfo> getHiLockerInfoList() {
        List<HiLockerInfo> hiLockerInfoList = new ArrayList<>();
        synchronized (mHiLockerList) {
            hiLockerInfoList.addAll(mHiLockerList);
        }
        return hiLockerInfoList;
    }


    public void reset() {
        cancelAllRequests();
    }

    /**
     * Cancels each tracked call and then forgets them all, so a later reset only touches calls
     * enqueued after this one.
     */
    private void cancelAllRequests() {
        if (mRequestList.size() > 0) {
            for (Call task : mRequestList) {
                if (task == null) {
                    continue;
                }
                cancelRequests(task);
            }
            mRequestList.clear();
        }
    }

    /**
     * Only a call that has executed and is not yet canceled gets canceled. Retrofit marks a call
     * executed once it is enqueued, so every call added by the fetch methods qualifies.
     */
    private void cancelRequests(Call task) {
        if (task.isExecuted() && !task.isCanceled()) {
            task.cancel();
        }
    }

    protected void addRequest(Call task) {
        mRequestList.add(task);
    }

}
